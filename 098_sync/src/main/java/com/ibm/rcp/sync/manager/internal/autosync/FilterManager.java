package com.ibm.rcp.sync.manager.internal.autosync;

import com.ibm.rcp.sync.manager.SyncJobId;
import com.ibm.rcp.sync.manager.SyncScheduler;
import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.SyncEventFactory;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.event.context.JobContext;
import com.ibm.rcp.sync.manager.event.context.SchedulerContext;
import com.ibm.rcp.sync.manager.exception.FilterException;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.internal.Messages;
import com.ibm.rcp.sync.manager.internal.filter.FilterHelper;
import com.ibm.rcp.sync.manager.internal.job.SyncJobManager;
import com.ibm.rcp.sync.manager.internal.syncunit.SyncUnitManager;
import com.ibm.rcp.sync.manager.util.SyncEventSource;
import com.ibm.rcp.sync.service.scheduler.SchedulerEventListener;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

/**
 * The filter manager represents sync service filters, handles scheduling sync jobs, 
 * and forwarding sync events to any listeners registered for the sync service.
 */
public class FilterManager implements SchedulerEventListener, SyncEventListener {

  /** The filter whose events are being monitored. */
  private String filterName;
  
  /** The scheduler that is scheduling synchronizations for this filter. */
  private SyncScheduler scheduler;
  
  /** Indicates the scheduled time for the next synchronization. */
  private Date nextSyncTime;
  
  /** Indicates the scheduled job (or null if no job is presently scheduled). */
  private Job scheduledJob;
  
  /** Indicates the active job being tracked.  Will be non-null only if we are currently syncing. */
  private SyncJobId activeJobId;
  
  /** The sync unit manager. */
  private SyncUnitManager sum;
  
  /** The sync job manager. */
  private SyncJobManager sjm;
  
  /** The auto sync manager. */
  private AutoSyncManager asm;
  
  /** Services that wrap the sync scheduler service API. */
  private SyncSchedulerServices sss;
  
  /** Used to log messages. */
  private static final String CLASS_NAME = FilterManager.class.getName();
  
  /** The package name. */
  private static final String PKG = FilterManager.class.getPackage().getName();
  
  /** Used to log messages. */
  private static Logger logger = Logger.getLogger(PKG);
  
  /** The sync event source. */
  private SyncEventSource ses = null;
  
  /**
   * Constructor.
   * 
   * @param filterName indicates the filter whose events are being monitored 
   * @param sjm the sync job manager
   * @param sum the sync unit manager
   * @param asm the auto sync manager
   * @param sss the container for sync scheduler services
   */
  public FilterManager(String filterName, SyncJobManager sjm, 
      SyncUnitManager sum,
      AutoSyncManager asm,
      SyncSchedulerServices sss) 
  {
    // Registering with the job manager before the scheduler lookup means this manager receives job
    // events even when no scheduler is found.
    this.filterName = filterName;
    this.sum = sum;
    this.sjm = sjm;
    this.asm = asm;
    this.sss = sss;
    ses = new SyncEventSource();
    
    //  Listen for events.
    sjm.addSyncEventListener(this);
    
    //  Look up the scheduler registered for this filter.
    try {
      // Both "no service provides this filter" (a null return) and a thrown SyncException leave
      // scheduler null. In that state scheduleNextSync does nothing and getSyncScheduler throws,
      // until setSyncScheduler supplies a scheduler.
      scheduler = sss.getSyncScheduler(filterName);
    } catch (SyncException e) {
      scheduler = null;
      logger.throwing(CLASS_NAME, "Constructor", e);
    }
  }

  /**
   * Adds a listener for sync job events associated with the given filter.
   * 
   * @param listener the listener
   */
  public void addSyncEventListener(SyncEventListener listener) {
    ses.attach(listener);
  }
  
  /**
   * Removes a listener for sync job events.
   * 
   * @param listener the listener
   */
  public void removeSyncEventListener(SyncEventListener listener) {
    ses.detach(listener);
  }
    
