package com.ibm.rcp.sync.manager;

import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.internal.SyncManagerImpl;
import com.ibm.rcp.sync.manager.internal.syncunit.SUManagerDataStore;

/**
 * This factory class provides access to the SyncManager
 * 
 * @see SyncManager
 */
public class SyncManagerFactory {

  /**
   * Constructor.
   */
  private SyncManagerFactory() {
    // No implementation.
  }

  /**
   * Get the SyncManager.
   * 
   * @return SyncManager the SyncManager
   */
  public static SyncManager getSyncManager() {
    // Every call delegates to SyncManagerImpl.getInstance(), which decides whether the same
    // instance is returned.
    return SyncManagerImpl.getInstance();
  }

  /**
   * Tell user whether any SyncUnit exist or not.
   * 
   * @return true if at least one SyncUnit exists, otherwise false.
   */
  public static boolean areSyncUnitsPresent() {
    // Get the SyncUnit count from the data store.
    int count = SUManagerDataStore.getInstance().getSyncUnitCount();

    // Return true if count is greater than 0, otherwise false.
    return (count > 0) ? true : false;
  }

  /**
   * Get the number of active SyncUnits. A SyncUnit is considered active if it's isEnable flag is currently set to true.
   * 
   * @return the number of active SyncUnits.
   */
  public static int getActiveSyncUnitsCount() {

    // Get a SyncManager.
    SyncManager syncManager = SyncManagerFactory.getSyncManager();

    // Get an array of SyncUnit URIs.
    String[] uris;
    // A failure to list the uris is reported as zero active units rather than thrown. Callers
    // therefore cannot tell an error from an empty store.
    try
    {
      uris = syncManager.getSyncUnitUris();
    } catch (SyncException exception) {
      // Return 0 if an exception occurs.
      return 0;
    }

    // Get the number of active SyncUnits.
    return getActiveSyncUnitsCount(syncManager, uris, false);
  }

  /**
   * Get the number of active SyncUnits. A SyncUnit is considered active if it's isEnable flag is currently set to true.
   * 
   * @return the number of active SyncUnits.
   */
  private static int getActiveSyncUnitsCount(SyncManager syncManager, String[] syncUnitUris, boolean isSubordinate) {

    // This counts only enabled units whose subordinate flag equals isSubordinate. At the top level
    // only non-subordinate units count, and below a hierarchy only subordinate ones do. For
    // example, an enabled root with two enabled subordinate children and one disabled child gives
    // 3.
    int count = 0;

    // Iterate through the SyncUnit uris array.
    for (int i = 0; i < syncUnitUris.length; i++) {

      // A failure on one uri skips only that uri, so the rest are still counted.
      try
      {
        // Get the SyncUnit.
        SyncUnit sku = syncManager.getSyncUnit(syncUnitUris[i]);

        // If it's enabled and it's subordinate flag matches, then increment the count.
        if (sku != null && sku.isEnabled() && sku.isSubordinate() == isSubordinate) {
          // The children of a disabled or non-matching unit are never visited.
          count++;

          // If it is a synch unit w/hierarchy, then recursively add it's childrens count.
          if (sku instanceof SyncUnitWithHierarchy) {
            SyncUnitHierarchy hierarchy = ((SyncUnitWithHierarchy) sku).getHierarchy();
            // Children are looked up by the current uri in that unit's own hierarchy. The
            // hierarchy must be a tree, as SyncUnitHierarchy states, because a uri reachable from
            // itself would recurse without end.
            String[] childUris = hierarchy.getChildrenSyncUnitUris(syncUnitUris[i]);
            if (childUris != null) {
              count += getActiveSyncUnitsCount(syncManager, childUris, true);
            }
          }
        }
      } catch (SyncException e) {
        // ignore.
      }
    }

    return count;
  }
}
