package com.ibm.rcp.bizcard.aggregator;

import com.ibm.rcp.bizcard.Activator;

import java.util.List;

/**
 * This is an {@link AggregatorFactory} class. It is responsible for the
 * status jobs for a person. It is a singleton. The aggregators it creates
 * are {@link ContinuousUpdatesAggregator}s.
 * 
 */
public class StatusAggregatorFactory extends AggregatorFactory {

	/**
	 * This provides for a singleton pattern. It sets up the variable that will
	 * be used for the singleton pattern (if used).
	 */
	static StatusAggregatorFactory instance = null;

	/**
	 * Uses the name-resolving timeout and the count of data sources with status enabled.
	 */
	public StatusAggregatorFactory() {
		super(Activator.getDefault().getNameResolvingTimeout(), Activator
				.getDefault().getDataSourcesWithStatusEnabled().size());
	}

	/**
	 * This method creates an aggregator. This is a factory method. The
	 * objects returned are specific to this class.
	 * 
	 * @param jobs
	 *            A list of jobs { @link java.util.List }. The list of jobs are
	 *            added to the Aggregator.
	 * @param postCompletionJobs
	 *            A list of jobs { @link java.util.List }. The list of
	 *            post-completion jobs are added to the Aggregator.
	 * @return An aggregator. Not {@link AggregatorFactory}.
	 */
	protected Aggregator getAggregator(List jobs, List postCompletionJobs) {
		// Always continuous. There is no configuration switch, unlike the other factories.
		return new ContinuousUpdatesAggregator(jobs, TIMEOUT_IN_SECONDS,
				postCompletionJobs);
	}

	/**
	 * This is a helper method. It creates an aggregator of the specific type.
	 */
	protected Aggregator getAggregator(List jobs) {
		return new ContinuousUpdatesAggregator(jobs, TIMEOUT_IN_SECONDS);
	}

	/**
	 * Provides access to the instance. If the instance doesn't exist, this
	 * creates it.
	 * 
	 * @return The instance of this AggregatorFactory.
	 */
	public static AggregatorFactory getInstance() {
		if (instance == null) {
			instance = new StatusAggregatorFactory();
		}
		return instance;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.aggregator.AggregatorFactory#removeAggregator(com.ibm.rcp.bizcard.aggregator.Aggregator)
	 */
	public void removeAggregator(Aggregator aggregator) {
		// The super call removes the aggregator only when no post-completion UI jobs are left,
		// since haveJobsCompleted is always true here.
		super.removeAggregator(aggregator);
		// Runs whether or not the super call actually removed the aggregator.
		aggregator.cancelAllRunningJobs();
	}
}
