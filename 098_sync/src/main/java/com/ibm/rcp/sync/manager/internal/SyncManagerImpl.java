/*
 * Acts as the single process-wide SyncManager, fronting a set of child managers. getInstance
 * builds it lazily: the constructor creates the children and routes their events through one
 * SyncEventManager. initialize then reads sync and type service contributions from the extension
 * registry and prepares each child, and intializeServices starts the services and connects the
 * auto-sync manager. Only after that is the instance registered for registry changes in the
 * "com.ibm.rcp.sync" namespace, so extensions added later are still picked up. Each public API
 * method logs entry and exit, checks its arguments, and hands the call to the child that owns that
 * concern. shutdown unregisters the instance, terminates the children and clears the singleton.
 */
package com.ibm.rcp.sync.manager.internal;

import com.ibm.rcp.sync.manager.SyncJobId;
import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncScheduler;
import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.SyncUnitHierarchy;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.internal.autosync.AutoSyncManager;
import com.ibm.rcp.sync.manager.internal.event.SyncEventManager;
import com.ibm.rcp.sync.manager.internal.event.SyncUnitEventSources;
import com.ibm.rcp.sync.manager.internal.job.SyncJobManager;
import com.ibm.rcp.sync.manager.internal.syncunit.SUManagerDataStore;
import com.ibm.rcp.sync.manager.internal.syncunit.SyncUnitManager;
import com.ibm.rcp.sync.manager.internal.util.LoggerHelper;
import com.ibm.rcp.sync.manager.internal.util.SyncUnitValidator;
import com.ibm.rcp.sync.manager.internal.util.ValidateHelper;
import com.ibm.rcp.sync.service.sync.SyncHistory;
import com.ibm.rcp.sync.service.sync.SyncServiceFactory;
import com.ibm.rcp.sync.service.type.TypeService;
import com.ibm.rcp.sync.service.type.TypeServiceFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

/**
 * Implementation of the SyncManager API.
 */
public class SyncManagerImpl implements SyncManager, IRegistryChangeListener{

    /**
     * Passed as the source class to every entering, exiting, logp and throwing call below.
     */
    private static final String CLASS_NAME = SyncManagerImpl.class.getName();
    private static final String PKG = SyncManagerImpl.class.getPackage().getName();
    /**
     * Keyed by package name, so Logger.getLogger gives this class the same logger as any other
     * caller that asks for this package's name.
     */
    private static Logger logger = Logger.getLogger(PKG);
    /**
     * Holds the type services registered from "typeService" elements, at startup and later through
     * registry events.
     */
    private final TypeServices typeServices;
    private final SyncServices syncServices;
    private final SyncUnitManager sum;
    private final SyncJobManager sjm;
    /**
     * Constructed in the constructor but only connected to sjm, sum and sem in intializeServices.
     */
    private AutoSyncManager asm;
    /**
     * Collects events from every child and forwards them to the listeners added through
     * addSyncEventListener.
     */
    private final SyncEventManager sem;
    /**
     * Guarded by the class lock of the static synchronized getInstance and shutdown. It is null
     * before the first getInstance call and after shutdown.
     */
    private static SyncManagerImpl instance = null;
    /**
     * Obtained from SUManagerDataStore.getInstance(), so initialize and terminate here act on that
     * shared store.
     */
    private final SUManagerDataStore smData;
    /**
     * One event-source object shared by sem, through its constructor, and sum, through
     * sum.initialize.
     */
    private final SyncUnitEventSources ess;
    
    // Picks up sync and type services contributed by extensions added to the registry.
    public void registryChanged(IRegistryChangeEvent event) 
    {
        // Check if new sync service has been added.
        updateSyncServices(event);    
        // Check if new type service has been added.
        updateSyncTypeServices(event);
    }
    
