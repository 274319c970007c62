package com.ibm.rcp.feedreader.modeladapter.ui.jobs;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * An implemention of a rule to determine whether another rule conflicts with
 * this rule. For our purposes any two rules of this type conflict.
 * 
 */
public class FeedsUIJobRule implements ISchedulingRule
{
  public boolean contains( ISchedulingRule rule )
  {
    if( rule instanceof FeedsUIJobRule ) {
      return true;
    }
    return false;
  }

  public boolean isConflicting( ISchedulingRule rule )
  {
    if( rule instanceof FeedsUIJobRule ) {
      return true;
    }
    return false;
  }
}