  /**
   * Schedules the next sync.
   */
  public void scheduleNextSync() {
    
    // While a job is active, no next sync is scheduled. receive() schedules it once the active job
    // ends.
    logger.entering(CLASS_NAME, "scheduleNextSync");
    
    //  Do nothing if we don't have a scheduler.
    if (scheduler == null) {
      logger.exiting(CLASS_NAME, "scheduleNextSync", "No scheduler");
      return;
    }
    
    //  Do nothing if a sync job is presently running. 
    if (activeJobId != null) {
      logger.exiting(CLASS_NAME, "scheduleNextSync", "No active job");
      return;
    }
    
    //  Cancel any existing scheduled job.
    if (scheduledJob != null) {
      // The cancelled job is replaced below only when the scheduler reports a next time.
      scheduledJob.cancel();
    }
    
    //  Schedule the next job.
    nextSyncTime = scheduler.getNextSyncTime(filterName);
    if(nextSyncTime != null){
      scheduledJob = new AutoSyncStarterJob(this); 
      // A past due time is clamped to zero so the job runs at once. For example, due at 10:00:05
      // with the time now 10:00:00 gives 5000 ms; due at 09:59:55 gives -5000, which becomes 0.
      long delay = nextSyncTime.getTime() - new Date().getTime();
      if (delay < 0) {
        delay = 0;
      }
      scheduledJob.schedule(delay);
      if (logger.isLoggable(Level.FINE)) {
        logger.logp(Level.FINE, CLASS_NAME, "scheduleNextSync", 
            "Scheduling sync job with delay = " + delay);
      }
    } else {
      logger.logp(Level.FINE, CLASS_NAME, "scheduleNextSync",
          "No job rescheduled as the reported next scheduled time is null");
    }
    
    logger.exiting(CLASS_NAME, "scheduleNextSync");
  }
  
  /**
   * Invoked by <code>AutoSyncStarterJob</code> when the scheduled sync is due.
   *   
   * @param job the scheduled job that is running
   * @throws SyncException if the sync cannot be started
   */
  public void scheduledSync(Job job) throws SyncException {
    // Clearing the field first stops cancelScheduledJob() in sync() from cancelling the job that
    // is calling in. A superseded job leaves the newer reference in place.
    if (scheduledJob == job) {
      scheduledJob = null;
    }
    sync(false);
  }
  
  /**
   * Carries out a scheduled synchronization.
   * 
   * @param manual indicates whether this sync is manually requested
   * @return the identifier of the started job (or null if not started)
   * @throws SyncException if an error occurs that prohibits starting a sync job. 
   */
  public SyncJobId sync(boolean manual) throws SyncException {

    // The manual flag only picks the log message. If a job is already running, its id is returned
    // and nothing new starts.
    logger.entering(CLASS_NAME, "sync", new Boolean(manual));
    
    //  Do nothing if a sync is in progress.
    if (activeJobId != null) {
      logger.exiting(CLASS_NAME, "sync", activeJobId);
      return activeJobId;
    }
    
    //  Cancel any scheduled job (in case the sync was not started by the scheduler).
    cancelScheduledJob();
    
    // Apply this filter to the sync units known to the auto sync manager.
    SyncUnit[] syncUnits = FilterHelper.applyFilter(
        sum.getSyncUnits(asm.getUnorderedSyncUnits()), filterName);
    
    //  Notify scheduler that we're starting the sync job.
    notifySchedulerOfJobStart();
        
    // syncStarted has already been sent, so every path that does not leave a job running sends
    // syncEnded. This keeps the scheduler's start and end calls paired.
    if (syncUnits == null || syncUnits.length == 0) {
      // No sync units to sync, schedule the next sync.  Note that
      // this is keyed only from the filter name - it doesn't
      // depend on the sync units
      logger.logp(Level.FINER, CLASS_NAME, "sync", "No sync units to sync, rescheduling myself");
      if (scheduler != null) scheduler.syncEnded(filterName);
      scheduleNextSync();
    } else {
      
      //  Start the sync job.
      activeJobId = sjm.sync(syncUnits, true);
      // A null id leaves activeJobId null, so the scheduleNextSync call below is not blocked.
      if (activeJobId == null) {
        logger.logp(Level.FINER, CLASS_NAME, "sync", 
            "Sync request did not return an active job, rescheduling myself");
        if (scheduler != null) scheduler.syncEnded(filterName);
        scheduleNextSync();
      } else if (logger.isLoggable(Level.INFO)) {
        
        // syncUnits is non-empty here, so index 0 exists. Three units give "a, b, c".
        StringBuffer sb = new StringBuffer();
        sb.append(syncUnits[0].getUri());
        for (int i = 1; i < syncUnits.length; i++) {
          sb.append(", ");
          sb.append(syncUnits[i].getUri());
        }
        
        String[] args = {filterName, activeJobId.toString(), sb.toString()};
        String msg = manual
            ? NLS.bind(Messages.SyncJobManualFilterStarted, args)
            : NLS.bind(Messages.SyncJobAutoStarted, args);
        logger.logp(Level.INFO, CLASS_NAME, "sync", msg);
      }
    }

    logger.exiting(CLASS_NAME, "sync", activeJobId);
    return activeJobId;
  }
  
  /**
   * Notifies the associated sync scheduler that a sync job is starting.
   */
  private void notifySchedulerOfJobStart() {
    if (scheduler != null) {
      scheduler.syncStarted(filterName);
    }
  }
  
