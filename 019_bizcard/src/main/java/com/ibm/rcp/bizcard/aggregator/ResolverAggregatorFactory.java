package com.ibm.rcp.bizcard.aggregator;

import com.ibm.rcp.bizcard.Activator;

import java.util.List;

/**
 * This is an {@link AggregatorFactory} class. It is responsible for
 * resolving jobs. This class just creates
 * two different types of Aggregators, either a {@link Aggregator} (which waits for all the repositories
 * to complete) or an
 * {@link UpdateAfterOneCompletionAggregator} (which updates as the first repository
 * finishes).
 * 
 */
public class ResolverAggregatorFactory extends AggregatorFactory {

	/**
	 * This provides for a singleton pattern. It sets up the variable that will
	 * be used for the singleton pattern (if used).
	 */
	static ResolverAggregatorFactory instance = null;

	/**
	 * Read once in the constructor. This class has no reset, so the value holds for the life of
	 * the instance.
	 */
	boolean shouldResolverAggregatorWaitForAllProviders = false;

	/**
	 * This is a constructor. It reads the settings from the
	 * {@link Activator}.
	 */
	public ResolverAggregatorFactory() {
		// Uses the name-resolving timeout and the count of data sources with resolving enabled.
		super(Activator.getDefault().getNameResolvingTimeout(), Activator
				.getDefault().getDataSourcesWithResolvingEnabled().size());
		shouldResolverAggregatorWaitForAllProviders = Activator
				.getDefault().shouldResolvingAggregatorWaitForAllProviders();
	}

	/**
	 * This method creates an aggregator. The return value depends on the
	 * configuration. This is a factory method.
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
		// True waits for all providers. False updates on the first job that completes
		// successfully.
		if (shouldResolverAggregatorWaitForAllProviders) {
			return new Aggregator(jobs, TIMEOUT_IN_SECONDS, postCompletionJobs);
		} else {
			return new UpdateAfterOneCompletionAggregator(jobs,
					TIMEOUT_IN_SECONDS, postCompletionJobs);
		}
	}

	/**
	 * This is a helper method. It creates a specific (to this Factory)
	 * aggregator.
	 */
	protected Aggregator getAggregator(List jobs) {
		if (shouldResolverAggregatorWaitForAllProviders) {
			return new Aggregator(jobs, TIMEOUT_IN_SECONDS);
		} else {
			return new UpdateAfterOneCompletionAggregator(jobs,
					TIMEOUT_IN_SECONDS);
		}
	}

	/**
	 * Provides access to the instance. If the instance doesn't exist, this
	 * creates it.
	 * 
	 * @return The instance of this AggregatorFactory.
	 */
	public static AggregatorFactory getInstance() {
		// The first call builds the instance and reads the Activator settings.
		if (instance == null) {
			instance = new ResolverAggregatorFactory();
		}
		return instance;
	}
}
