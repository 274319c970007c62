/*
 * Keeps one process-wide online/offline state and moves it between states by running background
 * Eclipse jobs that fire named alerts through AlertManager and save the result through an
 * OfflineContext. The public goOffline, goOnline, disconnected and reconnected methods return
 * right after scheduling a job. The job's run method calls the matching method ending in 2, which
 * checks _state, fires the request and transition alerts in order, and updates _state. All jobs
 * share one scheduling rule, so only one runs at a time. schedule stops or cancels earlier jobs of
 * the family before queueing a new one. State starts UNDEFINED and must be initialized once,
 * either from the saved value or explicitly.
 */
package com.ibm.rcp.offline.internal.util.offlinemanager;

import com.ibm.rcp.offline.api.exception.OfflineException;
import com.ibm.rcp.offline.internal.offlinemanager.OfflineManagerPlugin;
import com.ibm.rcp.offline.internal.util.alerts.Alert;
import com.ibm.rcp.offline.internal.util.alerts.AlertManager;
import com.ibm.rcp.offline.internal.util.alerts.IAlert;
import com.ibm.rcp.offline.internal.util.alerts.events.AlertEvent;
import com.ibm.rcp.offline.internal.util.alerts.events.AlertStatus;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

public class OfflineManagerImplCore implements OfflineManager {
    private static final String CLASSNAME = OfflineManagerImplCore.class
            .getName();

    private static final Logger logger = Logger
            .getLogger(OfflineManagerImplCore.class.getPackage().getName());

    /**
     * Created eagerly when the class loads, so the constructor's alert registration and context
     * creation happen before any caller can reach the instance.
     */
    private static OfflineManagerImplCore _instance = new OfflineManagerImplCore();

    /**
     * Starts UNDEFINED; the first initializeOffline replaces it, and after that the go, disconnect
     * and reconnect paths move it among the other states.
     */
    private OfflineState _state = OfflineState.UNDEFINED;

    /**
     * Read once during initialization to get the saved state, and written after each completed
     * global transition so the choice is kept for later runs.
     */
    private OfflineContext _context = null;

    /**
     * Contains and conflicts only with itself, so the job manager runs at most one job holding
     * this rule at a time. Every WorkplaceManagerJob sets it, which serializes all state
     * transitions.
     */
    static final ISchedulingRule offlineManagerJobRule = new ISchedulingRule() {

        public boolean contains(ISchedulingRule rule) {
            if (rule == this) {
                return true;
            }
            return false;
        }

        public boolean isConflicting(ISchedulingRule rule) {
            if (rule == this) {
                return true;
            }
            return false;
        }
    };

    // jobs marker family instance
    static final Object workplaceManagerJobFamily = new Object();

    /**
     * Base for the transition jobs. It sets the shared rule and reports membership in the family
     * marker, so schedule can find it. Its running flag lets a superseded job stop between steps,
     * because cancel has no effect on a job whose run has already started.
     */
    private static abstract class WorkplaceManagerJob extends Job {

        Object context;

        private volatile boolean running = true;

        // accessing the running variable, in the synchronized block in
        // schedule, and out of it in run().
        // since we need the local cache to have the most recent value, we have
        // to synchronize
        // its access.

        public WorkplaceManagerJob(String name) {
            super(name);
            setRule(offlineManagerJobRule);
            running = true;
        }

        /**
         * Used by the disconnected and reconnected jobs, which pass a caller context on to the
         * alerts they fire.
         */
        public WorkplaceManagerJob(String name, Object context) {
            super(name);
            setRule(offlineManagerJobRule);
            this.context = context;
            running = true;
        }

        /**
         * belongsTo method which only returns true if this object is the
         * workplaceJobFamily.
         */
        public boolean belongsTo(Object family) {
            // Identity comparison, so only the one marker object matches; schedule's find call
            // relies on this to return only these jobs.
            if (workplaceManagerJobFamily == family) {
                return true;
            }
            return false;
        }

        /**
         * Only goOffline2 and goOnline2 poll this flag. disconnected2 and reconnected2 run to
         * completion even after stop.
         */
        public void stop() {
            running = false;
        }

        public boolean isRunning() {
            return running;
        }
    }

