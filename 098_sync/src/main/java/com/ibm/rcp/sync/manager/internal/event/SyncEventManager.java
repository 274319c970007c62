package com.ibm.rcp.sync.manager.internal.event;

import com.ibm.rcp.sync.manager.SyncJobId;
import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.event.context.JobContext;
import com.ibm.rcp.sync.manager.event.context.ProgressContext;
import com.ibm.rcp.sync.manager.event.context.SyncUnitContext;
import com.ibm.rcp.sync.manager.event.context.SyncUnitError;
import com.ibm.rcp.sync.manager.event.context.SyncUnitProgress;
import com.ibm.rcp.sync.manager.exception.NonUniqueUriException;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.internal.Messages;
import com.ibm.rcp.sync.manager.internal.TypeServices;
import com.ibm.rcp.sync.manager.internal.syncunit.SyncUnitManager;
import com.ibm.rcp.sync.manager.util.SyncEventSource;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Manages all event handling in the sync manager Implements SyncEventListener
 */
public class SyncEventManager implements SyncEventListener {
    private static final String PKG = SyncEventManager.class.getPackage().getName();

    private static String CLASS_NAME = SyncEventManager.class.getName();
    private static Logger logger = Logger.getLogger(PKG);

    /**
     * Sync Manager
     */
    private SyncManager syncManager;
    private SyncUnitEventSources ess;
    private SyncUnitManager sum;
    private TypeServices tss;
    
    /**
     * Manager's Source for all SimpleSyncManagerEvents
     */
    private SyncEventSource ses = new SyncEventSource();

    /**
     * 
     * @param syncManager
     *            Sync Manager
     * @param ess
     * @param sum
     * @param tss
     */
    public SyncEventManager(SyncManager syncManager, SyncUnitEventSources ess,
            SyncUnitManager sum, TypeServices tss) {
        this.syncManager = syncManager;
        this.ess = ess;
        this.sum = sum;
        this.tss = tss;
    }

    /**
     * Add a SyncManagerEvent listener
     * @param listener listener
     */
    public void addSyncManagerListener(SyncEventListener listener) {
        ses.attach(listener);
    }

    /**
     * Remove a SyncManagerEvent listener
     * @param listener listener 
     */
    public void removeSyncManagerListener(SyncEventListener listener) {
        ses.detach(listener);
    }

