/*
 * A single shared scheduling rule, created lazily under the class lock, that contains and
 * conflicts only with itself, so Eclipse jobs given this rule run one at a time.
 */
package com.ibm.rcp.csiviews.util;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class SelectionSchedulingRule implements ISchedulingRule{
	
	private static ISchedulingRule SCHEDULING_RULE;
	
	private SelectionSchedulingRule(){
		//private
	}

	public boolean contains(ISchedulingRule rule) {
		return this.equals(rule);
	}

	
	public boolean isConflicting(ISchedulingRule rule) {
		return this.equals(rule);
	}
	
	public String toString(){
		return "SELECTION_JOB_RULE";
	}
	
	public static synchronized ISchedulingRule getSelectionSchedulingRule(){
		if (SCHEDULING_RULE == null){
			SCHEDULING_RULE = new SelectionSchedulingRule();
		}
		return SCHEDULING_RULE;
	}

}
