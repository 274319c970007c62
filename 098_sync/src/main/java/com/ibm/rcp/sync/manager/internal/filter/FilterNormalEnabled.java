package com.ibm.rcp.sync.manager.internal.filter;

import com.ibm.rcp.sync.manager.SyncUnit;

/**
 * Filter that passes enabled sync units with HIGH or NORMAL mirror priority.
 * 
 * 
 * 
 */
public class FilterNormalEnabled implements SyncFilter {
  public static final String FILTERNAME = "NormalEnabled";

  /**
   * Filters out units that are disabled or do not have mirror priority HIGH (2) or NORMAL (1)
   * 
   * @param syncUnit
   *            SyncUnit to be checked
   */
  public boolean filterApplies(SyncUnit syncUnit) {
    // A unit fails if it is null, disabled, or has a priority other than 1 or 2. Every unit that
    // passes FilterHighEnabled also passes here.
    if (syncUnit == null) {
      return false;
    } else if ((syncUnit.getPriority() != SyncUnit.HIGH_PRIORITY && syncUnit.getPriority() != SyncUnit.NORMAL_PRIORITY) || !syncUnit.isEnabled()) {
      return false;
    }
    return true;
  }
}
