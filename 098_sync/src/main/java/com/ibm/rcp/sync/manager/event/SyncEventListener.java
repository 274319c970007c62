package com.ibm.rcp.sync.manager.event;

/**
 * A listener for SyncEvents.
 */
public interface SyncEventListener {

  /**
   * receive a callback for the SyncEvent.
   * 
   * @param syncEvent the event that occurred
   */
  public void receive(SyncEvent syncEvent);
}