    /**
     * Synchronized on the manager, so two callers cannot interleave their find-and-queue steps.
     * Every job already in the family is stopped. Jobs other than disconnectedJob and
     * reconnectedJob are also cancelled, so a queued disconnect or reconnect still runs while a
     * queued go-online or go-offline job is dropped. The cast holds because only
     * WorkplaceManagerJob answers true to belongsTo for this family.
     */
    private synchronized void schedule(Job job) {
        Job[] jobs = Job.getJobManager().find(workplaceManagerJobFamily);

        // search for jobs in the family, which should be cancelled, and
        // cancel/stop them.
        for (int i = 0; i < jobs.length; i++) {
            WorkplaceManagerJob workplaceJob = ((WorkplaceManagerJob) jobs[i]);
            if (!workplaceJob.getName().equals("disconnectedJob")
                    && !workplaceJob.getName().equals("reconnectedJob")) {
                workplaceJob.cancel();
            }

            workplaceJob.stop(); // this needs to be called because the
            // cancel may not work.
        }

        // A system job, so Eclipse does not show it in the progress UI.
        job.setSystem(true);
        job.schedule();

    }

    /**
     * Register all the Alerts
     */
    private OfflineManagerImplCore() {
        // Each name registered here is one that signalEvent later looks up with getAlert and then
        // calls setContextKey on. A name fired without being registered here would not be found by
        // that lookup.
        AlertManager.getInstance()
                .addAlert(
                        new Alert(
                                "com.ibm.rcp.offline.internal.util.offlinemanager.offlinerequested"));

        AlertManager.getInstance()
                .addAlert(
                        new Alert(
                                "com.ibm.rcp.offline.internal.util.offlinemanager.offlinerequestcancelled"));

        AlertManager.getInstance().addAlert(
                new Alert(
                        "com.ibm.rcp.offline.internal.util.offlinemanager.gooffline"));

        AlertManager.getInstance()
                .addAlert(
                        new Alert(
                                "com.ibm.rcp.offline.internal.util.offlinemanager.onlinerequested"));

        AlertManager.getInstance()
                .addAlert(
                        new Alert(
                                "com.ibm.rcp.offline.internal.util.offlinemanager.onlinerequestcancelled"));

        AlertManager.getInstance().addAlert(
                new Alert(
                        "com.ibm.rcp.offline.internal.util.offlinemanager.goonline"));

        AlertManager.getInstance()
                .addAlert(
                        new Alert(
                                "com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechanged"));

        AlertManager.getInstance()
                .addAlert(
                        new Alert(
                                "com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechangedtooffline"));

        AlertManager.getInstance()
                .addAlert(
                        new Alert(
                                "com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechangedtoonline"));

        AlertManager.getInstance()
                .addAlert(
                        new Alert(
                                "com.ibm.rcp.offline.internal.util.offlinemanager.offlinestateInitialized"));

        AlertManager.getInstance().addAlert(
                new Alert(
                        "com.ibm.rcp.offline.internal.util.offlinemanager.disconnected"));

        AlertManager.getInstance().addAlert(
                new Alert(
                        "com.ibm.rcp.offline.internal.util.offlinemanager.reconnected"));

        // Created last; initializeOffline() through getInstance reads the saved state from it.
        _context = getContext();
    }

    /**
     * Get a WorkplaceManager instance
     */
    public static OfflineManagerImplCore getInstanceRaw() {
        // Does not initialize, so callers may see the state still UNDEFINED.
        return _instance;
    }

    /**
     * Get a WorkplaceManager instance. If the state is UNDEFINED then this
     * method will initialize the manager to the saved state.
     */
    public static OfflineManagerImplCore getInstance() {
        // initializeOffline() does nothing once the state is set, so repeated calls are cheap and
        // keep the first value.
        _instance.initializeOffline();
        return _instance;
    }

    /**
     * Get a WorkplaceManager instance. If the state is UNDEFINED then this
     * method will initialize the manager to the same state as the value of the
     * isOffline parameter.
     * 
     * @param isOffline
     *            The new state of the manager state if the manager has not yet
     *            been initialized
     */
    public static OfflineManagerImplCore getInstance(boolean isOffline) {
        // initializeOffline(boolean) throws OfflineRuntimeException when the state is already set,
        // so this overload succeeds only on the very first initialization.
        _instance.initializeOffline(isOffline);
        return _instance;
    }

