package com.ibm.rcp.bizcard.aggregator;

import com.ibm.rcp.bizcard.aggregator.jobs.TextJobProgressMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.jobs.Job;

/**
 * This is a factory class and serves as a base to create Aggregation
 * objects. @see {@link Aggregator}
 * 
 */
public class AggregatorFactory implements AggregatorCompleteHandler {

	/**
	 * Maps an id to its live aggregator. Entries are read, added and removed only under mapLock.
	 */
	private Map idToAggregatorMap = new HashMap();

	/**
	 * Guards every insert, removal and full clear of idToAggregatorMap.
	 */
	private Object mapLock = new Object();

	/**
	 * Passed unchanged to every aggregator and text progress monitor this factory creates.
	 */
	protected int TIMEOUT_IN_SECONDS;

	/**
	 * One rule pool per factory, so jobs from separate calls share the same rules and the same
	 * limit on parallel runs.
	 */
	private SchedulingRuleVisitor ruleVisitor;

	/**
	 * Creates the factory.
	 * 
	 * @param timeoutInSeconds
	 *            The given timeout interval in seconds.
	 * @param dataSourceCount
	 *            The number of data sources currently configured.
	 */
	public AggregatorFactory(Integer timeoutInSeconds, int dataSourceCount) {
		// Unboxing a null timeoutInSeconds throws NullPointerException here.
		this.TIMEOUT_IN_SECONDS = timeoutInSeconds.intValue();
		ruleVisitor = new SchedulingRuleVisitor(dataSourceCount);
	}

	/**
	 * This method creates an aggregator. This is a factory method. If an
	 * aggregator for the given string does not exist one is created.
	 * Otherwise the one that exists is returned.
	 * 
	 * @param id
	 *            A String identifying the aggregator.
	 * @param jobs
	 *            A list of jobs { @link java.util.List }. The list of jobs are
	 *            added to the Aggregator.
	 * @param postCompletionJobs
	 *            A list of jobs { @link java.util.List }. The list of
	 *            post-completion jobs are added to the Aggregator.
	 * @return An aggregator. Not {@link AggregatorFactory}.
	 */
	public Aggregator getAggregator(String id, List jobs, List postCompletionJobs) {
		// Lookup under the lock. A miss is settled atomically by putIfAbsent.
		Aggregator aggregator;
		synchronized (mapLock) {
			aggregator = (Aggregator) idToAggregatorMap.get(id);
		}
		// Locking is inside of putIfAbsent - if the aggregator is already in
		// the map I would like to avoid having too many locks
		if (aggregator == null) {
			// We don't want to be in the code where the aggregator
			// is constructed (and the jobs are started) in a
			// synchronized block - so we construct it, and then try
			// to put it in the map
			Aggregator newAggregator = getAggregator(jobs);
			// Non-null means another caller stored an aggregator for this id first. That one is
			// used, and newAggregator is dropped without its jobs being started.
			aggregator = putIfAbsent(id, newAggregator);
			if (aggregator == null) {
				aggregator = newAggregator;
			}
		}
		// Runs for reused aggregators too, so each call for the same id hands over its
		// post-completion jobs again.
		aggregator.addPostCompletionJobs(postCompletionJobs);
		// Called on every lookup, not only when the aggregator is new.
		aggregator.startJobs();
		return aggregator;
	}

	/**
	 * This is a helper method. It creates a general aggregator object.
	 */
	protected Aggregator getAggregator(List jobs) {
		// Base type only. The subclass factories override this to pick the aggregator type from
		// their settings.
		return new Aggregator(jobs, TIMEOUT_IN_SECONDS);
	}

