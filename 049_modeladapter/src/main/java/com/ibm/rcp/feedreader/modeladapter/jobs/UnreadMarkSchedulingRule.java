package com.ibm.rcp.feedreader.modeladapter.jobs;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * This class implements the scheduling rule for unread mark jobs.
 *
 */
public class UnreadMarkSchedulingRule implements ISchedulingRule {

	/**
	 * Answer true if the parameter rule is the same scheduling rule.
	 * 
	 * @param rule The scheduling rule to be tested.
	 * @return TRUE if the rule is an <code>UnreadMarkSchedulingRule</code>,
	 *  FALSE if the rule is some other scheduling rule.
	 * @see org.eclipse.core.runtime.jobs.ISchedulingRule#contains(org.eclipse.core.runtime.jobs.ISchedulingRule)
	 */
	public boolean contains(ISchedulingRule rule) {
		// Any two unread-mark rules contain each other regardless of identity. A job holding one
		// may not nest a rule of another type.
		if (rule instanceof UnreadMarkSchedulingRule) {
			return true;
		}
		return false;
	}

	/**
	 * A call to this method answers true if the parameter rule is the same type
	 * of scheduling rule.
	 * 
	 * @param rule The scheduling rule to be tested.
	 * @return TRUE if the rule is an <code>UnreadMarkSchedulingRule</code>,
	 *  FALSE if the rule is some other scheduling rule.
	 * @see org.eclipse.core.runtime.jobs.ISchedulingRule#isConflicting(org.eclipse.core.runtime.jobs.ISchedulingRule)
	 */
	public boolean isConflicting(ISchedulingRule rule) {
		// All unread-mark rules conflict with each other, so unread-mark jobs run one at a time.
		if (rule instanceof UnreadMarkSchedulingRule) {
			return true;
		}
		return false;
	}

}
