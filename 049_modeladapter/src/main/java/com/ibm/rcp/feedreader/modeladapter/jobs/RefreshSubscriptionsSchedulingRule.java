package com.ibm.rcp.feedreader.modeladapter.jobs;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * This class implements the scheduling rule for feed refresh jobs.
 *
 */
public class RefreshSubscriptionsSchedulingRule implements ISchedulingRule {

	/**
	 * Answer true if the parameter rule is the same scheduling rule.
	 * 
	 * @param rule The scheduling rule to be tested.
	 * @return TRUE if the rule is an <code>RefreshSubscriptionsSchedulingRule</code>,
	 *  FALSE if the rule is some other scheduling rule.
	 * @see org.eclipse.core.runtime.jobs.ISchedulingRule#contains(org.eclipse.core.runtime.jobs.ISchedulingRule)
	 */
	public boolean contains(ISchedulingRule rule) {
		// Any two refresh rules contain each other regardless of identity. A job holding one may
		// not nest a rule of another type.
		if (rule instanceof RefreshSubscriptionsSchedulingRule) {
			return true;
		}
		return false;
	}

	/**
	 * A call to this method answers true if the parameter rule is the same type
	 * of scheduling rule.
	 * 
	 * @param rule The scheduling rule to be tested.
	 * @return TRUE if the rule is an <code>RefreshSubscriptionsSchedulingRule</code>,
	 *  FALSE if the rule is some other scheduling rule.
	 * @see org.eclipse.core.runtime.jobs.ISchedulingRule#isConflicting(org.eclipse.core.runtime.jobs.ISchedulingRule)
	 */
	public boolean isConflicting(ISchedulingRule rule) {
		// All refresh rules conflict with each other, so at most one refresh job holding such a
		// rule runs at a time.
		if (rule instanceof RefreshSubscriptionsSchedulingRule) {
			return true;
		}
		return false;
	}

}
