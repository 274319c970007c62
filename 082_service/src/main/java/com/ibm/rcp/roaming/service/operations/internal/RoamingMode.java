/*
 * Represents a roaming mode as one of three fixed instances keyed by a string, and maps free text
 * to those instances. toRoamingMode is the way in from strings, while equals and hashCode both
 * work on the key text.
 */
package com.ibm.rcp.roaming.service.operations.internal;

import com.ibm.rcp.roaming.service.interfaces.IRoamingMode;

/**
 * The implementation of {@link IRoamingMode}.
 */
public class RoamingMode implements IRoamingMode {

  private final static String ROAMING_MODE_COLLECT_KEY = "ROAMING_MODE_COLLECT";//$NON-NLS-1$ 
  private final static String ROAMING_MODE_RESTORE_KEY = "ROAMING_MODE_RESTORE";//$NON-NLS-1$ 
  private final static String ROAMING_MODE_UNKNOWN_KEY = "ROAMING_MODE_UNKNOWN";//$NON-NLS-1$ 

  public final static RoamingMode ROAMING_MODE_COLLECT = new RoamingMode(ROAMING_MODE_COLLECT_KEY);
  public final static RoamingMode ROAMING_MODE_RESTORE = new RoamingMode(ROAMING_MODE_RESTORE_KEY);
  public final static RoamingMode ROAMING_MODE_UNKNOWN = new RoamingMode(ROAMING_MODE_UNKNOWN_KEY);

  private String _roamingMode = null;

  /**
   * Private, so the three constants are the only instances.
   */
  private RoamingMode(String roamingMode) {
    _roamingMode = roamingMode;
  }

  /**
   * @param roamingMode
   * @return true if roaming mode matches this roaming mode. false otherwise.
   */
  public boolean equals(IRoamingMode roamingMode) {

    if (_roamingMode == null && roamingMode == null)
      return true;

    if (_roamingMode == null && roamingMode != null)
      return false;

    if (_roamingMode != null && roamingMode == null)
      return false;

    // Both sides are non-null here, and the match is a case-sensitive compare of this key with the
    // other mode's toString.
    return _roamingMode.equals(roamingMode.toString());
  }

  @Override
  public String toString() {
    return _roamingMode;
  }

  @Override
  public int hashCode() {
    return _roamingMode.hashCode();
  }

  /**
   * Matches ignoring case, so "roaming_mode_collect" yields ROAMING_MODE_COLLECT; null or any
   * other text yields ROAMING_MODE_UNKNOWN, never null.
   */
  public static IRoamingMode toRoamingMode(String roamingMode) {
    if (roamingMode == null)
      return ROAMING_MODE_UNKNOWN;

    if (ROAMING_MODE_COLLECT.toString().equalsIgnoreCase(roamingMode))
      return ROAMING_MODE_COLLECT;

    if (ROAMING_MODE_RESTORE.toString().equalsIgnoreCase(roamingMode))
      return ROAMING_MODE_RESTORE;

    return ROAMING_MODE_UNKNOWN;
  }
}
