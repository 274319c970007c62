package com.ibm.rcp.roaming.service.jobs;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * Class used to determine the duplication of roaming operation schedulers. If another
 * job of the same type is attempting to run a Scheduling Rule is used to determine
 * if the job and the rule are conflicting. If they are conflicting the job added in
 * later will not run unless the original job gets terminated.
 * 
 * Note: if contains is corrected in the jobs framework to stop passing in 2 jobs 
 * with the same scheduling rule this code can be updated to use this functionality instead.
 * Currently the contains method is used solely when comparing 2 jobs.
 */
public class RoamingJobSchedulingRule implements ISchedulingRule {

	//given the rule of the job that is attempting to run and the running job
	//if this rule fully encapsulates the rule of the job return true otherwise false
	public boolean contains(ISchedulingRule rule) {
		//if both jobs have the same rule then check for isConflicting 
		//otherwise just allow the schedule to happen
		if (rule instanceof RoamingJobSchedulingRule) {
			// Any two RoamingJobSchedulingRule instances count as the same rule, whatever their
			// identity.
			return true;
		} 
		return false;
	}

	//given the rule of the job that is attempting to run and the running job
	//are both jobs conflicting with each other
	public boolean isConflicting(ISchedulingRule rule) {
		//if both jobs have the same rule then they are same type and are conflicting
		//otherwise we don't care or know and can continue to schedule the rule
		if (rule instanceof RoamingJobSchedulingRule) {
			// Because any two instances conflict, the job manager runs jobs holding this rule one
			// at a time. Jobs with other rules or no rule are not held back.
			return true;
		}
		return false;
	}

}