  /**
   * Cancels the scheduled job.
   */
  private void cancelScheduledJob() {
    // Does nothing when no job is scheduled, so it can be called unconditionally.
    if (scheduledJob == null) {
      return;
    }
    scheduledJob.cancel();
    scheduledJob = null;
  }

  /**
   * Ensures that the job has been rescheduled when appropriate, including handling the case in 
   * which a new sync time has been set or removed.
   * 
   * @param newNextSyncTime the new next sync time to be set
   */
  private void updateNextSyncTime(Date newNextSyncTime) {
    // A null time cancels and forgets any scheduled job. The same time with a job already queued
    // is a no-op, so the delay is not restarted. Early returns skip the exiting log.
    logger.entering(CLASS_NAME, "updateNextSyncTime", newNextSyncTime);
    
    //  A null time means no sync is to be scheduled.
    if (newNextSyncTime == null) {
      if (scheduledJob != null) {
        scheduledJob.cancel();
        scheduledJob = null;
      }
      nextSyncTime = null;
      return;
    }
    
    //  Otherwise make certain a job is scheduled with a corresponding time.
    if (scheduledJob != null && newNextSyncTime.equals(nextSyncTime)) {
      // Already scheduled a job with this time.
      return;
    }
    
    // scheduleNextSync replaces nextSyncTime with the scheduler's own answer. This value survives
    // only when that call returns early, because there is no scheduler or a job is active.
    nextSyncTime = newNextSyncTime;
    scheduleNextSync();

    logger.exiting(CLASS_NAME, "updateNextSyncTime");
  }
    
  /**
   * Obtains the scheduler for this filter manager.
   * 
   * @return the scheduler (never null)
   * @throws FilterException if there is no scheduler associated with this filter
   */
  public SyncScheduler getSyncScheduler() throws FilterException {
    
    logger.entering(CLASS_NAME, "getSyncScheduler");
    
    if (scheduler != null) {
      logger.exiting(CLASS_NAME, "getSyncScheduler", scheduler);
      return scheduler;
    }
    FilterException se = new FilterException(2, filterName);
    if (logger.isLoggable(Level.INFO)) {
      logger.logp(Level.INFO, CLASS_NAME, "getSyncScheduler", "No scheduler found for " + filterName); 
    }
    throw se;
  }

  /**
   * Sets the scheduler for this filter manager.
   * 
   * @param s the scheduler 
   * @throws SyncException if the callback fails
   */
  public void setSyncScheduler(SyncScheduler s) throws SyncException {
    
    logger.entering(CLASS_NAME, "setSyncScheduler", s);
    
    // A replacement from a different scheduler service is deregistered from its old service, and
    // its REMOVED event is sent before the SET event. A replacement from the same service relies
    // on that service's set call to override.
    if (scheduler != null) {
      if (!s.getSchedulerServiceId().equals(scheduler.getSchedulerServiceId())) {
        sss.removeSyncScheduler(scheduler.getSchedulerServiceId(), filterName);
        ses.notify(SyncEventFactory.createSyncEvent(this, 
            EventType.SYNC_SCHEDULER_REMOVED_EVENT, 
            new SchedulerContext(filterName)));
      }
    }
    sss.setSyncScheduler(filterName, s);
    // Comparison is by identity. Setting the same instance again registers it with the service but
    // neither reschedules nor sends an event.
    if (scheduler != s) {
      scheduler = s;
      updateNextSyncTime(s.getNextSyncTime(filterName));
      ses.notify(SyncEventFactory.createSyncEvent(this, 
          EventType.SYNC_SCHEDULER_SET_EVENT, 
          new SchedulerContext(filterName)));
    }
    logger.exiting(CLASS_NAME, "setSyncScheduler");
  }

  /**
   * Removes the scheduler associated with this filter.
   * 
   * @throws SyncException if an error is in invoking the scheduler's callback
   */
  public void removeSyncScheduler() throws SyncException {
    
    logger.entering(CLASS_NAME, "removeSyncScheduler");

    if (scheduler == null) {
      return;
    }
    
    // sss.removeSyncScheduler logs failures instead of throwing, so the local scheduler is always
    // cleared and the pending job cancelled.
    sss.removeSyncScheduler(scheduler.getSchedulerServiceId(), filterName);
    scheduler = null;
    cancelScheduledJob();
    ses.notify(SyncEventFactory.createSyncEvent(this, 
        EventType.SYNC_SCHEDULER_REMOVED_EVENT, 
        new SchedulerContext(filterName)));

    logger.exiting(CLASS_NAME, "removeSyncScheduler");
  }

