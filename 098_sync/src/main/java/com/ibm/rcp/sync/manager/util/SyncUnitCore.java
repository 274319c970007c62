package com.ibm.rcp.sync.manager.util;

import com.ibm.rcp.sync.service.sync.SUSyncData;
import com.ibm.rcp.sync.service.type.SUTypeData;

/**
 * The sync unit is composed of sync-engine-related constituent parts. This interface provides access to the objects that
 * hold data and other behaviors intrinsic to the underlying sync unit implementation. Each implementation of a sync unit
 * must support the presence of these objects. The type and sync data objects are opaque to this layer. Only sync unit
 * parts that subclass from the SU Manager Data class are available. This gives developers the flexibility to add more
 * data to the sync unit.
 * <p>
 * The BaseSyncUnit requires the use of this interface.
 * 
 */
public interface SyncUnitCore {

  /**
   * Returns the sync unit's manager object. This object must be a subclass of SUManagerData.
   * 
   * @return SUManagerData
   */
  SUManagerData getManagerData();

  /**
   * Returns the sync unit's sync data object. This class must be a subclass of {@link SUSyncData}.
   * 
   * @return SUSyncData
   */
  SUSyncData getSyncData();

  /**
   * Returns the sync unit's type data object. This class must be a subclass of {@link SUTypeData}
   * 
   * @return SUTypeData
   */
  SUTypeData getTypeData();

  /**
   * Returns the implementation supplied object that provides event related notifications.
   * 
   * @return SyncEventSource
   */
  SyncEventSource getSyncEventSource();

  /**
   * Returns true if this sync unit is considered a template sync unit meaning that it is used as a way to create other
   * sync units.
   * 
   * @return boolean
   */
  boolean isTemplate();

  /**
   * Gets the URI of the underlying sync unit.
   */
  public String getUri();

  /**
   * Clone this object. See the interface method for the requirements.
   * 
   * @return Object deep copy of this object
   * @see SUManagerData
   */
  public Object clone();

}