    /**
     * Handles the sync-service half of a registry event. Each new "syncService" element is
     * registered and initialized at once, because the startup initialization pass has already run
     * by the time events arrive.
     */
    private void updateSyncServices( IRegistryChangeEvent event)
    {        
        // The whole event is handled in one try, so one failing element stops the elements and
        // deltas after it. The failure is only logged as a warning.
        try{                
            IExtensionDelta[] deltas = event.getExtensionDeltas();
            for(int i=0;i<deltas.length;i++)
            {
                // Only added extensions are handled. A removed extension leaves its factory
                // registered.
                if( deltas[i].getKind() == IExtensionDelta.ADDED)
                {   
                    SyncServiceFactory factory = null;
                    String type = null;
                    IConfigurationElement[] elements = deltas[i].getExtension().getConfigurationElements();
                    for ( int j = 0; j < elements.length; j++ ) {
                        if ( "syncService".equals(elements[j].getName()) ) {                         
                            // Loads and instantiates the class named by the "factoryClass"
                            // attribute. If that class is not a SyncServiceFactory, the cast
                            // throws and the catch below handles it.
                            factory = (SyncServiceFactory)elements[j].createExecutableExtension("factoryClass");
                            // As in populateSyncServices: keyed by "id", else by "type".
                            type = elements[j].getAttribute("id");
                            if ( type == null) type = elements[j].getAttribute("type");
                            // An element with neither "id" nor "type" is skipped here without a
                            // warning, unlike in populateSyncServices.
                            if ( type != null && factory!=null ) {
                                // new sync service added.
                                addSyncServiceFactory(factory, type);
                                // Starts only this type's service. The other services were already
                                // started by intializeServices.
                                syncServices.initializeService(type);
                            }
                        }    
                    }
                }
            }            
        }
        catch(Exception e){
            logger.logp(Level.WARNING, CLASS_NAME, "updateSyncServices", Messages.Err_PtSyncServices, e);
        }        
    }
    
    /**
     * Handles the type-service half of a registry event. Each new "typeService" element's factory
     * is passed to addTypeService.
     */
    private void updateSyncTypeServices( IRegistryChangeEvent event)
    {
        // As in updateSyncServices, any exception ends processing of the whole event and is logged
        // as a warning.
        try{                
            IExtensionDelta[] deltas = event.getExtensionDeltas();
            for(int i=0;i<deltas.length;i++)
            {
                if( deltas[i].getKind() == IExtensionDelta.ADDED)
                {   
                    TypeServiceFactory factory = null;
                    IConfigurationElement[] elements = deltas[i].getExtension().getConfigurationElements();
                    for ( int j = 0; j < elements.length; j++ ) {
                        if ( "typeService".equals(elements[j].getName()) ) {
                            factory = (TypeServiceFactory)elements[j].createExecutableExtension("factoryClass");
                            // A SyncException raised while building the service is absorbed inside
                            // addTypeService, so the loop goes on to the next element.
                            addTypeService(factory);
                        }    
                    }
                }
            }
        }
        catch(Exception e){
            logger.logp(Level.WARNING, CLASS_NAME, "updateSyncTypeServices", Messages.Err_PtTypeServices, e);
        }
    }
            
    /**
     * Default constructor, creates the child managers.
     */
    private SyncManagerImpl() {
        super();
        logger.entering(CLASS_NAME, "<constructor>");
        // The event sources, services and unit manager must exist before sem, because its
        // constructor takes them.
        ess = new SyncUnitEventSources();
        smData = SUManagerDataStore.getInstance();
        syncServices = new SyncServices();
        typeServices = new TypeServices();
        sum = new SyncUnitManager();
        // sem receives this manager together with ess, sum and typeServices.
        sem =  new SyncEventManager(this, ess, sum, typeServices);
        // sem is registered on each child so that the events of all children reach manager
        // listeners through one dispatcher.
        syncServices.addSyncEventListener(sem);
        typeServices.addSyncEventListener(sem);
        sum.addSyncEventListener(sem);
        // The job manager is built on the same service and unit-manager objects that the facade
        // itself uses.
        sjm = new SyncJobManager(syncServices, typeServices, sum);
        sjm.addSyncEventListener(sem);
        // Not yet usable for scheduling: intializeServices gives it sjm and sum later.
        asm = new AutoSyncManager();
        // addSyncEventListener delegates to sem, so this line must follow sem's creation.
        // Startup's singleton then receives manager events from the start.
        addSyncEventListener(Startup.getInstance());
        logger.exiting(CLASS_NAME, "<constructor>");
    }
        
    
    /**
     * Terminates the Sync Manager instance, if any, and frees the resources used by it.
     */
    public static synchronized void shutdown() {
        logger.entering(CLASS_NAME, "shutdown");
        // A second call, or a call before any getInstance, finds null and does nothing.
        if (instance != null) {
            // Unregisters first, so registry changes that arrive later are not handled by children
            // that are being terminated.
            Platform.getExtensionRegistry().removeRegistryChangeListener(instance);
            instance.terminate();
            // Clearing the reference makes the next getInstance build and initialize a fresh
            // manager.
            instance = null;
        }
        logger.exiting(CLASS_NAME, "shutdown");
    }
    