	/**
	 * This method is used to construct an Aggregator. Each job is given a
	 * scheduling rule and a text progress monitor before the aggregation is
	 * created or looked up.
	 * 
	 * @param id
	 *            A String identifying the aggregation.
	 * @param jobs
	 *            This is a list of jobs. The jobs in the list are added to the
	 *            aggregation.
	 * @param postCompletionJobs
	 *            This is a list of jobs. The post-completion jobs are added to
	 *            the aggregation.
	 * @return The constructed aggregation. (This is of type Aggregator, not
	 *         AggregatorFactory.)
	 */
	public Aggregator getAggregatorWithTextMonitors(String id, List jobs,
			List postCompletionJobs) {
		List progressMonitors = new ArrayList();
		for (Iterator iter = jobs.iterator(); iter.hasNext();) {
			Job job = (Job) iter.next();
			// Every job gets a rule, even when an existing aggregator is returned below and these
			// jobs are never started.
			ruleVisitor.setRule(job);
			progressMonitors.add(new TextJobProgressMonitor(job,
					TIMEOUT_IN_SECONDS));
		}
		Aggregator aggregator;
		synchronized (mapLock) {
			aggregator = (Aggregator) idToAggregatorMap.get(id);
		}
		// Locking is inside of putIfAbsent - if the aggregator is already in
		// the map I would like to avoid having too many locks
		if (aggregator == null) {
			// We don't want to be in the code where the aggregator
			// is constructed (and the jobs are started) in a
			// synchronized block - so we construct it, and then try
			// to put it in the map
			Aggregator newAggregator = getAggregator(jobs,
					progressMonitors);
			aggregator = putIfAbsent(id, newAggregator);
			if (aggregator == null) {
				aggregator = newAggregator;
			}
		}
		aggregator.addPostCompletionJobs(postCompletionJobs);
		// Set again here because putIfAbsent sets the handler only on a fresh insert.
		aggregator
				.setAggregatorCompleteHandler(this);
		aggregator.startJobs();
		return aggregator;
	}

	/**
	 * This is a helper method. It is used by the
	 * {@link AggregatorFactory#getAggregatorWithTextMonitors(String, List, List)}
	 * method. It creates a specific (to this Factory) aggregator.
	 */
	protected Aggregator getAggregator(List jobs, List postCompletionJobs) {
		// Subclasses override this to choose the aggregator type.
		return new Aggregator(jobs, TIMEOUT_IN_SECONDS, postCompletionJobs);
	}

	/**
	 * Adds an aggregator to the map if it is not already there.
	 * 
	 * @param id
	 *            A String identifying the aggregator.
	 * @param aggregator
	 *            The aggregator.
	 * @return The aggregator that was in the map before, or null if the given
	 *         one was added.
	 */
	public Aggregator putIfAbsent(String id, Aggregator aggregator) {
		// The containsKey check and the put happen under one lock, so only one aggregator per id
		// is ever stored.
		synchronized (mapLock) {
			if (!idToAggregatorMap.containsKey(id)) {
				// The handler is set before the aggregator is published, so its completion always
				// reaches this factory.
				aggregator
						.setAggregatorCompleteHandler(this);
				// Always returns null here, because containsKey was false and so put has no
				// previous value.
				return (Aggregator) idToAggregatorMap.put(id, aggregator);
			} else {
				return (Aggregator) idToAggregatorMap.get(id);
			}
		}
	}

	/**
	 * This removes the given aggregator from the map, and calls its cleanup
	 * method. It is only removed once its jobs have completed and no
	 * post-completion UI jobs are left.
	 * 
	 * @param aggregator
	 *            The aggregator to be removed.
	 */
	public void removeAggregator(Aggregator aggregator) {
		synchronized (mapLock) {
			// If either condition fails, the call does nothing and the aggregator stays mapped
			// until it reports completion again.
			if (!aggregator.hasPostCompletionUIJobsLeft()
					&& aggregator.haveJobsCompleted()) {
				// Linear search by identity, because the aggregator does not hold its own id.
				Iterator iter = idToAggregatorMap.keySet().iterator();
				Object key;
				while (iter.hasNext()) {
					key = iter.next();
					Object entry = idToAggregatorMap.get(key);
					if (entry != null && entry == aggregator) {
						// Return right after removing, so the keySet iterator is never advanced
						// over a changed map, which would throw ConcurrentModificationException.
						idToAggregatorMap.remove(key);
						aggregator.cleanup();
						return;
					}
				}
			}
		}
	}

	/**
	 * Used to force the aggregator into a basic state. All memory references
	 * should be gone if this is used correctly, and everything should be
	 * cleaned up. After this is called, all aggregation will be fresh.
	 * 
	 */
	protected void forceClearupAggreagtor() {
		synchronized (mapLock) {
			Object key;
			for (Iterator iter = idToAggregatorMap.keySet().iterator(); iter
					.hasNext();) {
				key = iter.next();
				Aggregator entry = (Aggregator) idToAggregatorMap.get(key);
				entry.cleanup();
			}
			// Cleared only after the loop, because removing entries while iterating keySet would
			// throw ConcurrentModificationException.
			idToAggregatorMap.clear();
		}
	}

	/**
	 * This is a required method of the
	 * {@link AggregatorCompleteHandler} interface. It is
	 * used internally to listen to aggregation jobs delivering their completion
	 * notice, and removes them from the map if they are done.
	 */
	public void aggregatorCompleted(Aggregator aggregator) {
		// The aggregator may still stay mapped if removeAggregator finds work left.
		removeAggregator(aggregator);
	}
}
