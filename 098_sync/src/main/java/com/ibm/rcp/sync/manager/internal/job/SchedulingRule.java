package com.ibm.rcp.sync.manager.internal.job;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * Scheduling rule given to the sub jobs of a SyncJobParallel whose units belong to several sync
 * services: any two of these rules conflict, so the sub jobs run one after another.
 */
public class SchedulingRule implements ISchedulingRule {

	public boolean contains(ISchedulingRule rule) {
		return rule == this;
	}

	public boolean isConflicting(ISchedulingRule rule) {
		return rule instanceof SchedulingRule;
	}
}
