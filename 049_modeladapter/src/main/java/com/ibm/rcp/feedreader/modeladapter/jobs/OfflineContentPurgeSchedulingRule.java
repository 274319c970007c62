package com.ibm.rcp.feedreader.modeladapter.jobs;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * This class implements the scheduling rule for the feed purging job.
 *
 */
public class OfflineContentPurgeSchedulingRule implements ISchedulingRule {

	/**
	 * Answer true if the parameter rule is the same scheduling rule.
	 * 
	 * @param rule The scheduling rule to be tested.
	 * @return TRUE if the rule is an <code>OfflineContentPurgeSchedulingRule</code>,
	 *  FALSE if the rule is some other scheduling rule.
	 * @see org.eclipse.core.runtime.jobs.ISchedulingRule#contains(org.eclipse.core.runtime.jobs.ISchedulingRule)
	 */
	public boolean contains(ISchedulingRule rule) {

		// Any two purge rules contain each other regardless of identity. A purge job holding one
		// may not nest a rule of any other type.
		if (rule instanceof OfflineContentPurgeSchedulingRule) {
			return true;
		}
		return false;
	}

	/**
	 * A call to this method answers true if the parameter rule is the same type
	 * of scheduling rule.
	 * 
	 * @param rule The scheduling rule to be tested.
	 * @return TRUE if the rule is an <code>OfflineContentPurgeSchedulingRule</code>,
	 *  FALSE if the rule is some other scheduling rule.
	 * @see org.eclipse.core.runtime.jobs.ISchedulingRule#isConflicting(org.eclipse.core.runtime.jobs.ISchedulingRule)
	 */
	public boolean isConflicting(ISchedulingRule rule) {
		// All purge rules conflict with each other, so at most one purge job runs at a time. The
		// refresh, authentication and unread-mark rules do not conflict with it.
		if (rule instanceof OfflineContentPurgeSchedulingRule) {
			return true;
		}
		return false;
	}

}