    /**
     * Registers a SyncServiceFactory for the given type.
     * @param factory
     *          New SyncService factory
     * @param type
     *          Type (or id) handled by the factory
     */
    protected void addSyncServiceFactory(SyncServiceFactory factory, String type) {
        // Only records the factory. Creating and starting the service is left to
        // syncServices.initialize/initializeServices at startup, or to initializeService for
        // registry additions.
        syncServices.addServiceFactory(factory, type);
    }
    
    /**
     * Adds the TypeService provided by the given factory.
     * @param factory
     *          New TypeService factory
     */
    protected void addTypeService(TypeServiceFactory factory) {
        try {
            // Asks the factory for its service right away. A SyncException is logged through
            // throwing at FINER level and swallowed, so that factory's service is never added.
            TypeService service = factory.getTypeService();
            typeServices.addService(service);
        }
        catch( SyncException se){
            logger.throwing(CLASS_NAME, "addTypeService", se);
        }
    }

    /**
     * Returns the SyncManager instance, creating and initializing it together with its child
     * managers if it has not been created yet.
     */
    public static synchronized SyncManager getInstance() {     
        logger.entering(CLASS_NAME, "getInstance");
        // Lazy creation happens under the class lock, so concurrent first callers get the same
        // instance.
        if (instance == null) {            
            instance = new SyncManagerImpl();
            // The order matters: initialize registers contributed factories and prepares the
            // children, and intializeServices then starts the services and connects asm.
            instance.initialize();
            instance.intializeServices();
            // Empties the playback log when a new manager starts. terminate does the same when one
            // stops.
            SyncManagerPlaybackLog.getSingleton().clearLogFile();
            // Registered last, so registry events only arrive once initialization is complete.
            // Extensions present earlier were already read by the populate methods.
            Platform.getExtensionRegistry().addRegistryChangeListener(instance, "com.ibm.rcp.sync");
        }
        
        logger.exiting(CLASS_NAME, "getInstance", instance);
        return instance;
    }

    public SyncUnit createSyncUnit(String type) throws SyncException {
        logger.entering(CLASS_NAME, "createSyncUnit", type);
        // The type is checked with ValidateHelper before the unit manager creates the unit.
        ValidateHelper.throwExceptionIfVoid(type, "type");
        SyncUnit rt = sum.createSyncUnit(type);
        logger.exiting(CLASS_NAME, "createSyncUnit", rt);
        return rt;
    }

    public SyncUnit add(SyncUnit syncUnit) throws SyncException {
        logger.entering(CLASS_NAME, "add", syncUnit);
        // No argument check is made at this level. Whatever sum.add returns is handed back.
        SyncUnit rt = sum.add(syncUnit);
        logger.exiting(CLASS_NAME, "add", rt);
        return rt;
    }

    public void update(SyncUnit syncUnit) throws SyncException {
        logger.entering(CLASS_NAME, "update", syncUnit);
        sum.update(syncUnit);
        logger.exiting(CLASS_NAME, "update");
    }

    public void remove(SyncUnit syncUnit) throws SyncException {
        logger.entering(CLASS_NAME, "remove", syncUnit);
        sum.remove(syncUnit);
        logger.exiting(CLASS_NAME, "remove");

    }

    public void remove(String syncUnitUri) throws SyncException {
        logger.entering(CLASS_NAME, "remove", syncUnitUri);
        sum.remove(syncUnitUri);
        logger.exiting(CLASS_NAME, "remove");
    }

