/*
 * Gives each job one rule from a pool of scheduling rules, taking them in turn, so that jobs
 * holding the same rule run one at a time. setRule is the entry point. getRule builds the pool on
 * its first call and starts again at the front of the pool once the iterator is used up. The pool
 * size is the configured count of parallel lookups, or 2 if reading that count fails.
 */
package com.ibm.rcp.bizcard.aggregator;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.aggregator.jobs.ContentJob;
import com.ibm.rcp.bizcard.aggregator.jobs.StatusJob;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Hands out a fixed pool of scheduling rules to jobs in turn, which limits
 * how many of the jobs run in parallel.
 * 
 */
public class SchedulingRuleVisitor {

	private List rules;

	private Iterator iter;

	private int maxSchedulingRules;

	public SchedulingRuleVisitor() {
		this.maxSchedulingRules = getNumberOfPeopleToLookup();
		this.rules = new ArrayList();
	}

	public SchedulingRuleVisitor(int dataSourceCount) {
		this.maxSchedulingRules = getNumberOfPeopleToLookup() * 1;
		this.rules = new ArrayList();
		this.iter = null;
	}

	/**
	 * Synchronized because all callers share one iterator, and two callers must not advance it at
	 * the same time.
	 */
	public synchronized void setRule(Job job) {
		job.setRule(getRule());
		if (job instanceof ContentJob) {
			((ContentJob) job).getDataSourceEntry().getName();
		} else if (job instanceof StatusJob) {
			((StatusJob) job).getDataSourceEntry().getName();
		}
	}

	/**
	 * With a pool of two rules A and B, successive calls return A, B, A, B. If the pool is empty,
	 * iter.next() throws NoSuchElementException.
	 */
	private synchronized ISchedulingRule getRule() {
		if (iter == null) {
			createRules();
			setIterator();
		} else if (!iter.hasNext()) {
			setIterator();
		}
		return (ISchedulingRule) iter.next();
	}

	private synchronized void createRules() {
		for (int i = 0; i < maxSchedulingRules; i++) {
			rules.add(getNewRule());
		}
	}

	private synchronized void setIterator() {
		this.iter = rules.iterator();
	}

	private ISchedulingRule getNewRule() {
		return new SingleRule();
	}

	/**
	 * This creates a rule that only conflicts with itself, so jobs sharing the
	 * same rule run one after another.
	 */
	private class SingleRule implements ISchedulingRule {

		public boolean contains(ISchedulingRule rule) {
			if (rule == this) {
				return true;
			}
			return false;
		}

		/**
		 * Conflicts only with this same instance, so the job manager runs jobs holding this rule
		 * one after another while jobs with other rules can run alongside them.
		 */
		public boolean isConflicting(ISchedulingRule rule) {
			if (rule == this) {
				return true;
			}
			return false;
		}

	}

	/**
	 * Any RuntimeException thrown while reading the setting falls back to 2.
	 */
	private int getNumberOfPeopleToLookup() {
		try {
			return Activator.getDefault()
					.getNumberOfPeopleToLookupInParallel();
		} catch (RuntimeException e) {
			return 2;
		}
	}

	private int getNumberOfDataSources() {
		try {
			return Activator.getDefault().getExtensionsLoader().getDataSourceEntries().size();
		} catch (RuntimeException e) {
			return 2;
		}
	}
}