    /**
     * Receive all events The Event Manager is the only event listener That
     * allows it to appear as the source of every event. passes a Manager event.
     * Creates individual sources for every sync unit via SyncUnitEventSources.
     * 
     * @param event
     *            the event
     */
    public void receive(SyncEvent event) {
        logger.entering(CLASS_NAME, "receive", event);
        // Set by any of the three branches below, and one event may reach several of them. If none
        // sets it, a warning is logged.
        boolean forwarded = false;      // Until proven otherwise
        // Progress events with non-positive work units are dropped here, before any listener, the
        // SyncUnitManager or the manager feed sees them.
        if (isInvalidEvent(event)) {
            logger.exiting(CLASS_NAME, "receive", "Invalid event, nothing done");
            return;
        }
        Object evSource = event.getEventSource();
        EventType evType = event.getEventType();
        // ===========================================================
        // 
        // SyncUnitManager gets SU added/deleted events unless it is their source
        //
        // ===========================================================
        if (isSyncUnitManagerEventType(event)) {        // Returns false if event has SUM as source
            sum.handleEvent(event);
            forwarded = true;
        }

        // ===========================================================
        // 
        // Conditional coding to handle the following:
        // A Sync Unit Event must also be separately handled 
        // if it needs to be included in the Manager's Event 'feed'
        //
        // Steps:
        //   Get the SUEventSource object that corresponds to the SU identified in the event
        //   with the event context replaced with the SU's URI (string)
        //   Send this new event via the SUEventSource
        //
        // Result is that all listeners of the SUEventSource actually listen to events from that SU 
        //  
        // ===========================================================
        if (isSyncUnitEvent(event)) {
            // Send the event looking like from the Sync Manager to the SyncUnitEventSource
            try {
                // The copy is built before the source lookup. If the lookup throws SyncException,
                // nothing is sent, this branch leaves forwarded unchanged, and the failure is
                // logged only at FINE.
                SyncEvent synthEvent = createSyncUnitEventWithSyncManagerSource(evType, event);
                SyncEventSource syncEventSource = getSyncUnitSyncEventSource(evType, event, evSource);
                // Only listeners registered for this URI and type receive it. The event source is
                // the sync manager, not the original sender.
                syncEventSource.notify(synthEvent);
                forwarded = true;
                logSyncUnitEvent(event);
            } catch (SyncException exceptionCaught) {
                logger.logp(Level.FINE, CLASS_NAME, 
                        "receive", 
                        "An unexpected exception occurred"
                        ,exceptionCaught);
            }
        }

        // ===========================================================
        // 
        // Forward non-SyncUnit events to the Source for all Manager events
        //
        // ===========================================================
        if (isSyncManagerEvent(event)) {
            // Unit added, deleted and updated events can pass both this test and isSyncUnitEvent.
            // They then go to the unit's source and the manager feed.
            SyncEvent synthEvent = createEventWithSyncManagerSource(event);
            ses.notify(synthEvent);
            forwarded = true;
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, CLASS_NAME, "receive", "Action Completed " + event.getEventType().toString());
            }
        }
        if (!forwarded) {
            logger.logp(Level.WARNING, CLASS_NAME, "receive", 
                        NLS.bind(Messages.Evnt_NotForwarded, event.toString()));
        }
        logger.exiting(CLASS_NAME, "receive");
    }

    /**
     * @param event
     */
    private void logSyncUnitEvent(SyncEvent event) {
        String syncUnitUri;
        String msg = null;
        
        EventType evType = event.getEventType();
        Object context = event.getEventContext();

        // Errors log their own message and stop here, before any URI is derived from the context.
        if (context instanceof SyncUnitError) {

            SyncUnitError error = (SyncUnitError) context;

            if (logger.isLoggable(Level.INFO)) {
                logger.logp(Level.INFO, CLASS_NAME, "logSyncUnitEvent", NLS.bind(
                        Messages.SyncError, error.getSyncUnitUri(),
                        error.getErrorMessage()));
            }
            return;

        }
        // Get the Uri from whatever context we have
        if (context instanceof SyncUnitContext) {
            syncUnitUri = ((SyncUnitContext)context).getSyncUnitUri();
        } else if (context instanceof SyncUnit) {
            syncUnitUri = ((SyncUnit)context).getUri();
        } else if (context instanceof String) {
            syncUnitUri = (String) event.getEventContext();
        } else {
            // Cannot log event, nothing more to do
            return;
        }

        if (logger.isLoggable(Level.INFO)) {

            msg = null;
            // Only these five lifecycle types produce a message; every other type logs nothing.
            if (EventType.SYNC_STARTED_EVENT.equals(evType)) {
                msg = NLS.bind(Messages.SyncStarted, syncUnitUri);
            } else if (EventType.SYNC_COMPLETED_EVENT.equals(evType)) {
                msg = NLS.bind(Messages.SyncCompleted, syncUnitUri);
            } else if (EventType.SYNC_PAUSED_EVENT.equals(evType)) {
                msg = NLS.bind(Messages.SyncPaused, syncUnitUri);

            } else if (EventType.SYNC_RESUMED_EVENT.equals(evType)) {
                msg = NLS.bind(Messages.SyncResumed,
                        syncUnitUri);
            } else if (EventType.SYNC_ABORTED_EVENT.equals(evType)) {
                msg = NLS.bind(Messages.SyncAborted, syncUnitUri);
            } else {
                // Do nothing
                return;
            }
            logger.logp(Level.INFO, CLASS_NAME, "logSyncUnitEvent", msg);
        }       
    }

    /**
     * Create an event 'like it came from the Sync Manager'
     * @param event Sync Manager event to clone
     * @return New Sync Manager event
     */
    private SyncEvent createEventWithSyncManagerSource(SyncEvent event) {
        // The type and context are copied. The new event constructor rewraps a SyncUnit or
        // SyncJobId context.
        return new SyncEventImpl(syncManager, event.getEventType(), event.getEventContext());
    }

    /**
     * Determine if a SyncUnit event should be forwarded to its Sync Unit event source
     * 
     * @param event
     * @return true if event is for the Sync Unit event sources
     */
    private boolean isSyncUnitEvent(SyncEvent event) {
        EventType evType = event.getEventType();
        Object context = event.getEventContext();
        // A SyncUnitContext or SyncUnit context qualifies whatever the type. Deleted and updated
        // events qualify with any context, such as a bare URI string.
        if (!(context instanceof SyncUnitContext)
                && !(context instanceof SyncUnit)
                && EventType.SYNC_UNIT_DELETED_EVENT != evType
                && EventType.SYNC_UNIT_UPDATED_EVENT != evType) {
            return false;
        }
        return true;
    }

    /**
     * Can determine if an event is for the Manager event source based on event
     * type (but not source). Note that some Sync Unit events are also to be
     * handled - see isSyncUnitEvent
     * 
     * @param event
     * @return true if event is for Manager's event source to process
     */
    private boolean isSyncManagerEvent(SyncEvent event) {
        EventType evType = event.getEventType();
        Object context = event.getEventContext();
        // A job context qualifies whatever the type. Otherwise only the listed types go to the
        // manager feed.
        if (!(context instanceof JobContext) 
                && !(context instanceof SyncJobId) 
                && EventType.SYNC_ERROR_EVENT != evType
                && !(EventType.SYNC_UNIT_ADDED_EVENT == evType)
                && !(EventType.SYNC_UNIT_DELETED_EVENT == evType) 
                && !(EventType.SYNC_UNIT_UPDATED_EVENT == evType) 
                && !(EventType.TYPE_ADDED_EVENT == evType)
                && !(EventType.TYPE_DELETED_EVENT == evType)
                && !(EventType.SYNC_SCHEDULER_SET_EVENT == evType)
                && !(EventType.SYNC_SCHEDULER_REMOVED_EVENT == evType)) {
            return false;
        }
        return true;
    }

    /**
     * Determine if the SUM should get the event
     * 
     * @param event The possible SUM event
     * @return true for SU added/deleted events unless event source is SyncUnitManager
     */
    private boolean isSyncUnitManagerEventType(SyncEvent event) {
        EventType evType = event.getEventType();
        // The source check comes first, so the SyncUnitManager's own added and deleted events
        // never return to it.
        if (event.getEventSource() instanceof SyncUnitManager) {
            return false;
        }
        if (EventType.SYNC_UNIT_ADDED_EVENT == evType
                || EventType.SYNC_UNIT_DELETED_EVENT == evType) {
            return true;
        }
        return false;
    }

    /**
     * @param event Event to clean
     * @return New event context
     */
    private SyncEvent createSyncUnitEventWithSyncManagerSource(EventType evType, SyncEvent event) {
        Object evContext = event.getEventContext();
        // Clean up some context - put in the URI instead  (context[o] is a SU), except for Progress event
        //
        if (EventType.SYNC_PROGRESS_EVENT != evType && evContext instanceof SyncUnit) {
            evContext = ((SyncUnit) evContext).getUri();
        }
        return new SyncEventImpl(syncManager, event.getEventType(), evContext);
    }

    /**
     * 
     * @param evType
     * @param event 
     * @param evSource
     * @return a SyncEventSource
     * @throws SyncException if SyncUnit cannot be determined.
     */
    private SyncEventSource getSyncUnitSyncEventSource(EventType evType, SyncEvent event, Object evSource) throws SyncException {
        String syncUnitUri;
        String syncUnitType;
        Object evContext = event.getEventContext();
        
        // SyncUnitProgress is tested first, so a context matching several branches takes its URI
        // and type from it.
        if (evContext instanceof SyncUnitProgress) {
            SyncUnitProgress sup = (SyncUnitProgress)evContext;
            syncUnitUri = sup.getSyncUnitUri();
            syncUnitType = sup.getSyncUnitType();
        } else if (evContext instanceof SyncUnitContext) {
            SyncUnitContext suc = (SyncUnitContext)evContext;
            syncUnitUri = suc.getSyncUnitUri();
            syncUnitType = suc.getSyncUnitType();
        } else if (evContext instanceof SyncUnit) {
            SyncUnit su = (SyncUnit) evContext;
            syncUnitUri = su.getUri();
            syncUnitType = su.getType();
        } else if (evContext instanceof String) {
            // Work out the type
            syncUnitUri = (String) event.getEventContext();
            try {
                // A bare URI has no type, so TypeServices supplies it. When the URI maps to
                // several types, the first one reported is used.
                syncUnitType = tss.getTypeForUri(syncUnitUri);
            } catch (NonUniqueUriException e) {
                String[] types = e.getTypes();
                for (int x = 0; x < types.length; x++) {
                    // TODO log all the types
                }
                syncUnitType = types[0];
            }
        } else {
            // receive catches this and logs it at FINE, so the event is not sent to any unit
            // source.
            throw new SyncException("Unexpected Context For SyncUnit Event: " + evContext
                    + ", class=" +evContext.getClass().toString());
            
        }
        // force is true, so the first event for a URI and type creates a source, even if nothing
        // listens yet.
        return ess.getSyncEventSource(syncUnitUri, syncUnitType, true);
    }

    /**
     * Called during loading of Sync Manager to initialize the Sync Event Manager
     */
    public void intialize() {

    }

    /**
     * Called during shutdown of Sync Manager to terminate the Sync Event
     * Manager
     */
    public void terminate() {
    }

    /**
     * 
     * @param event
     * @return true if a Progress event and has invalid units
     */
    private boolean isInvalidEvent(SyncEvent event) {
        boolean isInvalid = false;
        Object context = event.getEventContext();
        if (context instanceof ProgressContext) {
            ProgressContext progress = (ProgressContext) context;
            // Both counts must be above zero. For example, completed 0 of total 10 is rejected,
            // and so is completed 3 of total 0.
            if (!(progress.getCompletedWorkUnits() > 0 && progress.getTotalWorkUnits() > 0)) {
                
                logger.logp(Level.SEVERE, CLASS_NAME, "isInvalidEvent", 
                            NLS.bind(Messages.Evnt_NonPositiveUnits, 
                                        new Object[]{event.getClass().getName(), event.getEventSource(),
                                            new Integer(progress.getCompletedWorkUnits()),
                                            new Integer(progress.getTotalWorkUnits())}));
                
                isInvalid = true;
            }
        }
        return isInvalid;
    }

}
