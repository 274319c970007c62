package com.ibm.rcp.portal.app.internal.sync.application;

import com.ibm.rcp.portal.app.internal.sync.SyncEventSender;
import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.event.context.SyncUnitContext;

import java.util.Arrays;
import java.util.Vector;

/**
 * 
 * A class for handling sync unit listeners
 *
 */
public class ApplicationSyncBCSyncUnitEventListener implements SyncEventListener {
	
	/**
	 * Holds the uris of children that reached an end state. success turns false on the first
	 * failed child and stays false.
	 */
	private Vector finished =  new Vector(); 
	private SyncUnit syncUnit = null;
	private Vector childUrisVector;
	private boolean success = true;
	private SyncEventSender eventSender = null;
	private SyncManager syncManager = null;
	/**
     * Creates an object of ApplicationSyncBCSyncUnitEventListener
     * @param parent the parent sync unit for which this listener is being used
     * @param eventSender to send events when error occurs while synching the parent sync unit
	 * @param objects the uris of the child sync units to wait for
     */	
	public ApplicationSyncBCSyncUnitEventListener(SyncUnit parent,
			SyncEventSender eventSender, Object[] objects) {
		syncUnit = parent;
		// objects must not be null. The vector holds its own list of the uris.
		childUrisVector = new Vector(Arrays.asList(objects));
		this.eventSender = eventSender;
	}

	public void receive(SyncEvent event) {
		EventType t = event.getEventType();
		// The cast is not guarded here, so a context of another type throws to the caller.
		String uri = ((SyncUnitContext)event.getEventContext()).getSyncUnitUri();
		if(EventType.SYNC_STARTED_EVENT.equals(t)){
			// Do nothing
		}else if(EventType.SYNC_COMPLETED_EVENT.equals(t)){
			setStatus(uri, true);
		}else if(EventType.SYNC_ABORTED_EVENT.equals(t)){
			setStatus(uri, false);
		} else if(EventType.SYNC_PROGRESS_EVENT.equals(t)){
			// Progress events are ignored
		} else if(EventType.SYNC_ERROR_EVENT.equals(t)){
			setStatus(uri, false);
		} 

	}
	/**
	 * Helper method to record the end state of a child sync unit and, once all children
	 * have finished, report the overall result for the parent sync unit.
	 * @param uri the uri of the child sync unit
	 * @param b whether the child sync unit finished successfully
	 */
	private void setStatus(String uri, boolean b) {

		if(syncManager == null){
			// The manager is looked up on the first end event, not at construction.
			syncManager = SyncManagerFactory.getSyncManager();
		}
		if(!b){
			success = false;
		}
		// The listener detaches from each child once it ends. A failed lookup or detach is ignored
		// so the status is still recorded.
		try {
			(syncManager.getSyncUnit(uri)).removeSyncEventListener(this);
		} catch (Exception e){
			// ignored
		}
		if(finished.contains(uri)){
			return;
		}
		finished.add(uri);
		// Both tests are needed because a uri that is not a child may be added. With children {a,
		// b}, events a and c give size 2 but do not contain b.
		if((finished.size() == childUrisVector.size()) && finished.containsAll(childUrisVector))
		{
			// The parent unit must be an ApplicationSyncUnit. 100 marks success and 301 marks
			// error, the codes ApplicationSyncData records in its history.
			if(success){
				((ApplicationSyncData)((ApplicationSyncUnit)syncUnit).getInternalCore().getSyncData()).setLastSyncStatus(100);
				eventSender.sendEvent(EventType.SYNC_COMPLETED_EVENT, syncUnit);
				
			}
			else
			{
				((ApplicationSyncData)((ApplicationSyncUnit)syncUnit).getInternalCore().getSyncData()).setLastSyncStatus(301);
				// The error event is sent before the aborted event.
				eventSender.sendErrorEvent(syncUnit);
				eventSender.sendEvent(EventType.SYNC_ABORTED_EVENT, syncUnit);
			}
		}
	}

}
