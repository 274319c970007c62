package com.ibm.rcp.sync.manager.internal.util;

import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.exception.SyncUnitException;
import com.ibm.rcp.sync.service.sync.BaseSyncUnit;

/**
 * Validator for the sync unit
 * 
 */
public class SyncUnitValidator {

  /**
   * Determine whether the sync unit is valid
   * @param syncUnit sync unit
   * @return Indicate whether the sync unit is valid
   */
  public static boolean isValidSyncUnit(SyncUnit syncUnit) {
    return isValidSyncUnit(syncUnit, false);
  }

  /**
   * Determine whether the template is valid
   * @param syncUnit template
   * @return Indicate whether the template is valid
   */
  public static boolean isValidTemplate(SyncUnit syncUnit) {
    return isValidSyncUnit(syncUnit, true);
  }

  /**
   * Valid only when the unit is a BaseSyncUnit whose core template flag equals the requested kind.
   * A template therefore fails the sync unit check, and a normal unit fails the template check.
   */
  private static boolean isValidSyncUnit(SyncUnit syncUnit, boolean template) {

    boolean valid = true;

    // Any exception raised while reading the core or its template flag counts as invalid instead
    // of reaching the caller.
    try {
      if ((syncUnit == null)
              || !(syncUnit instanceof BaseSyncUnit)
              || (((BaseSyncUnit) syncUnit).getInternalCore().isTemplate() != template)) {
        valid = false;
      }
    } catch (Exception e) {
      valid = false;
    }

    return valid;
  }

  /**
   * Throw exception if the sync unit is invalid
   * @param syncUnit sync unit
   * @throws SyncUnitException throws exception if the sync unit is invalid
   */
  public static void throwExceptionIfInvalidSyncUnit(SyncUnit syncUnit) throws SyncUnitException {
	  if (isValidSyncUnit(syncUnit) == false) {
		  // Both throw methods use code 1, so the exception does not say whether the unit was
		  // null, of the wrong class or of the wrong kind.
		  throw new SyncUnitException(1, syncUnit);
	  }
  }

  /**
   * Throw exception if the template is invalid
   * @param syncUnit template
   * @throws SyncUnitException throws exception if the sync unit is invalid
   */
  public static void throwExceptionIfInvalidTemplate(SyncUnit syncUnit) throws SyncUnitException {
	  if (isValidTemplate(syncUnit) == false) {
		  throw new SyncUnitException(1, syncUnit);
	  }
  }
}
