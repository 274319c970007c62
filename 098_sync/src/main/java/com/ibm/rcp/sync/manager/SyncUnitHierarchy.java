package com.ibm.rcp.sync.manager;

/**
 * Represents a SyncUnit hierarchy. A SyncUnitHierarchy defines a tree of SyncUnits with a unique root.
 * 
 * @see SyncUnitWithHierarchy
 */
public interface SyncUnitHierarchy {

  public String getRootSyncUnitUri();

  /**
   * SyncManagerFactory treats a null result as no children.
   */
  public String[] getChildrenSyncUnitUris(String uri);
}
