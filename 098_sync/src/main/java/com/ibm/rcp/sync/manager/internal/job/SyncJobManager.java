package com.ibm.rcp.sync.manager.internal.job;

import com.ibm.rcp.sync.manager.SyncJobId;
import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.SyncUnitHierarchy;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.exception.SyncJobException;
import com.ibm.rcp.sync.manager.internal.Messages;
import com.ibm.rcp.sync.manager.internal.SyncServices;
import com.ibm.rcp.sync.manager.internal.TypeServices;
import com.ibm.rcp.sync.manager.internal.event.SyncEventPropagator;
import com.ibm.rcp.sync.manager.internal.filter.FilterHelper;
import com.ibm.rcp.sync.manager.internal.syncunit.SyncUnitManager;
import com.ibm.rcp.sync.manager.internal.util.LoggerHelper;

import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * The SyncJobManager creates, schedules and cancels SyncJobs.
 */

public class SyncJobManager {
	
	
	private static final String CLASS_NAME = SyncJobManager.class.getName(); 
	@SuppressWarnings("hiding")
	private static final String PKG = SyncJobManager.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);
	
	/**
	 * The sync services.
	 */
    private SyncServices syncServices;
    
    /**
     * The local type services
     */
    private TypeServices typeServices;
    
    /**
     * The local sync object helper
     */
    private SyncUnitManager syncUnitManager;
    
    /**
     * The event propagator of SyncEvents
     */
    private SyncEventPropagator eventPropagator;
    
    /**
     * The Cache for maintaining the state of all the SyncJobs involved in back end server sync.
     */
    private HashMap jobCache = new HashMap();
    
    /**
     * Constructor.
     * 
     * @param syncServices The SyncServices instance being used by Sync Service.
     * @param typeServices The type services instance being used by the Sync Service
     * @param syncUnitManager the sync unit manager
     */
    public SyncJobManager( SyncServices syncServices, TypeServices typeServices, SyncUnitManager syncUnitManager ) {
    	
        this.syncServices = syncServices;
        this.typeServices = typeServices;
        this.syncUnitManager = syncUnitManager;
        this.eventPropagator = new SyncEventPropagator();
    }
    
    
    /**
     * Creates and schedules a job to synchronize the given unit.
     * 
     * @param syncUnit the sync unit to sync
     * @return The SyncJobId holding the Id of the currently running job. 
     * @throws SyncException when an error occurred during synchronization
     */
    public SyncJobId sync(SyncUnit syncUnit) throws SyncException {

    	if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME,"sync",syncUnit);
		}
		
    	// The single unit is wrapped in a one-element array and always synced serially. A null
    	// result means the top-level filter dropped the unit.
    	SyncJobId id = sync(new SyncUnit[] {syncUnit}, false);
		
    	if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME,"sync",id);
		}
    	return id;
    }
    
    
    /**
     * Creates and schedules a job to synchronize the given units.
     * The backend sync should be performed on a sync service by sync service basis.
     * 
     * @param syncUnits the sync units to sync
     * @param allowParallelSync Indicates whether or not parallel sync is allowed.
     * @return The SyncJobId holding the Id of the currently running job. 
     * @throws SyncException when an error occurred during synchronization
     */
	public SyncJobId sync(SyncUnit[] syncUnits, boolean allowParallelSync)throws SyncException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME,"sync",new Object[]{LoggerHelper.format(syncUnits),allowParallelSync});
		}
		
		//The id of the scheduled job, null if no job was scheduled
		SyncJobId id = null;
		//Create a new SyncJob for above sync unit
		SyncJob newjob;
		
		// Only units that pass the "TopLevel" filter are synced. If none remain, no job is created
		// or cached and null is returned.
		SyncUnit[] filteredUnits = FilterHelper.applyFilter(syncUnits, "TopLevel");
		if(filteredUnits != null && filteredUnits.length != 0)
		{
			//If allowparallel is false, then create a serial job
			if(!allowParallelSync){
			// The serial job syncs the units one after another, in array order.
			newjob = new SyncJobSerial(filteredUnits, syncServices, typeServices);		
			}
			else{
			// False marks this as the outer job, so its constructor groups the units by sync
			// service and builds one sub job per service when more than one service is involved.
			newjob =  new SyncJobParallel(filteredUnits, syncServices, typeServices, false);
			}
			
			//attach the sync event listener to the job
			newjob.addSyncEventListener(this.eventPropagator);
			
			// The propagator is attached before scheduling so listeners also receive the start
			// event that run() sends first.
			newjob.schedule();
			// This id is the key that cancelSync and logDiscardedUnits use to find the job in
			// jobCache. cancelSync removes the entry again.
			id = newjob.getJobId();

			//Put the job id, job in the job cache map
			jobCache.put(id,newjob);
			
			// Builds the unit list for the info message with no separator after the last entry.
			// For example, units with uris a and b give "[a, b]".
			StringBuffer buf = new StringBuffer("[");
			for( int i = 0; i < filteredUnits.length; i++) {
				buf.append(filteredUnits[i].getUri());
	            
	            if ( i < filteredUnits.length-1 ) {
	            	buf.append(", ");
	            }
			}
			buf.append(']');
			if (logger.isLoggable(Level.INFO)) {
				logger.logp(Level.INFO, CLASS_NAME, "sync", NLS.bind(Messages.SyncJobManuallyStarted, id, buf));
			}
		} 
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME,"sync",id);
		}
		return id;
	}
    
    
    /**
     * Creates and schedules a job to synchronize the given units.
     * The backend sync should be performed on a sync service by sync service basis and follow
     * the hierarchy given.
     * 
     * @param hier the hierarchy
     * @param rootUri the uri
     * @param allowParallelSync Indicates whether or not parallel sync is allowed.
     * @return The SyncJobId holding the Id of the currently running job. 
     * @throws SyncException when an error occurred during synchronization
     */
	public SyncJobId sync(SyncUnitHierarchy hier, String rootUri, boolean allowParallelSync)throws SyncException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME,"sync",new Object[]{hier,rootUri,allowParallelSync});
		}
		
		// Unlike the array overload, no filter is applied here and a job is always created and
		// scheduled. The job also receives syncUnitManager, the hierarchy and the unit for
		// rootUri.
		SyncJob newjob;
		
		// get the uris from the hierarchy
		String[] uris = HierarchyHelper.getSyncUnitUris(hier, rootUri);	
		// get the sync units for those uris
		SyncUnit[] syncUnits = syncUnitManager.getSyncUnits(uris);
		// get the top level sync unit of the hierarchy
		SyncUnit topLevel = syncUnitManager.getSyncUnit(rootUri); 
		//If allowparallel is false, then create a serial job
		if (allowParallelSync) {
			newjob = new SyncJobHierarchyParallel1(syncUnits, syncServices, typeServices, syncUnitManager, hier, topLevel);
		}
		else {
			newjob = new SyncJobHierarchySerial1(syncUnits, syncServices, typeServices, syncUnitManager, hier, topLevel);			
		}
		
		//attach the sync event listener to the job
		newjob.addSyncEventListener(this.eventPropagator);
		
		newjob.schedule();
		SyncJobId id = newjob.getJobId();

		//Put the job id, job in the job cache map
		jobCache.put(id,newjob);
		
		// Lists every uri HierarchyHelper returned for rootUri, in the same "[a, b]" form as
		// above.
		StringBuffer buf = new StringBuffer("[");
		for( int i = 0; i < uris.length; i++) {
			buf.append(uris[i]);
            
            if ( i < uris.length-1 ) {
            	buf.append(", ");
            }
		}
		buf.append(']');
		
		if (logger.isLoggable(Level.INFO)) {
			logger.info(NLS.bind(Messages.SyncJobManuallyStarted, id, buf));
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME,"sync",id);
		}
		return id;

	}
	
	
	/**
     * Cancels the Sync corresponding to given Id.
     * @param id The SyncJobId corresponding to the SyncJob scheduled for given SyncUnits.
     * @throws SyncException when job id is not found
     */
    public void cancelSync(SyncJobId id) throws SyncException{        
		
    	if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME,"cancelSync");
		}
    	
    	// An id that was never issued, or was already cancelled and removed, fails with
    	// SyncJobException code 1.
    	if( !this.jobCache.containsKey(id) ) {
    		// 1: unknown job id
    		throw new SyncJobException(1,id);
    	}
    	SyncJob syncJob = (SyncJob)this.jobCache.get(id);
    	// Each job class has its own cancelJob, so the call is dispatched on the concrete type. An
    	// entry of any other SyncJob type is neither cancelled nor removed.
    	if ( syncJob instanceof SyncJobSerial) {
    		((SyncJobSerial)syncJob).cancelJob();
    		// The entry is removed only after cancelJob returns. If it throws a SyncException, the
    		// job stays in the cache.
    		jobCache.remove(id);
    		
    	} else if(this.jobCache.get(id) instanceof SyncJobParallel) {
    		((SyncJobParallel)syncJob).cancelJob();
    		jobCache.remove(id);
    		
    	} else if(this.jobCache.get(id) instanceof SyncJobHierarchySerial1) {
    		((SyncJobHierarchySerial1)syncJob).cancelJob();
    		jobCache.remove(id);
    	} else if(this.jobCache.get(id) instanceof SyncJobHierarchyParallel1) {
    		((SyncJobHierarchyParallel1)syncJob).cancelJob();
    		jobCache.remove(id);
    	}
    	if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME,"cancelSync");
		}
    }
    
    /**
	 * Adds a Sync Event listener to the list of available listeners.
	 * The listeners will be informed when a sync unit's state changes.
	 * @param listener The SyncEventListener.
	 */
    public void addSyncEventListener(SyncEventListener listener) {
    	// There is one propagator shared by every job this manager creates, so a listener receives
    	// events from all jobs, including ones that are already running.
    	this.eventPropagator.attach(listener); 
    }
    
    /**
	 * Removes a Sync Event listener from the list of available listeners.
	 * The listeners will be informed when a sync unit's state changes.
	 * @param listener The SyncEventListener.
	 */
    public void removeSyncEventListener(SyncEventListener listener) {
    	this.eventPropagator.detach(listener); 
    }
    
    /**
     * Initialize the SyncJobManager 
     * (at this time the job manager does not need to be explicitely initialized)
     */
    public void initialize() {
    
    }
    
    /**
     * Terminate the SyncJobManager 
     * (at this time the job manager does not need to be explicitely terminated)
     */
    public void terminate() {
    }
    
    /**
     * Logs the given sync units as discarded.
     * @param syncunits The array of discarded sync units
     * @param jobId the job id
     */
    public void logDiscardedUnits(SyncUnit[] syncunits, SyncJobId jobId) {
    	// Maps the units to their uris in the same order and delegates to the uri overload.
    	String[] uris = new String[syncunits.length];
		for( int i = 0; i < syncunits.length; i++) {
			uris[i] = syncunits[i].getUri();
		}
		logDiscardedUnits(uris, jobId);
    }
    
    /**
     * Logs the uris that are not among the units of the job with this id. With a null id, every
     * given uri is logged. A non-null id must be present in jobCache. Nothing is logged when all
     * uris match or the array is empty.
     */
    public void logDiscardedUnits(String[] uris, SyncJobId jobId) {
    	String[] unmatchedUris = null;
    	if (jobId != null) {
    		SyncJob job = (SyncJob) this.jobCache.get(jobId);
    		
			// Check if uris are part of the original syncunit array list
			Vector<String> tmpVector = new Vector<String>();
			for (int i=0; i<uris.length; i++) {
				boolean matchResult = false;
				for (int j=0; j<job.units.length; j++) {
					// Matching compares getUri() with equals. Order and duplicates of the
					// unmatched uris are kept. For example, uris {a, b, c} against job units a and
					// c logs "[b]".
					if (uris[i].equals(job.units[j].getUri())) {
						matchResult = true;
						break;
					}
				}
				if (matchResult == false) {
					tmpVector.add(uris[i]);
				}
				unmatchedUris = tmpVector.toArray(new String[tmpVector.size()]);
			}
		}

		else {
			unmatchedUris = uris;
		}
		
		// Log the discarded uris
		if (unmatchedUris != null && unmatchedUris.length != 0) {
			StringBuffer buf = new StringBuffer("[");
			for( int i = 0; i < unmatchedUris.length; i++) {
				buf.append(unmatchedUris[i]);
				
				if ( i < unmatchedUris.length-1 ) {
					buf.append(", ");
				}
			}
			buf.append(']');
			if (logger.isLoggable(Level.INFO)) {
				logger.info(NLS.bind(Messages.SyncJobDiscardedUris, buf, jobId));
			}
		}
    }
    
    
}