  /**
   * Returns the identifier that identifies the currently registered 
   * <code>SyncSchedulerService</code> that supports this filter manager's 
   * <code>SyncScheduler</code>.
   * 
   * @return a service provider identifier (never null)
   * @throws FilterException if no provider exists for this filter manager
   */
  public String getSchedulerServiceId() throws FilterException {
    if (scheduler != null) {
      return scheduler.getSchedulerServiceId();
    }
    throw new FilterException(2, filterName);
  }

  /**
   * Obtains the associated filter's name.
   * 
   * @return the filter's name (never null)
   */
  public String getFilterName() {
    return filterName;
  }
  
  // SchedulerEventListener Methods
  
  /**
   * Updates the next sync time.
   * 
   * @param filterName the filter the sync time is associated with
   * @param nextSyncTime the next sync time for this filter
   */
  @Override
  public void updateNextSyncTime(String filterName, Date nextSyncTime) {
    
    logger.entering(CLASS_NAME, "updateNextSyncTime", new Object[]{filterName, nextSyncTime});
    
    // Scheduler services may report times for any filter, so only this manager's filter is acted
    // on.
    if (filterName.equals(this.filterName)) {
      updateNextSyncTime(nextSyncTime);
    }
    
    logger.exiting(CLASS_NAME, "updateNextSyncTime");
  }

  /**
   * Cancels any scheduled jobs for the given filter.
   * 
   * @param filterName the filter to cancel the job for
   */
  @Override
  public void cancelAnyScheduledJobs(String filterName) {
    if (filterName.equals(this.filterName)) {
      cancelScheduledJob();
    }
  }
  
  // SyncEventListener Methods
  
  /**
   * Handle sync events for this filter.
   * 
   * @param se the event to be handled
   */
  @Override
  public void receive(SyncEvent se) {

    // We are only interested in:
    // - Sync complete events for the active sync job.
    // - Sync aborted events for the active sync job.
    
    logger.entering(CLASS_NAME, "receive");

    // Completed and aborted both end the job. Events from other jobs, including the other filter's
    // jobs on the shared job manager, fall through.
    if (endOfJobEvent(se) && eventForActiveJob(se)) {
      
      // Let the scheduler know that the sync job has finished.
      logger.logp(Level.FINEST, CLASS_NAME, "receive", "Event accepted.  Notifying scheduler sync completed.");
      // scheduleNextSync returns early while activeJobId is set, so clearing it afterwards would
      // leave nothing scheduled.
      activeJobId = null; // must be before the scheduleNextSync() call
      if (scheduler != null) scheduler.syncEnded(filterName);
      scheduleNextSync();
      
    } else {
      
      // Diagnostic logging only; this branch changes no state.
      if (logger.isLoggable(Level.FINEST)) {
        logger.logp(Level.FINEST, CLASS_NAME, "receive", 
            "Current active job is " + (activeJobId == null ? "none active" : activeJobId.toString()));
        logger.logp(Level.FINEST, CLASS_NAME, "receive", 
            "Event type is " + se.getEventType());
        logger.logp(Level.FINEST, CLASS_NAME, "receive", 
            "Context class is " + se.getEventContext().getClass().getName());
        if (se.getEventContext() instanceof JobContext) {
          SyncJobId jobId = ((JobContext)se.getEventContext()).getJobId();
          logger.logp(Level.FINEST, CLASS_NAME, "receive", 
              "Job id is " + jobId);
        } else if (se.getEventContext() instanceof SyncJobId) {
          SyncJobId jobId = (SyncJobId)se.getEventContext();
          logger.logp(Level.FINEST, CLASS_NAME, "receive", 
              "Job id is " + jobId);
        }
      }
      
      //  This listener ignores remaining events.
    }

    logger.exiting(CLASS_NAME, "receive");
  }

  /**
   * Indicates whether this is an end of job event.
   * 
   * @param se the sync event
   * @return true, if an end of job event
   */
  private boolean endOfJobEvent(SyncEvent se) {
    EventType et = se.getEventType();
    return (EventType.SYNC_COMPLETED_EVENT.equals(et) || EventType.SYNC_ABORTED_EVENT.equals(et));
  }

  /**
   * Indicates whether this is an event for the presently active job.
   * 
   * @param se the sync event
   * @return true, if an event for the active job
   */
  private boolean eventForActiveJob(SyncEvent se) {
    // Two context shapes carry the job id. With no active job, equals(null) is false, so no event
    // matches while idle.
    Object context = se.getEventContext();
    if (context instanceof JobContext) {
      return ((JobContext)context).getJobId().equals(activeJobId);
    } else if (context instanceof SyncJobId) {
      return ((SyncJobId)context).equals(activeJobId);
    } 
    return false;
  }
  
}
