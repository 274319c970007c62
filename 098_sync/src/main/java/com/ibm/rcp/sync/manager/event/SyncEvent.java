package com.ibm.rcp.sync.manager.event;

/**
 * A notification message that something of interest has occurred with the SyncManager. The Event could be an error
 * condition, progress notifications, SyncUnit status, etc.
 * 
 * @see SyncEventListener
 */
public interface SyncEvent {

  /**
   * The type of the event
   * 
   * @return this events type
   */
  public EventType getEventType();

  /**
   * Gets the event source. The event source varies with the event type
   * 
   * @return the event source
   */
  public Object getEventSource();

  /**
   * The context for the event. The context varies with the event type
   * 
   * @return the event context
   */
  public Object getEventContext();
}
