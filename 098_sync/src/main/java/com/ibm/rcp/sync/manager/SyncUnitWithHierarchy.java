package com.ibm.rcp.sync.manager;

/**
 * A SyncUnit holding a reference to a {@link SyncUnitHierarchy SyncUnitHierarchy} instance. A SyncUnitWithHierarchy
 * can be used like any other SyncUnit.
 */
public interface SyncUnitWithHierarchy extends SyncUnit {

  /**
   * SyncManagerFactory walks this hierarchy, starting from the unit's own uri, to count its
   * enabled subordinate children.
   */
  public SyncUnitHierarchy getHierarchy();

}
