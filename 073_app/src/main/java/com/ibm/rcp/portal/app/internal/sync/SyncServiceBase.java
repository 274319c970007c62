package com.ibm.rcp.portal.app.internal.sync;

import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.event.context.SyncUnitContext;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.util.SyncEventSource;
import com.ibm.rcp.sync.service.sync.SyncService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for sync services. Manages the sync event source and listeners
 * and provides a utility to persist resumable sync lists.
 */
public abstract class SyncServiceBase implements SyncService, SyncEventListener {

	protected static final CaiPlugin thisPlugin = CaiPlugin.getDefault();
	
	protected static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
	
	private SyncEventSource ses; 
	protected CompositeApplicationAdapterService adapterService;
	
	/**
	 * Initializes this SyncService. If it is overridden in a subclass the first typed parameter
	 * defines the service specific configuration which was used to register
	 * the SyncService in the initService()-method of the SyncServiceFactory            
	 *
	 * @throws SyncException   
	 *          if something fails during initialization.                
	 */  
	public void initialize() throws SyncException {
		// The event source must exist before anything attaches to it. Until initialize has run,
		// add, remove and getSyncEventSource work on a null source.
		ses = new SyncEventSource();
		adapterService = CaiPlugin.getDefault().getAdapterService();
		// The service listens to its own events so that receive sees every start and end it sends.
		ses.attach(this);
	}
	 
	/**
	 * Receive a synchronization event. This method is invoked, when a sync-event is sent to the
	 * listener from the SyncService. 
	 *
	 * @param event the SyncEvent.          
	 */  
	public void receive(SyncEvent event) {
		EventType t;
		String uri;
		try {
			t = event.getEventType();
			// If the context is not a SyncUnitContext, the cast throws. The event is then only
			// logged and changes nothing.
			uri = ((SyncUnitContext)event.getEventContext()).getSyncUnitUri();
			// A start adds the uri through modifyArray. Completed, error and aborted events remove
			// it. Progress and other types leave it as it is.
			if(t == EventType.SYNC_STARTED_EVENT){
				modifyArray(uri, true);
			}else if((t == EventType.SYNC_COMPLETED_EVENT)||(t == EventType.SYNC_ERROR_EVENT)
					||(t ==EventType.SYNC_ABORTED_EVENT)){
					modifyArray(uri, false);
			}					
		}catch(ClassCastException e){
			logger.log(Level.WARNING, "not a syncUnit",e);
		}
	}
	
	/**
	 * Terminates this SyncService. Does nothing here.
	 */  
	public void terminate() {


	}
	
	/**
	 * Pauses the sync service. Does nothing here.
	 */
	public void pauseSync(String uri) throws SyncException {

		
	}

	/**
	 * Resumes the sync service. Does nothing here.
	 */
	public void resumeSync(String uri) throws SyncException {

		
	}
	
	/**
	 * Attach a sync event listener so that the listener can listen for synchronization events.
	 *
	 * @param l the sync event listener.
	 */
	public void addSyncEventListener(SyncEventListener l) {
		ses.attach(l); 
	}

	/**
	 * Detach a sync event listener. After this method is invoked, no synchronization event will 
	 * be sent to the specified listener.
	 *
	 * @param l the sync event listener.
	 */
	public void removeSyncEventListener(SyncEventListener l) {
		ses.detach(l); 
	}
	
	/**
	 * Retrieve the source of sync event.
	 *
	 * @return SyncEventSource the source of sync event.          
	 */  
	public SyncEventSource getSyncEventSource() {
		return ses;
	}

	/* Hook called when a sync process starts (add) or ends; does nothing here.*/
	public synchronized void modifyArray(String uri, boolean add) {

	}
	
	/**
	 * This is a utility function to write resumable list in a file.
	 * @param dirPath path for storing the resumable list
	 * @param fileName name of the file 
	 * @param resumableList object as the resumable list
	 */
	public void writeSyncList(String dirPath, String fileName, Object resumableList) {
		// Save the resume list for the next startup
		try {
			File d = new File(dirPath);
			boolean success = true;
			// mkdir creates only the last directory level, so a missing parent means nothing is
			// written. If dirPath exists as a plain file, nothing is written either.
			if (!d.isDirectory()) {
				success = d.mkdir();
			}
			if (d.isDirectory() && success) {
				String filePath = dirPath + "/" + fileName;
				// An existing file of the same name is overwritten. The list must be serializable,
				// or writeObject throws and the failure is logged below.
				FileOutputStream fos = new FileOutputStream(filePath);
				try {
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(resumableList);
					oos.close();
				} finally {
					fos.close();
				}
			}
		}
		catch (Exception na) {
			// Every failure is only logged, and the caller is never told the list was not saved.
			logger.log(Level.WARNING, "could not persist sync unit to resume", na);
		}
	}

}