    private static int _id = 0;

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.offline.internal.util.offlinemanager.OfflineManager#getId()
     */
    public synchronized int getId() {
        // Returns 0, 1, 2 and so on across the single instance. The counter wraps to negative
        // after Integer.MAX_VALUE.
        return _id++;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.offline.internal.util.offlinemanager.OfflineManager#initializeOffline()
     */
    public void initializeOffline() {
        // When UNDEFINED, loads the saved flag and delegates. The nested synchronized block
        // re-enters the same monitor, because _state has not been reassigned yet.
        synchronized (_state) {
            if (_state.equals(OfflineState.UNDEFINED)) {
                initializeOffline(_context.getSavedOfflineState());
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.offline.internal.util.offlinemanager.OfflineManager#initializeOffline(boolean)
     */
    public void initializeOffline(boolean newState) {
        synchronized (_state) {
            // Initialization is one-shot; any set state, even OFFLINE, makes a second call throw.
            if (!_state.equals(OfflineState.UNDEFINED))
                throw new OfflineRuntimeException();
            // true gives OFFLINE and false gives ONLINE. The offlinestateInitialized alert then
            // fires with no context key.
            _state = newState ? OfflineState.OFFLINE : OfflineState.ONLINE;
            signalEvent(null,
                    "com.ibm.rcp.offline.internal.util.offlinemanager.offlinestateInitialized");
        }
    }

    private OfflineContext getContext() {
        return new OfflineContextImpl();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.offline.internal.util.offlinemanager.OfflineManager#isOffline()
     */
    public synchronized boolean isOffline() {
        // OFFLINE, ONLINE_REQUESTED and ONLINE_PENDING all count as offline, because a move online
        // is not finished until goOnline2 sets ONLINE. For example, right after goOnline,
        // isOffline is still true.
        return (!_state.equals(OfflineState.UNDEFINED) && (_state
                .equals(OfflineState.OFFLINE)
                || _state.equals(OfflineState.ONLINE_REQUESTED) || _state
                .equals(OfflineState.ONLINE_PENDING)));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.offline.internal.util.offlinemanager.OfflineManager#isOnline()
     */
    public synchronized boolean isOnline() {
        // True for every set state except the three isOffline accepts. So OFFLINE_REQUESTED and
        // OFFLINE_PENDING still read as online.
        return (!_state.equals(OfflineState.UNDEFINED) && !isOffline());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.offline.internal.util.offlinemanager.OfflineManager#getOfflineState()
     */
    public synchronized OfflineState getOfflineState() {
        return _state;
    }

    /**
     * Change the offline state of the WorkplaceManager
     */
    private synchronized void setOfflineState(OfflineState value) {
        _state = value;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.offline.internal.util.offlinemanager.OfflineManager#goOffline()
     */
    public boolean goOffline() throws OfflineException {

        // Already OFFLINE means no job. In every other case this returns true, even if the job
        // later vetoes, stops or fails.
        if (getOfflineState().equals(OfflineState.OFFLINE))
            return true;

        // run turns an OfflineException into an ERROR status for the job manager, because the
        // caller has already returned.
        WorkplaceManagerJob goOfflineJob = new WorkplaceManagerJob(
                "goOfflineJob") {

            protected IStatus run(IProgressMonitor monitor) {
                try {
                    goOffline2(this);
                } catch (OfflineException e) {
                    return new Status(IStatus.ERROR, OfflineManagerPlugin
                            .getDefault().getPluginId(), 0,
                            "goOfflineJob Failed", e);

                }
                return Status.OK_STATUS;
            }
        };

        // Set before scheduling, because goOffline2 accepts only ONLINE or OFFLINE_REQUESTED as a
        // starting state.
        _state = OfflineState.OFFLINE_REQUESTED;
        schedule(goOfflineJob);

        return true;
    }

    /**
     * Performs the actual go offline (called from the job)
     */
    boolean goOffline2(WorkplaceManagerJob job) throws OfflineException {

        // A job stopped before it starts changes nothing and leaves whatever state the newer
        // request set.
        if (!job.isRunning()) {
            return false;
        }

        // From UNDEFINED it goes straight to OFFLINE through initialization, which fires only
        // offlinestateInitialized and no request alerts.
        if (_state.equals(OfflineState.UNDEFINED)) {
            initializeOffline(true);
            return true;
        }

        if (getOfflineState().equals(OfflineState.OFFLINE))
            return true;

        // Any other start state, for example ONLINE_REQUESTED left by a stopped goOnline job, is
        // forced to OFFLINE and reported as an OfflineException.
        if (!(getOfflineState().equals(OfflineState.ONLINE) || getOfflineState()
                .equals(OfflineState.OFFLINE_REQUESTED))) {
            if (!getOfflineState().equals(OfflineState.OFFLINE)) {
                _state = OfflineState.OFFLINE;
            }
            throw new OfflineException();
        }

        boolean isCancelled = false;

        // Signal the alert of a requested change in offline state
        if (!job.isRunning()) {
            return false;
        }

        // A listener vetoes by setting the event status to CANCEL. The state then reverts to
        // ONLINE and offlinerequestcancelled is fired, unless the job was stopped meanwhile.
        isCancelled = signalEvent(
                "com.ibm.rcp.offline.internal.util.offlinemanager.offlinerequested");

        if (isCancelled) {

            _state = OfflineState.ONLINE;

            if (!job.isRunning()) {
                return false;
            }

            signalEvent("com.ibm.rcp.offline.internal.util.offlinemanager.offlinerequestcancelled");

            return false;
        }

        // Past the veto point; OFFLINE_PENDING still reads as online through isOnline.
        setOfflineState(OfflineState.OFFLINE_PENDING);

        // Signal the alert to go offline
        if (!job.isRunning()) {
            // A stop here rolls back to ONLINE before any gooffline alert fires, so no listener
            // has begun going offline.
            _state = OfflineState.ONLINE;
            return false;
        }

        // Listeners handle gooffline while the state is still OFFLINE_PENDING. The preference is
        // saved, the state is committed and the change is announced only afterwards.
        signalEvent("com.ibm.rcp.offline.internal.util.offlinemanager.gooffline");

        // Set the user offline preference for future
        _context.saveOfflineState(true);
        setOfflineState(OfflineState.OFFLINE);

        // Signal the change to Offline Mode
        signalEvent("com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechangedtooffline");

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.offline.internal.util.offlinemanager.OfflineManager#disconnected()
     */
    public boolean disconnected() throws OfflineException {
        return disconnected(null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.offline.internal.util.offlinemanager.OfflineManager#disconnected(java.lang.Object)
     */
    public boolean disconnected(final Object context) throws OfflineException {
        // Only a null context changes the global state, so only that case can skip the job. A
        // non-null context always schedules, because it fires alerts scoped to that context.
        if (context == null && getOfflineState().equals(OfflineState.OFFLINE))
            return true;

        // Not cancelled by later schedule calls, and disconnected2 ignores the running flag, so
        // once queued it always runs.
        schedule(new WorkplaceManagerJob("disconnectedJob", context) {

            protected IStatus run(IProgressMonitor monitor) {
                try {
                    disconnected2(context, this);
                } catch (OfflineException e) {
                    return new Status(IStatus.ERROR, OfflineManagerPlugin
                            .getDefault().getPluginId(), 0,
                            "disconnectedJob Failed", e);
                }
                return Status.OK_STATUS;
            }
        });

        return true;
    }

    /**
     * Performs the actual disconnected call (called from the job)
     * 
     * @param context
     */
    boolean disconnected2(Object context, WorkplaceManagerJob job)
            throws OfflineException {

        logger.entering(CLASSNAME, "disconnected2");

        // From UNDEFINED it initializes to OFFLINE even when a context is given, and fires no
        // disconnected alert.
        if (_state.equals(OfflineState.UNDEFINED)) {
            initializeOffline(true);
            logger.exiting(CLASSNAME, "disconnected2",
                    "Set to offline from undefined");
            return true;
        }

        if (context == null && getOfflineState().equals(OfflineState.OFFLINE)) {
            logger.exiting(CLASSNAME, "disconnected2", "Already offline");
            return true;
        }

        // With a context, the global state and saved preference are left alone and only the alerts
        // carry the context key.
        if (context == null) {
            // Set the user offline preference for future
            _context.saveOfflineState(true);
            setOfflineState(OfflineState.OFFLINE);
            logger.logp(Level.FINER, CLASSNAME, "disconnected2",
                    "Setting state to offline");
        }

        // Signal the disconnection
        signalEvent(
                context,
                "com.ibm.rcp.offline.internal.util.offlinemanager.disconnected");

        // Signal that the offline state has been changed
        signalEvent(
                context,
                "com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechangedtooffline");

        logger.exiting(CLASSNAME, "disconnected2",
                "Normal exit, should be offline");

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.offline.internal.util.offlinemanager.OfflineManager#reconnected(java.lang.Object)
     */
    public boolean reconnected(final Object context) throws OfflineException {
        logger.entering(CLASSNAME, "reconnected");

        // Mirrors disconnected: a null context while already ONLINE needs no job.
        if (context == null && getOfflineState().equals(OfflineState.ONLINE)) {
            logger
                    .exiting(CLASSNAME, "reconnected",
                            "State was already online");
            return true;
        }

        schedule(new WorkplaceManagerJob("reconnectedJob", context) {

            protected IStatus run(IProgressMonitor monitor) {
                try {
                    reconnected2(context, this);
                } catch (OfflineException e) {
                    return new Status(
                            IStatus.ERROR,
                            OfflineManagerPlugin.getDefault().getPluginId(), 0,
                            "reconnectedJob Failed", e);
                }
                return Status.OK_STATUS;
            }
        });

        logger.exiting(CLASSNAME, "reconnected",
                "Scheduling reconnected job");
        return true;
    }

    public boolean reconnected() throws OfflineException {
        return reconnected(null);
    }

    /**
     * Performs the actual reconnected call (called from the job)
     * 
     * @param context
     */
    boolean reconnected2(Object context, WorkplaceManagerJob job)
            throws OfflineException {

        // A repeated null-context reconnect after the state is ONLINE does nothing.
        if (context == null && getOfflineState().equals(OfflineState.ONLINE))
            return true;

        OfflineState state = getOfflineState();
        // A null context requires exactly OFFLINE; UNDEFINED or any pending or requested state
        // throws. A non-null context skips every state check.
        if (context == null && !state.equals(OfflineState.OFFLINE)) {
            throw new OfflineException();
        }

        if (context == null) {
            // Set the user offline preference for future
            _context.saveOfflineState(false);
            setOfflineState(OfflineState.ONLINE);
        }

        // reconnected fires before offlinestatechangedtoonline, and both carry the same context
        // key.
        signalEvent(context,
                "com.ibm.rcp.offline.internal.util.offlinemanager.reconnected");

        signalEvent(context,
                "com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechangedtoonline");

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.offline.internal.util.offlinemanager.OfflineManager#goOnline()
     */
    public boolean goOnline() throws OfflineException {
        // Already ONLINE means no job. Otherwise this returns true whether or not scheduling
        // worked.
        if (getOfflineState().equals(OfflineState.ONLINE))
            return true;

        WorkplaceManagerJob goOnlineJob = new WorkplaceManagerJob("goOnlineJob") {

            protected IStatus run(IProgressMonitor monitor) {
                try {
                    goOnline2(this);
                } catch (OfflineException e) {
                    return new Status(IStatus.ERROR, OfflineManagerPlugin
                            .getDefault().getPluginId(), 0, "goOnlineJob Failed", e);
                }
                return Status.OK_STATUS;
            }
        };

        // The previous state is kept so a throw from schedule can restore it. The Throwable is not
        // rethrown.
        OfflineState oldState = _state;
        _state = OfflineState.ONLINE_REQUESTED;
        try {
            schedule(goOnlineJob);
        } catch (Throwable t) {
            _state = oldState;
        }

        return true;
    }

    /**
     * Performs the actual go online (called from the job)
     */
    boolean goOnline2(WorkplaceManagerJob job) throws OfflineException {
        // Mirror of goOffline2, with ONLINE and OFFLINE swapped and the online alert names used.
        if (!job.isRunning()) {
            return false;
        }

        // From UNDEFINED it initializes to ONLINE, firing only offlinestateInitialized.
        if (_state.equals(OfflineState.UNDEFINED)) {
            initializeOffline(false);
            return true;
        }

        OfflineState state = getOfflineState();
        // Only OFFLINE or ONLINE_REQUESTED may proceed. Any other state, such as
        // OFFLINE_REQUESTED, is forced to ONLINE and reported as an OfflineException.
        if (!(state.equals(OfflineState.OFFLINE)
                || state.equals(OfflineState.ONLINE_REQUESTED))) {
            if (!state.equals(OfflineState.ONLINE)) {
                _state = OfflineState.ONLINE;
            }
            throw new OfflineException();
        }

        boolean isCancelled = false;

        if (!job.isRunning()) {
            return false;
        }

        // Signal the alert of a requested change in offline state
        isCancelled = signalEvent(
                "com.ibm.rcp.offline.internal.util.offlinemanager.onlinerequested");

        // A CANCEL status from a listener reverts the state to OFFLINE, then fires
        // onlinerequestcancelled if the job is still running.
        if (isCancelled) {
            _state = OfflineState.OFFLINE;

            if (!job.isRunning()) {
                return false;
            }

            signalEvent("com.ibm.rcp.offline.internal.util.offlinemanager.onlinerequestcancelled");

            return false;
        }

        setOfflineState(OfflineState.ONLINE_PENDING);

        // Signal the alert to go online
        if (!job.isRunning()) {
            // A stop after the veto point rolls back to OFFLINE before goonline fires.
            _state = OfflineState.OFFLINE;
            return false;
        }

        // Listeners see ONLINE_PENDING here, which isOffline still treats as offline. The
        // preference is saved and the state set to ONLINE only after this alert.
        signalEvent("com.ibm.rcp.offline.internal.util.offlinemanager.goonline");

        // Set the user offline preference for future
        _context.saveOfflineState(false);
        setOfflineState(OfflineState.ONLINE);

        // Signal the change to Online Mode
        signalEvent("com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechangedtoonline");

        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.offline.internal.util.offlinemanager.OfflineManager#createComponent(java.lang.String,
     *      com.ibm.rcp.offline.internal.util.offlinemanager.OfflineService)
     */
    public OfflineService createComponent(String id, OfflineService service)
            throws OfflineException {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.offline.internal.util.offlinemanager.OfflineManager#createComponent(java.lang.Class,
     *      com.ibm.rcp.offline.internal.util.offlinemanager.OfflineService)
     */
    public OfflineService createComponent(Class c, OfflineService service)
            throws OfflineException {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.offline.internal.util.offlinemanager.OfflineManager#addDependency(com.ibm.rcp.offline.internal.util.offlinemanager.OfflineService,
     *      com.ibm.rcp.offline.internal.util.offlinemanager.OfflineService)
     */
    public boolean addDependency(OfflineService service,
            OfflineService dependsOn) throws OfflineException {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.offline.internal.util.offlinemanager.OfflineManager#isRunningOnClient()
     */
    public boolean isRunningOnClient() {
        return true;
    }

    /**
     * Convenience method that calls the other version of signalEvent with a
     * null context
     * 
     * @param alertName
     * @return true if the event was cancelled.
     */
    private boolean signalEvent(String alertName) {
        // Passes a null context, which clears any key a previous signal left on the shared alert.
        return signalEvent(null, alertName);
    }

    /**
     * A common method for signaling offline manager alerts
     * 
     * @param context
     *            The context key set on the alert, may be null
     * @param alertName
     *            The string name of the alert you wish to signal
     * @return true if the event was cancelled.
     */
    private boolean signalEvent(Object context, String alertName) {
        boolean isCancelled = false;

        // Alerts are shared objects registered in the constructor, so the same instance is reused
        // by every signal of that name.
        IAlert alert = AlertManager.getInstance().getAlert(alertName);
        // The key is set on every call, including to null, so a context from an earlier disconnect
        // or reconnect never carries over into a later global alert.
        if (context != null)
            alert.setContextKey(context);
        else
            alert.setContextKey(null);

        // The manager is passed as the event's source.
        AlertEvent event = new AlertEvent(alert, null, this);

        AlertManager.getInstance().fireAlert(event, 4);
        // Callers use this result only after the requested alerts, to detect a listener's veto.
        // For the other alerts it is ignored.
        if (event.getStatus() == AlertStatus.CANCEL)
            isCancelled = true;

        return isCancelled;
    }
}
