package com.ibm.rcp.bizcard.aggregator;

import com.ibm.rcp.bizcard.Activator;

import java.util.List;

/**
 * This is an Aggregator factory. It is used to construct two types of
 * Aggregators. One requires that all jobs complete, and the other does not
 * require all jobs to complete before updating. Which one is used depends on
 * whether the content aggregator is configured to wait for all providers.
 *  
 */
public class ContentAggregatorFactory extends AggregatorFactory {

	/**
	 * Created lazily by getInstance and dropped by resetInstance. There is no locking around it.
	 */
	static ContentAggregatorFactory instance = null;
	
	/**
	 * Read once in the constructor. A changed setting takes effect only after resetInstance and a
	 * new getInstance.
	 */
	boolean shouldContentAggregatorWaitForAllProviders = false;
	
	
	public ContentAggregatorFactory() {
		// Needs Activator.getDefault() to be available when the first instance is built.
		super(Activator.getDefault().getContentTimeout(),
				Activator.getDefault().getDataSourcesWithContentEnabled().size());
		shouldContentAggregatorWaitForAllProviders = Activator
				.getDefault().shouldContentAggregatorWaitForAllProviders();
	}
	
	/**
	 * This method creates an aggregator. The return value depends on the
	 * configuration. This is a factory method.
	 * 
	 * @param jobs
	 *            A list of jobs { @link java.util.List }. The list of jobs are
	 *            added to the Aggregation.
	 * @return An aggregator. Not {@link AggregatorFactory}.
	 */
	protected Aggregator getAggregator(List jobs, List postCompletionJobs) {
		// True gives one update after all jobs. False gives a MultipleUpdatesAggregator, which
		// schedules post-completion work as each job succeeds.
		if (shouldContentAggregatorWaitForAllProviders) {
			return new Aggregator(jobs, TIMEOUT_IN_SECONDS, postCompletionJobs);
		} else {
			return new MultipleUpdatesAggregator(jobs, TIMEOUT_IN_SECONDS,
					postCompletionJobs);
		}
	}
	
	/**
	 * This is a helper method. It creates a specific (to this Factory)
	 * aggregation.
	 */
	protected Aggregator getAggregator(List jobs) {
		if (shouldContentAggregatorWaitForAllProviders) {
			return new Aggregator(jobs, TIMEOUT_IN_SECONDS);
		} else {
			return new MultipleUpdatesAggregator(jobs, TIMEOUT_IN_SECONDS);
		}
	}

	public static AggregatorFactory getInstance() {
		// The first call builds the instance and reads the current Activator settings.
		if (instance == null) {
			instance = new ContentAggregatorFactory();
		}
		return instance;
	}
	
	/**
	 * This method returns the instance to a default state. It first cleans up all the aggregations,
	 * and then sets the instance to null.
	 */
	public static void resetInstance() {
		if (instance != null) {
			// Aggregations are cleaned up before the reference is dropped. The next getInstance
			// rereads all settings.
			instance.forceClearupAggreagtor();
			instance = null;
		}
	}
}
