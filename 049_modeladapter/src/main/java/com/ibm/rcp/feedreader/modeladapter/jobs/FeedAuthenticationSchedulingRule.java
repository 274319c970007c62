package com.ibm.rcp.feedreader.modeladapter.jobs;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * This class implements the scheduling rule for feed authentication jobs.
 *
 */
public class FeedAuthenticationSchedulingRule implements ISchedulingRule {

	/**
	 * Answer true if the parameter rule is the same type of rule as ourselves
	 * as our rule doesn't contain other rules.
	 * 
	 * @param rule The scheduling rule.
	 * @return TRUE if the scheduling rule is the same.
	 * @see org.eclipse.core.runtime.jobs.ISchedulingRule#contains(org.eclipse.core.runtime.jobs.ISchedulingRule)
	 */
	public boolean contains(ISchedulingRule rule) {
		// Any instance of this class counts as containing any other, even a different object. A
		// job holding this rule therefore cannot begin a rule of another type inside it.
		if (rule instanceof FeedAuthenticationSchedulingRule) {
			return true;
		}
		return false;
	}

	/**
	 * A call to this method answers true if the parameter rule is the same type
	 * of scheduling rule.
	 * 
	 * @param rule The scheduling rule.
	 * @return TRUE if the scheduling rule is the same.
	 * @see org.eclipse.core.runtime.jobs.ISchedulingRule#isConflicting(org.eclipse.core.runtime.jobs.ISchedulingRule)
	 */
	public boolean isConflicting(ISchedulingRule rule) {
		// Every authentication rule conflicts with every other, so the job manager runs
		// authentication jobs one at a time.
		if (rule instanceof FeedAuthenticationSchedulingRule) {
			return true;
		}
		return false;
	}

}
