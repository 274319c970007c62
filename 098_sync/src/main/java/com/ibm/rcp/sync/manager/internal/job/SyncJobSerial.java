package com.ibm.rcp.sync.manager.internal.job;

import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.internal.Messages;
import com.ibm.rcp.sync.manager.internal.SyncCompletedListener;
import com.ibm.rcp.sync.manager.internal.SyncServices;
import com.ibm.rcp.sync.manager.internal.TypeServices;
import com.ibm.rcp.sync.manager.internal.util.LoggerHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * <p>This SyncJob synchronizes all its SyncUnits serially, one after another.
 * On cancelling this Job, sync for all units is cancelled.</p>
 */
public class SyncJobSerial extends SyncJob {

    private static final String CLASS_NAME = SyncJobSerial.class.getName(); 
	@SuppressWarnings("hiding")
	private static final String PKG = SyncJobSerial.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);
    
    /**
     * Constructor.
     * @param syncUnits The SyncUnits being synchronized.
     * @param syncServices the sync services 
     * @param typeServices the type services to be used
     * @throws SyncException when the syncservce id is not found for the type
     */
    public SyncJobSerial(SyncUnit[] syncUnits, SyncServices syncServices, TypeServices typeServices) throws SyncException {
        super(syncUnits, syncServices, typeServices);
        
    	if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME,"<constructor>", LoggerHelper.format(syncUnits));
		}
    	if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME,"<constructor>",getJobId());
		}
    }
    
	/**
	* Performs the synchronous SyncUnit synchronization.
	*/
	protected IStatus run(IProgressMonitor monitor) {
		logger.entering(CLASS_NAME,"run", getJobId());
        try {
        	this.eventHandler.sendJobStartEvent();
        	// The first exception ends the loop, so later units are never passed to sync. The
        	// aborted event is then sent in place of the completed event.
        	for (int i = 0; i < this.units.length && !monitor.isCanceled(); i++) {
        		SyncUnit unit = this.units[i];
                String serviceID = this.tss.getSyncServiceIdForType(unit);
					// Each unit gets its own SyncCompletedListener, bound to that unit.
					SyncCompletedListener listener = new SyncCompletedListener();
					listener.setUnit(unit);
					this.sss.sync(serviceID, unit, listener);
			}
        	if (monitor.isCanceled()) {
        		logger.exiting(CLASS_NAME,"run",Status.CANCEL_STATUS);
        		return Status.CANCEL_STATUS;
        	}
        	this.eventHandler.sendJobCompletedEvent();
        }
		catch (Exception e) 
		{
			logger.logp(Level.WARNING, CLASS_NAME, "run", 
					NLS.bind(Messages.EX_Job, getJobId(), e), e); //$NON-NLS-1$
			this.eventHandler.sendJobAbortedEvent();
        }
        logger.exiting(CLASS_NAME,"run",Status.OK_STATUS);
       	// Returns OK even after a failure. The failure shows only in the log and the aborted
       	// event.
       	return Status.OK_STATUS;
	}
    /**
     * Cancels the Sync for the SyncUnits for which this Job is created.
     * @throws SyncException when the syncservce id is not found for the type 
     */
    public void cancelJob() throws SyncException{
        // Unlike SyncJobParallel, the back end syncs of the units are cancelled before the Job
        // itself. A SyncException from that step skips both the Job cancel and the aborted event.
        cancelSyncUnits(this.units);
        super.cancel();
        this.eventHandler.sendJobAbortedEvent();
    }
    
	/**
     * Cancels the sync for the list of sync units
     * @param units the sync units for which the sync is cancelled
     * @throws SyncException when the syncservce id is not found for the type
     */
    private void cancelSyncUnits(SyncUnit[] units) throws SyncException {
    	for( int i = 0; i < units.length; i++) {
            this.sss.cancelSync(units[i].getUri());
        }
    }
}
