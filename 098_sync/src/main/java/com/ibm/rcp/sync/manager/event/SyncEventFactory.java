package com.ibm.rcp.sync.manager.event;

import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.event.context.ErrorContext;
import com.ibm.rcp.sync.manager.event.context.ProgressContext;
import com.ibm.rcp.sync.manager.event.context.SchedulerContext;
import com.ibm.rcp.sync.manager.event.context.SyncUnitError;
import com.ibm.rcp.sync.manager.internal.event.ErrorContextImpl;
import com.ibm.rcp.sync.manager.internal.event.SyncEventImpl;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each type of SyncEvent has a source object and a context object. Static factory methods are available for
 * creating different types of SyncEvents.
 * 
 * The event source and context are stored as Object.
 * 
 * @see SyncEvent
 * @see EventType
 */
public class SyncEventFactory {

  private static final String CLASS_NAME = SyncEventFactory.class.getName();
  private static final String PKG = SyncEventFactory.class.getPackage().getName();

  /**
   * Invalid contexts are traced at FINE on the package logger, so the trace appears only when that
   * level is enabled for the package.
   */
  private static Logger logger = Logger.getLogger(PKG);

  /**
   * Constructor.
   */
  private SyncEventFactory() {

  }

  /**
   * Create a SyncEvent.
   * 
   * @param eventSource Object that generated the event.
   * @param eventType Type of SyncEvent.
   * @param eventContext Context object.
   * @return A new SyncEvent object.
   * @throws IllegalArgumentException The <code>eventContext</code> parameter is not suitable for the
   *         <code>eventType</code>.
   */
  public static SyncEvent createSyncEvent(Object eventSource, EventType eventType,
      Object eventContext) {
    final String methodName = "createSyncEvent";

    SyncEvent syncEvent = null;

    // Event types are matched by identity. Only the error, progress and scheduler kinds have their
    // context checked.
    if (eventType == EventType.SYNC_ERROR_EVENT) {

      // ErrorContext is tested before String. A null context fails both tests and reaches the else
      // branch, where eventContext.getClass() throws NullPointerException before the
      // IllegalArgumentException is built. The same holds in the progress and scheduler branches.
      if (eventContext instanceof ErrorContext) {
        // SyncUnit error context.
        syncEvent =
            SyncEventFactory.createSyncErrorEvent(eventSource, (ErrorContext) eventContext);
      } else if (eventContext instanceof String) {
        // String error context.
        syncEvent = SyncEventFactory.createSyncErrorEvent(eventSource, (String) eventContext);
      } else {
        // The full type name goes only to the FINE trace. The thrown exception carries a shorter
        // message without it.
        String message =
            "The context object type "
                + eventContext.getClass().getName()
                + " is not suitable for an EventType.SYNC_ERROR_EVENT.  Use the createSyncErrorEvent methods instead."; //$NON-NLS-1$ //$NON-NLS-2$

        // Invalid context object type specified.  Write a trace message to the log to record the error.
        logger.logp(Level.FINE, CLASS_NAME, methodName, message);

        // Throw an exception with a suitable message.
        throw new IllegalArgumentException(
            "context object is not suitable for an EventType.SYNC_ERROR_EVENT");
      }

    } else if (eventType == EventType.SYNC_PROGRESS_EVENT) {

      // Progress contexts are routed through createSyncProgressEvent so that its work-unit checks
      // also apply here.
      if (eventContext instanceof ProgressContext) {

        syncEvent =
            SyncEventFactory.createSyncProgressEvent(eventSource, (ProgressContext) eventContext);

      } else {
        String message =
            "The context object type "
                + eventContext.getClass().getName()
                + " is not suitable for an EventType.SYNC_PROGRESS_EVENT.  Use the createSyncProgressEvent method instead."; //$NON-NLS-1$ //$NON-NLS-2$

        // Invalid context object type specified.  Write a trace message to the log to record the error.
        logger.logp(Level.FINE, CLASS_NAME, methodName, message);

        // Throw an exception with a suitable message.
        throw new IllegalArgumentException(
            "context object is not suitable for an EventType.SYNC_PROGRESS_EVENT");
      }

    } else if (eventType == EventType.SYNC_SCHEDULER_REMOVED_EVENT
        || eventType == EventType.SYNC_SCHEDULER_SET_EVENT) {

      // Any SchedulerContext is accepted as it is, with no further checks.
      if (eventContext instanceof SchedulerContext) {
        syncEvent = new SyncEventImpl(eventSource, eventType, eventContext);
      } else {
        String message =
            "The context object type "
                + eventContext.getClass().getName()
                + " is not suitable for an EventType.SYNC_SCHEDULER_SET_EVENT or EventType.SYNC_SCHEDULER_REMOVED_EVENT.  A SchedulerContext object must be supplied."; //$NON-NLS-1$ //$NON-NLS-2$

        // Invalid context object type specified.  Write a trace message to the log to record the error.
        logger.logp(Level.FINE, CLASS_NAME, methodName, message);

        // Throw an exception with a suitable message.
        throw new IllegalArgumentException(
            "context object is not suitable for an EventType.SYNC_SCHEDULER_SET_EVENT or EventType.SYNC_SCHEDULER_REMOVED_EVENT");
      }
    } else {
      // Every other event type is wrapped with whatever context is given, including null, without
      // checks.
      syncEvent = new SyncEventImpl(eventSource, eventType, eventContext);
    }

    return syncEvent;
  }

