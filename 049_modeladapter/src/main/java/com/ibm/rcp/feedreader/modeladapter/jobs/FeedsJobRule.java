package com.ibm.rcp.feedreader.modeladapter.jobs;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * Every FeedsJobRule contains and conflicts with every other one. Jobs holding any instance
 * therefore run one at a time, whichever instance they use.
 */
public class FeedsJobRule implements ISchedulingRule{
	//TODO: this class should be used as scheduling rule for job's that should not run at the same time
	// or should be used if job manger wants to execute a job when no other jobs are running.
	
	/**
	 * Contains any other FeedsJobRule.
	 */
	public boolean contains(ISchedulingRule rule)
	{
		if ( rule instanceof FeedsJobRule){
			return true;
		}
		return false;
	}
	
	/**
	 * Conflicts with any other FeedsJobRule.
	 */
	public boolean isConflicting(ISchedulingRule rule)
	{
		if ( rule instanceof FeedsJobRule){
			return true;
		}
		return false;
	}

}
