package com.ibm.rcp.sync.manager.internal.job;

import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.internal.Messages;
import com.ibm.rcp.sync.manager.internal.SyncServices;
import com.ibm.rcp.sync.manager.internal.TypeServices;
import com.ibm.rcp.sync.manager.internal.util.LoggerHelper;

import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * <p>A SyncJobParallel is used for parallel synchronization.  It is responsible for grouping all the sync units together
 * in separate lists based on their sync service ID.  Once the various lists are built,
 * it will create an array of SyncJob objects and schedule a job for it.
 * Each SyncJob in the array will tell the sync service of sync unit in the 
 * list to sync all the units together. 
 * </p>
 * <p>
 * When a Job is cancelled, the sync of each of its units is cancelled for the back end server.
 * The job is cancelled and a sync aborted event is sent.
 * </p>
 *
 */
public class SyncJobParallel extends SyncJob {

    private static final String CLASS_NAME = SyncJobParallel.class.getName(); 
	@SuppressWarnings("hiding")
	private static final String PKG = SyncJobParallel.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);
    
    /**
     * SyncJobs that must be created and scheduled if multiple SyncServices 
     * are involved while this Job is run.
     */
    private SyncJob[] syncJobs;
    
    /**
     * Indicates whether or not SyncJobs must be created and scheduled.
     */
    private int containedJobCount = 0;
    
    /**
     * Constructor
     * @param syncUnits The SyncUnits to be synchronized.
     * @param syncServices the SyncServices instance being used by Sync Service
     * @param typeServices the type services instance used by the sync service
     * @param calledRecursively if this is called for one sync service
     * @throws SyncException when the syncservce id is not found for the type
     */
    public SyncJobParallel(SyncUnit[] syncUnits, SyncServices syncServices, TypeServices typeServices, boolean calledRecursively) throws SyncException {
    	super(syncUnits, syncServices, typeServices);
    	
    	if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME,"<constructor>", LoggerHelper.format(syncUnits));
		}
    	// A recursive call builds a leaf job whose units all belong to one service, so it never
    	// splits again and syncJobs stays null.
    	if (calledRecursively) {
    		containedJobCount = 0;
    	}
    	else {
	    	// Each distinct sync service id becomes one group. Units keep their input order within
	    	// a group, but the order of the groups follows HashMap iteration.
	    	HashMap<String, Vector> segregatedSyncUnits = segregate(syncUnits);
	    	
			Object[] result = segregatedSyncUnits.keySet().toArray();
			// The array is sized even when there is only one group. In that case containedJobCount
			// stays 0, the null slots are never read, and this job syncs the units itself.
			this.syncJobs = new SyncJob[result.length];
			//If the result is greater than 1, then we have sync units from different back ends.
			if (result.length > 1)
			{
				// A non-zero count means this job only schedules sub jobs and syncs nothing
				// itself. For example, units of services A, A and B give two sub jobs and a count
				// of 2.
				containedJobCount = result.length;
				for( int i = 0; i < result.length; i++) {
					Vector<SyncUnit> vector = segregatedSyncUnits.get((String)result[i]);
					SyncUnit[] units = vector.toArray(new SyncUnit[vector.size()]);
					// Passing true stops the sub job from segregating its units again.
					SyncJobParallel job = new SyncJobParallel(units,syncServices,typeServices, true);
					this.syncJobs[i] = job;
					
					//If sync units are from different back ends, use a rule so that jobs are synchronized.
					//We schedule the sub jobs of this rule while running the parent job. 
					job.setRule(new SchedulingRule());
				}
			}
			else
			{
				containedJobCount = 0;
			}
    	}
    	if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME,"<constructor>",getJobId());
		}
    }
    
    /**
     * Returns a HashMap of Vectors categorising the SyncUnits
     * by the SyncServiceId of the Type to which they belong.
     * @param syncUnits the syncunits to providers for
     * @return hash map representing each set of units with their provider
     * @throws SyncException when the syncservce id is not found for the type
     */
    private HashMap<String, Vector> segregate(SyncUnit[] syncUnits) throws SyncException {
    	HashMap<String, Vector> segregatedSyncUnits = new HashMap<String, Vector>(); 
    	for( int i = 0; i < syncUnits.length; i++) {
            String serviceID = this.tss.getSyncServiceIdForType(syncUnits[i]);
            if ( segregatedSyncUnits.containsKey(serviceID)) {
    			segregatedSyncUnits.get(serviceID).add(syncUnits[i]);
    		} else {
    			Vector<SyncUnit> newList = new Vector<SyncUnit>();
    			newList.add(syncUnits[i]);
    			segregatedSyncUnits.put(serviceID, newList);
    		}
        }
    	return segregatedSyncUnits;
    }
    
	/**
	 * Performs the synchronous SyncUnit synchronization grouping the Sync Units together.
	 * in separate lists based on their sync service ID.  Once the various lists are built,
	 * it will create an array of SyncJob objects and schedule a job for it. Each SyncJob in 
	 * the array will tell the sync service of sync unit in the list to sync all the units together. 
	 */
    protected IStatus run(IProgressMonitor monitor) {
        
    	logger.entering(CLASS_NAME,"run", getJobId());
        this.eventHandler.sendJobStartEvent();
		// Sub jobs are only scheduled, not awaited, so run returns as soon as they are queued.
		if (containedJobCount > 0) {
			for (int i = 0; i < this.syncJobs.length; i++) {
				this.syncJobs[i].schedule();
			}
		}
		else {
			// Send the entire list at once. The back end
			// adapter will take care of calling sync unit sync.
	        if ( this.units.length > 0 ) {
	        	try {
		        	// The service id of the first unit stands for all units. This holds because a
		        	// job that reaches this branch has units of only one service. An empty unit
		        	// array skips the sync.
		        	SyncUnit unit = this.units[0];
		            String serviceID = this.tss.getSyncServiceIdForType(unit);
		            logger.logp(Level.FINEST, CLASS_NAME, "run", "Syncing " + serviceID); //$NON-NLS-1$ //$NON-NLS-2$
		            this.sss.sync(serviceID, this.units, true);
	        	} catch(Exception e) {
	        		logger.logp(Level.WARNING, CLASS_NAME, "run", 
	        				NLS.bind(Messages.EX_Job, getJobId(), e), e); //$NON-NLS-1$ 
	        		// report the units of this job as aborted
	        		this.eventHandler.createSyncAbortedEvent(this.units, e);
	        	}
	        }
		}
        logger.exiting(CLASS_NAME,"run", Status.OK_STATUS);
		return Status.OK_STATUS;
	}
    
    /**
     * Cancels the Sync for the SyncUnits for which this Job is created.
     * @throws SyncException when the syncservce id is not found for the type 
     */
    public void cancelJob() throws SyncException{
        
    	// The Job itself is cancelled first, so a job that is still waiting does not start. The
    	// back end syncs of its units are cancelled after that.
    	super.cancel();
    	
    	// For a split job, the units and the Jobs of the sub jobs are cancelled directly without
    	// calling their cancelJob. The only SYNC_ABORTED event therefore comes from this job's
    	// handler.
    	if ( this.containedJobCount != 0 ) {
    		for( int i = 0; i < syncJobs.length; i++) {
    			cancelSyncUnits(syncJobs[i].units);
    			syncJobs[i].cancel();
    		}
    	}
    	else {
    		cancelSyncUnits(this.units);
    	}
		
    	// Send the sync aborted event with whatever the event handler 
    	// had built up
    	this.eventHandler.sendJobEvent(EventType.SYNC_ABORTED_EVENT);
    }
    
    /**
     * Cancels the sync for the list of sync units
     * @param units The sync units
     * @throws SyncException when the syncservce id is not found for the type
     */
    private void cancelSyncUnits(SyncUnit[] units) throws SyncException {
    	for( int i = 0; i < units.length; i++) {
            this.sss.cancelSync(units[i].getUri());
        }
    }
}
