/*
 * Defines the fixed set of sync event kinds as shared constant instances. Callers such as
 * SyncEventFactory tell kinds apart by comparing references with ==, so each kind is exactly one
 * object. Each instance keeps only its name, which toString shows.
 */
package com.ibm.rcp.sync.manager.event;

/**
 * Identifies the kind of SyncEvent. A static final instance of this class represent each specific event kind.
 * 
 * @see SyncEvent
 */
public class EventType {

  /**
   * Private codes are grouped in ranges: 0 to 6 for sync run events, 10 to 12 for SyncUnit
   * changes, 20 and 21 for type changes, and 50 and 51 for scheduler changes.
   */
  private static final int SYNC_ERROR = 0;

  private static final int SYNC_STARTED = 1;

  private static final int SYNC_COMPLETED = 2;

  private static final int SYNC_PAUSED = 3;

  private static final int SYNC_RESUMED = 4;

  private static final int SYNC_ABORTED = 5;

  private static final int SYNC_PROGRESS = 6;

  private static final int SYNC_UNIT_ADDED = 10;

  private static final int SYNC_UNIT_UPDATED = 11;

  private static final int SYNC_UNIT_DELETED = 12;

  private static final int TYPE_ADDED = 20;

  private static final int TYPE_DELETED = 21;

  private static final int SCHEDULER_SET = 50;

  private static final int SCHEDULER_REMOVED = 51;

  /**
   * Code that matches on a kind compares against these instances, so a new EventType with the same
   * name would not match.
   */
  public static final EventType SYNC_ERROR_EVENT = new EventType(SYNC_ERROR, "SyncError"); //$NON-NLS-1$

  public static final EventType SYNC_STARTED_EVENT = new EventType(SYNC_STARTED, "SyncStarted"); //$NON-NLS-1$

  public static final EventType SYNC_COMPLETED_EVENT =
      new EventType(SYNC_COMPLETED, "SyncCompleted"); //$NON-NLS-1$

  public static final EventType SYNC_PAUSED_EVENT = new EventType(SYNC_PAUSED, "SyncPaused"); //$NON-NLS-1$

  public static final EventType SYNC_RESUMED_EVENT =
      new EventType(SYNC_RESUMED, "SyncResumed"); //$NON-NLS-1$

  public static final EventType SYNC_ABORTED_EVENT =
      new EventType(SYNC_ABORTED, "SyncAborted"); //$NON-NLS-1$

  public static final EventType SYNC_PROGRESS_EVENT =
      new EventType(SYNC_PROGRESS, "SyncProgress"); //$NON-NLS-1$

  public static final EventType SYNC_UNIT_ADDED_EVENT =
      new EventType(SYNC_UNIT_ADDED, "SyncUnitAdded"); //$NON-NLS-1$

  public static final EventType SYNC_UNIT_UPDATED_EVENT =
      new EventType(SYNC_UNIT_UPDATED, "SyncUnitUpdated"); //$NON-NLS-1$

  public static final EventType SYNC_UNIT_DELETED_EVENT =
      new EventType(SYNC_UNIT_DELETED, "SyncUnitDeleted"); //$NON-NLS-1$

  public static final EventType TYPE_ADDED_EVENT = new EventType(TYPE_ADDED, "TypeAdded"); //$NON-NLS-1$

  public static final EventType TYPE_DELETED_EVENT =
      new EventType(TYPE_DELETED, "TypeDeleted"); //$NON-NLS-1$


  public static final EventType SYNC_SCHEDULER_SET_EVENT =
      new EventType(SCHEDULER_SET, "SchedulerSet"); //$NON-NLS-1$

  public static final EventType SYNC_SCHEDULER_REMOVED_EVENT =
      new EventType(SCHEDULER_REMOVED, "SchedulerRemoved"); //$NON-NLS-1$

  /**
   * equals is not overridden, so two instances with equal names stay distinct.
   */
  private final String name;

  /**
   * Protected, so only this package and subclasses can create kinds.
   */
  protected EventType(int i, String name) {
    this.name = name;
  }

  /**
   * For example, SYNC_ERROR_EVENT yields com.ibm.rcp.sync.manager.event.EventType[SyncError], and
   * a subclass instance shows its own class name.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(getClass().getName());
    sb.append('[');
    sb.append(name);
    sb.append(']');
    return sb.toString();
  }

}
