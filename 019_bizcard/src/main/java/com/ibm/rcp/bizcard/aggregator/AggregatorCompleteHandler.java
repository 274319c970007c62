package com.ibm.rcp.bizcard.aggregator;

/**
 * Implemented by clients of the Aggregator and delivered to the Aggregator instance right after instantiation.
 */
public interface AggregatorCompleteHandler
{
    /**
     * Implemented by classes that are observing the Aggregator so that actions can be taken when the aggregation has completed.
     * This observer is called at the very end of the complete() method of the Aggregator, after the timer jobs have been cancelled
     * and the post-completion jobs have been scheduled.
     * 
     * @param aggregator the completed aggregator that contains its own list of Jobs for the aggregation.
     */
    public void aggregatorCompleted(Aggregator aggregator);
}
