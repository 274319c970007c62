package com.ibm.rcp.bizcard.aggregator;

/**
 * This is an interface that marks a Job as being able to receive an aggregator. 
 *
 */
public interface AggregatorVisitorJob {
	/**
	 * This method injects an Aggregator into the object.
	 * 
	 * @param aggregator
	 *            The aggregator.
	 */
	public void setAggregator(Aggregator aggregator);
}