  /**
   * Create a progress SyncEvent.
   * 
   * @param eventSource Object that generated the event.
   * @param progressContext Progress context.
   * @return A new SyncEvent.
   */
  public static SyncEvent createSyncProgressEvent(Object eventSource,
      ProgressContext progressContext) {

    // The rules are completed > 0, total > 0 and completed <= total. For example, 3 of 10 passes,
    // while 0 of 10 and 11 of 10 both throw. A progress event therefore cannot report zero
    // completed work, and a null progressContext throws NullPointerException here.
    if (progressContext.getCompletedWorkUnits() <= 0) {
      throw new IllegalArgumentException("The completed work units must be greater than zero");
    }

    if (progressContext.getTotalWorkUnits() <= 0) {
      throw new IllegalArgumentException("The total work units must be greater than zero");
    }

    // Equal counts are allowed, so 10 of 10 is accepted as finished work.
    if (progressContext.getCompletedWorkUnits() > progressContext.getTotalWorkUnits()) {
      throw new IllegalArgumentException(
          "The total work units should be greater than the completed work units");
    }

    return new SyncEventImpl(eventSource, EventType.SYNC_PROGRESS_EVENT, progressContext);

  }

  /**
   * Create an error SyncEvent with a string error context.
   * 
   * @param eventSource Object that generated the event.
   * @param errorStr Error context.
   * @return A new SyncEvent.
   */
  public static SyncEvent createSyncErrorEvent(Object eventSource, String errorStr) {

    // Both direct calls and the String path of createSyncEvent end here, so the event context is
    // an ErrorContextImpl, not the raw string.
    return new SyncEventImpl(eventSource, EventType.SYNC_ERROR_EVENT, new ErrorContextImpl(
        errorStr));
  }

  /**
   * Create an error SyncEvent with a SyncUnitError error context.
   * 
   * @param eventSource Object that generated the event.
   * @param syncUnit SyncUnit the error relates to.
   * @param errorMsg Error message to set in the SyncUnitError object.
   * @return A new SyncEvent.
   */
  public static SyncEvent createSyncErrorEvent(Object eventSource, SyncUnit syncUnit,
      String errorMsg) {

    // createSyncEvent never calls this overload, so a SyncUnit and message reach a SyncUnitError
    // only through a direct call.
    return new SyncEventImpl(eventSource, EventType.SYNC_ERROR_EVENT, new SyncUnitError(syncUnit,
        errorMsg));

  }

  /**
   * Create an error SyncEvent with an ErrorContext error context.
   * 
   * @param eventSource Object that generated the event.
   * @param errorContext Error context.
   * @return A new SyncEvent.
   */
  public static SyncEvent createSyncErrorEvent(Object eventSource, ErrorContext errorContext) {

    // No check is made here on errorContext. Both createSyncEvent and direct callers pass it
    // through unchanged.
    return new SyncEventImpl(eventSource, EventType.SYNC_ERROR_EVENT, errorContext);
  }

}