    public SyncUnit getSyncUnit(String syncUnitUri) throws SyncException {
        logger.entering(CLASS_NAME, "getSyncUnit", syncUnitUri);
        ValidateHelper.throwExceptionIfVoid(syncUnitUri, "syncUnitUri");
        SyncUnit rt = sum.getSyncUnit(syncUnitUri);
        logger.exiting(CLASS_NAME, "getSyncUnit", rt);
        return rt;
    }

    public String[] getSyncUnitUris() throws SyncException {
        logger.entering(CLASS_NAME, "getSyncUnitUris");
        // The URIs come from the sync services and are then passed through
        // sum.validateSyncUnitUris. The filtered array is the one returned.
        String[] result = syncServices.getSyncUnitUris();
        result = sum.validateSyncUnitUris(result);
        // The guard skips formatting the array when FINER is off.
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CLASS_NAME, "getSyncUnitUris", LoggerHelper.format(result));
        }

        return result;
    }

    public SyncJobId sync(SyncUnit syncUnit) throws SyncException {
        logger.entering(CLASS_NAME, "sync", syncUnit);
        ValidateHelper.throwExceptionIfVoid(syncUnit, "syncUnit");
        // Both the generic ValidateHelper check and the unit manager's own check must pass before
        // a job is requested.
        sum.validateSyncUnit(syncUnit);
        SyncJobId rt = this.sjm.sync(syncUnit);
        logger.exiting(CLASS_NAME, "sync", rt);
        return rt;
    }

    public SyncJobId sync(SyncUnit[] syncUnits, boolean inSynchronization) throws SyncException {
        // Building the parameter array and formatting the units only happens when FINER logging is
        // on.
        if (logger.isLoggable(Level.FINER)) {
            Object[] params = { LoggerHelper.format(syncUnits), Boolean.valueOf(inSynchronization) };
            logger.entering(CLASS_NAME, "sync", params);
        }
        ValidateHelper.throwExceptionIfVoid(syncUnits, "syncUnits");
        // validUnits holds the units that pass sum's check. Only these are given to the job
        // manager.
        SyncUnit[] validUnits = sum.validateSyncUnits(syncUnits);
        SyncJobId result = this.sjm.sync(validUnits, inSynchronization);
        // the originally requested units are passed so the discarded ones can be reported
        this.sjm.logDiscardedUnits(syncUnits, result);
        logger.exiting(CLASS_NAME, "sync", result);
        return result;
    }

    public SyncJobId sync(String syncUnitUri) throws SyncException {
        logger.entering(CLASS_NAME, "sync", syncUnitUri);
        ValidateHelper.throwExceptionIfVoid(syncUnitUri, "syncUnitUri");
        // Resolves the URI through this class's getSyncUnit, which repeats the URI check and logs
        // the lookup.
        SyncUnit syncUnit = this.getSyncUnit(syncUnitUri);
        SyncJobId rt = this.sjm.sync(syncUnit);
        logger.exiting(CLASS_NAME, "sync", rt);
        return rt;
    }

    public SyncJobId sync(String[] syncUnitUris, boolean inSynchronization) throws SyncException {
        if (logger.isLoggable(Level.FINER)) {
            Object[] params = { LoggerHelper.format(syncUnitUris),
                    Boolean.valueOf(inSynchronization) };
            logger.entering(CLASS_NAME, "sync", params);
        }

        ValidateHelper.throwExceptionIfVoid(syncUnitUris, "syncUnitUris");
        // sum.getSyncUnits turns the URIs into units before the job is requested.
        SyncUnit[] syncUnits = sum.getSyncUnits(syncUnitUris);
        SyncJobId result = this.sjm.sync(syncUnits, inSynchronization);
        // The original URIs, not the resolved units, are passed so that the job manager can report
        // the requested ones that are not in the job.
        this.sjm.logDiscardedUnits(syncUnitUris, result);
        logger.exiting(CLASS_NAME, "sync", result);
        return result;
    }

    public SyncJobId sync(SyncUnitHierarchy hierarchy, boolean inSynchronization)
            throws SyncException {
        if (logger.isLoggable(Level.FINER)) {
            Object[] params = { hierarchy, Boolean.valueOf(inSynchronization) };
            logger.entering(CLASS_NAME, "sync", params);
        }
        ValidateHelper.throwExceptionIfVoid(hierarchy, "hierarchy");
        // The hierarchy and its root URI are passed to the job manager as they are. No units are
        // resolved here.
        SyncJobId result = this.sjm.sync(hierarchy, hierarchy.getRootSyncUnitUri(),
                inSynchronization);
        logger.exiting(CLASS_NAME, "sync", result);
        return result;
    }

    public void cancelSync(SyncJobId syncJobId) throws SyncException {
        logger.entering(CLASS_NAME, "cancelSync", syncJobId);
        ValidateHelper.throwExceptionIfVoid(syncJobId, "syncJobId");
        // The level check avoids the NLS.bind formatting when INFO is off.
        if (logger.isLoggable(Level.INFO)) {
            logger.info(NLS.bind(Messages.SyncJobCancel, syncJobId));
        }
        // Cancels by job id through the job manager. cancelSync(String) instead cancels by unit
        // through the sync services.
        this.sjm.cancelSync(syncJobId);
        logger.exiting(CLASS_NAME, "cancelSync");
    }

    public void cancelSync(String syncUnitUri) throws SyncException {
        logger.entering(CLASS_NAME, "cancelSync", syncUnitUri);
        ValidateHelper.throwExceptionIfVoid(syncUnitUri, "syncUnitUri");
        if (logger.isLoggable(Level.INFO)) {
            logger.info(NLS.bind(Messages.SyncCancel, syncUnitUri));
        }
        syncServices.cancelSync(syncUnitUri);
        logger.exiting(CLASS_NAME, "cancelSync");
    }
    
    public void pauseSync(String syncUnitUri) throws SyncException {
        logger.entering(CLASS_NAME, "pauseSync", syncUnitUri);
        ValidateHelper.throwExceptionIfVoid(syncUnitUri, "syncUnitUri");
        // Pause and resume act per unit URI, directly on the sync services.
        syncServices.pauseSync(syncUnitUri);
        logger.exiting(CLASS_NAME, "pauseSync");
    }
    
    public void resumeSync(String syncUnitUri) throws SyncException {
        logger.entering(CLASS_NAME, "resumeSync", syncUnitUri);
        ValidateHelper.throwExceptionIfVoid(syncUnitUri, "syncUnitUri");
        syncServices.resumeSync(syncUnitUri);
        logger.exiting(CLASS_NAME, "resumeSync");
    }

    public void cancelSyncAll() throws SyncException {
        logger.entering(CLASS_NAME, "cancelSyncAll");
        // Logged at INFO without a guard, because there are no message arguments to bind.
        logger.info(Messages.SyncCancelAll);
        syncServices.cancelAllSync();
        logger.exiting(CLASS_NAME, "cancelSyncAll");
    }

    public void setSyncDefaultOrdering(String[] syncUnitUris) throws SyncException {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(CLASS_NAME, "setSyncDefaultOrdering", LoggerHelper.format(syncUnitUris));
        }

        ValidateHelper.throwExceptionIfVoid(syncUnitUris, "syncUnitUris");
        // The default ordering is kept by the auto-sync manager, not by the unit manager.
        this.asm.setDefaultSyncUnitOrder(syncUnitUris);
        logger.exiting(CLASS_NAME, "setSyncDefaultOrdering");
    }

    public SyncScheduler getSyncScheduler(String filterName) throws SyncException {
        logger.entering(CLASS_NAME, "getSyncScheduler", filterName);
        ValidateHelper.throwExceptionIfVoid(filterName, "filterName");
        // Schedulers are looked up, set and removed by filter name in asm.
        SyncScheduler rt = this.asm.getSyncScheduler(filterName);
        logger.exiting(CLASS_NAME, "getSyncScheduler", rt);
        return rt;
    }

    public void setSyncScheduler(String filterName, SyncScheduler schedule) throws SyncException {
        logger.entering(CLASS_NAME, "setSyncScheduler", new Object[] { filterName, schedule });
        ValidateHelper.throwExceptionIfVoid(filterName, "filterName");
        // A failed check on the schedule reports the name "scheduler", not the parameter name
        // "schedule".
        ValidateHelper.throwExceptionIfVoid(schedule, "scheduler");
        this.asm.setSyncScheduler(filterName, schedule);
        logger.exiting(CLASS_NAME, "setSyncScheduler");
    }

    public void removeSyncScheduler(String filterName) throws SyncException {
        logger.entering(CLASS_NAME, "removeSyncScheduler", filterName);
        ValidateHelper.throwExceptionIfVoid(filterName, "filterName");
        this.asm.removeSyncScheduler(filterName);
        logger.exiting(CLASS_NAME, "removeSyncScheduler");
    }

    public SyncJobId syncAll(String syncSchedulerFilter) throws SyncException {
        logger.entering(CLASS_NAME, "syncAll", syncSchedulerFilter);
        // The filter is checked under the label "filterName" and then run as an auto-sync job
        // through asm.sync.
        ValidateHelper.throwExceptionIfVoid(syncSchedulerFilter, "filterName");
        SyncJobId rt = this.asm.sync(syncSchedulerFilter);
        logger.exiting(CLASS_NAME, "syncAll", rt);
        return rt;
    }

    public int getSyncStatus(String syncUnitUri) throws SyncException {
        logger.entering(CLASS_NAME, "getSyncStatus", syncUnitUri);
        ValidateHelper.throwExceptionIfVoid(syncUnitUri, "syncUnitUri");
        // The status by URI comes straight from the sync services. The overload below also runs
        // SyncUnitValidator on the unit first.
        int rt = syncServices.getSyncStatus(syncUnitUri);
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CLASS_NAME, "getSyncStatus", new Integer(rt));
        }
        return rt;
    }

    public int getSyncStatus(SyncUnit syncUnit) throws SyncException {
        logger.entering(CLASS_NAME, "getSyncStatus", syncUnit);
        ValidateHelper.throwExceptionIfVoid(syncUnit, "syncUnit");
        SyncUnitValidator.throwExceptionIfInvalidSyncUnit(syncUnit);
        int rt = syncServices.getSyncStatus(syncUnit);
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CLASS_NAME, "getSyncStatus", new Integer(rt));
        }
        return rt;
    }

    public SyncHistory[] getSyncHistory(String syncUnitUri, int maxCount) throws SyncException {
        if (logger.isLoggable(Level.FINER)) {
            logger
                    .entering(CLASS_NAME, "getSyncHistory", new Object[] { syncUnitUri,
                            new Integer(maxCount) });
        }
        ValidateHelper.throwExceptionIfVoid(syncUnitUri, "syncUnitUri");
        // maxCount must be positive: for example, 0 or -1 is rejected before the services are
        // asked, and 1 asks for at most one entry.
        ValidateHelper.throwExceptionIfLessThanOrEqualZero(maxCount, "maxCount");
        SyncHistory[] rt = syncServices.getSyncHistory(syncUnitUri, maxCount);
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CLASS_NAME, "getSyncHistory", LoggerHelper.format(rt));
        }
        return rt;
    }

    public void addSyncEventListener(SyncEventListener l) {
        logger.entering(CLASS_NAME, "addSyncEventListener", l);
        ValidateHelper.throwExceptionIfVoid(l, "listener");
        // The listener receives every event that the children forward to sem, including events
        // from asm once intializeServices has run.
        sem.addSyncManagerListener(l);

    }

    public void removeSyncEventListener(SyncEventListener l) {
        logger.entering(CLASS_NAME, "removeSyncEventListener", l);
        ValidateHelper.throwExceptionIfVoid(l, "listener");
        // Removal goes to the same sem registry that addSyncEventListener fills.
        sem.removeSyncManagerListener(l);
    }
    
    /* (non-Javadoc)
     * @see com.ibm.rcp.sync.manager.SyncManager#getSyncDefaultOrdering()
     */
    public String[] getSyncDefaultOrdering() throws SyncException {
        logger.entering(CLASS_NAME, "getSyncDefaultOrdering");
        // Reads the ordering stored by setSyncDefaultOrdering through asm.
        String[] result = this.asm.getDefaultSyncUnitOrder();
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(CLASS_NAME, "getSyncDefaultOrdering", LoggerHelper.format(result));
        }
        
        return result;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.rcp.sync.manager.SyncManager#createSyncScheduler(java.lang.String)
     */
    public SyncScheduler createSyncScheduler(String schedulerServiceId) throws SyncException {
        logger.entering(CLASS_NAME, "createSyncScheduler", schedulerServiceId);
        ValidateHelper.throwExceptionIfVoid(schedulerServiceId, "schedulerServiceId");
        // The auto-sync manager builds the scheduler for the given scheduler service id.
        SyncScheduler result = this.asm.createSyncScheduler(schedulerServiceId);
        logger.exiting(CLASS_NAME, "createSyncScheduler", result);
        return result;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.sync.manager.SyncManager#changeType(com.ibm.rcp.sync.manager.SyncUnit, java.lang.String)
     */
    public SyncUnit changeType(SyncUnit syncUnit, String newType) throws SyncException {
        logger.entering(CLASS_NAME, "changeType", new Object[] {syncUnit, newType});
        ValidateHelper.throwExceptionIfVoid(syncUnit, "syncUnit");
        ValidateHelper.throwExceptionIfVoid(newType, "newType");
        // The existing unit must pass SyncUnitValidator before the unit manager changes its type.
        // The result is the unit returned by sum.changeType.
        SyncUnitValidator.throwExceptionIfInvalidSyncUnit(syncUnit);
        SyncUnit result = this.sum.changeType(syncUnit, newType) ;
        logger.exiting(CLASS_NAME, "changeType", result);
        return result;
    }
    /*
     * (non-Javadoc)
     * Method to Initialize the components.
     */
    void initialize() {
                
        // Contributions must be registered before syncServices.initialize and
        // typeServices.initialize run, so that both see the factories and services.
        this.populateSyncServices();
        this.populateSyncTypeServices();
        this.syncServices.initialize();
        this.typeServices.initialize();
        // sum receives the shared services, data store, event sources and asm. At this point asm
        // has not yet been initialized.
        this.sum.initialize(this.syncServices, this.typeServices, smData, ess, asm);
        this.sjm.initialize();
        // sem and the shared data store are prepared after the managers that feed them.
        this.sem.intialize();
        this.smData.intialize();
    }
    
    /*
     * (non-Javadoc)
     * Method to reconcile the components. 
     */
    void reconcileServices() {
         // Package-private pass-through to the sync services. It has no caller in this class.
         this.syncServices.reconcileServices();        
    }
    
    /*
     * (non-Javadoc)
     * Method to terminate the components.
     */
    void terminate() {
        
        // Children are stopped in a fixed order: type and sync services first, then the unit, job
        // and auto-sync managers, and the event manager and shared data store last.
        this.typeServices.terminate();
        this.syncServices.terminate();
        this.sum.terminate();
        this.sjm.terminate();
        this.asm.terminate();
        this.sem.terminate();
        this.smData.terminate();
        // Empties the playback log, just as getInstance does after creating an instance.
        SyncManagerPlaybackLog.getSingleton().clearLogFile();
    }    
        
    /*
     * Initialize the components after the services are registered with SyncManager.
     */
    void intializeServices() {
        logger.entering(CLASS_NAME, "initializeServices");        
        // Starts the registered sync services. getInstance calls this after initialize, once all
        // startup contributions are known.
        this.syncServices.initializeServices();
        // asm is connected to the job manager and unit manager only after both have been
        // initialized.
        this.asm.intialize(this.sjm, sum);
        // From here on, asm's events also pass through sem to manager listeners.
        this.asm.addSyncEventListener(this.sem);
        logger.exiting(CLASS_NAME, "initializeServices");
    }
    
    /**
     * Process the contributions to <code>com.ibm.rcp.sync.syncServices</code> and add them to the
     * {@link SyncServices} object, so they can be instantiated.
     */
    private void populateSyncServices() {
        // Reads every extension already contributed to the sync-services point when the manager
        // starts.
        IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
                "com.ibm.rcp.sync.syncServices");
        // A missing extension point is logged as SEVERE, and no sync service factory is
        // registered.
        if (extensionPoint == null) {
            logger.logp(Level.SEVERE, CLASS_NAME, "populateSyncServices",
                    Messages.PtSyncServices_null);
        }
        else {
            try {
                IExtension[] extensions = extensionPoint.getExtensions();
                for (int i = 0; i < extensions.length; i++) {
                    IConfigurationElement[] elements = extensions[i].getConfigurationElements();
                    // factory and type are declared per extension but reassigned for each matching
                    // element, so every element is judged on its own attributes.
                    SyncServiceFactory factory = null;
                    String type = null;
                    for (int j = 0; j < elements.length; j++) {
                        if ("syncService".equals(elements[j].getName())) {
                            // Instantiates the class named by "factoryClass". A failure here, or a
                            // failed cast, is caught below and ends the processing of all
                            // remaining extensions.
                            factory = (SyncServiceFactory) elements[j]
                                    .createExecutableExtension("factoryClass");
                            // id is optional; the type is used when it is not specified.
                            type = elements[j].getAttribute("id");                            
                            if ( type == null) type = elements[j].getAttribute("type");
                            
                            // A valid element needs a type and a factory. Otherwise a warning
                            // names the extension point and the contributor's name.
                            if (type != null && factory != null ) {
                                addSyncServiceFactory(factory, type);
                            }
                            else {
                                String msg = NLS.bind(Messages.Definition_Not_valid, new String[] {
                                        "com.ibm.rcp.sync.syncServices", elements[j].getContributor().getName() });
                                logger.logp(Level.WARNING, CLASS_NAME, "populateSyncServices", msg);
                            }
                        }
                    }
                }

                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, CLASS_NAME, "populateSyncServices",
                            "Processing com.ibm.rcp.sync.syncServices's extensions completed");
                }
            }
            catch (Exception ex) {
                logger.logp(Level.SEVERE, CLASS_NAME, "populateSyncServices",
                        Messages.Err_PtSyncServices, ex);
            }
        }
    }
    
    /**
     * Process the contributions to <code>com.ibm.rcp.sync.typeServices</code> and add them to the
     * {@link TypeServices} object, so they can be instantiated.
     */
    private void populateSyncTypeServices() {
        // The same scan as populateSyncServices, for "typeService" elements. Here a missing
        // extension point is only a warning.
        IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
                "com.ibm.rcp.sync.typeServices");
        if (extensionPoint == null) {
            logger.logp(Level.WARNING, CLASS_NAME, "populateSyncTypeServices",
                    Messages.PtTypeServices_null);
        }
        else {
            try {
                IExtension[] extensions = extensionPoint.getExtensions();
                for (int i = 0; i < extensions.length; i++) {
                    IConfigurationElement[] elements = extensions[i].getConfigurationElements();
                    TypeServiceFactory factory = null;
                    for (int j = 0; j < elements.length; j++) {
                        if ("typeService".equals(elements[j].getName())) {
                            factory = (TypeServiceFactory) elements[j]
                                    .createExecutableExtension("factoryClass");
                            // A non-null factory is passed to addTypeService, which asks it for
                            // its service at once.
                            if (factory != null ) {
                                addTypeService(factory);
                            }
                            else {
                                // A null factory yields a warning that names the extension point
                                // and the contributor.
                                String msg = NLS.bind(Messages.Definition_Not_valid, new String[] {
                                        "com.ibm.rcp.sync.typeServices", elements[j].getContributor().getName() });
                                logger.logp(Level.WARNING, CLASS_NAME, "populateSyncTypeServices", msg);
                            }
                        }
                    }
                }

                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, CLASS_NAME, "populateSyncTypeServices",
                            "Processing of com.ibm.rcp.sync.syncTypeServices's extensions completed");
                }
            }
            catch (Exception ex) {
                // Any exception ends the scan of type services and is logged as a warning, not as
                // SEVERE as for sync services.
                logger.logp(Level.WARNING, CLASS_NAME, "populateSyncTypeServices",
                        Messages.Err_PtTypeServices, ex);
            }
        }
    }
}
