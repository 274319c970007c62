package com.ibm.rcp.syncui.events;

import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.syncui.table.SyncTableContentProvider;
import com.ibm.rcp.syncui.views.SyncView;

import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;

/**
 * This class is responsible for receiving the sync mgr change events and
 * do the right action.
 */
public class SyncManagerEventListener implements SyncEventListener {

	/** Class name */
	private static final String CLASS_NAME = SyncManagerEventListener.class.getName();
	
	/** Package name */
	private static final String PKG = SyncManagerEventListener.class.getPackage().getName();
	
	/** 
	 * Logger
	 */
	private static Logger logger =  Logger.getLogger(PKG);
	
	/**
	 * The content provider.
	 */
	private SyncTableContentProvider contentProvider = null;

	/** The view of the provider (each window's sync page has its own). */
	private SyncView view = null;

	
	/**
	 * Constructor
	 */
	public SyncManagerEventListener( SyncTableContentProvider contentProvider, SyncView view ) {		
		super();
		this.view = view;
		// This provider is reloaded whenever a sync unit or type is added or removed.
		this.contentProvider = contentProvider;
	}
	

	/**
	 * The receive method implementation.
	 * @see com.ibm.rcp.sync.manager.event.SyncEventListener#receive(com.ibm.rcp.sync.manager.event.SyncEvent)
	 */
	public void receive(final SyncEvent event) {
        logger.entering( CLASS_NAME, "receive", event );		

		// Only unit, type and scheduler change events are acted on. Every other event type is
		// ignored.
		final EventType eventType = event.getEventType();

		// These events refresh the TableViewer on the view
		if( EventType.SYNC_UNIT_ADDED_EVENT.equals(eventType) ||
			EventType.SYNC_UNIT_DELETED_EVENT.equals(eventType) || 
			EventType.TYPE_DELETED_EVENT.equals(eventType) ) {
			
			// Load the sync units and update the content provider
			contentProvider.reload();
			
			// The content provider was reloaded on the calling thread. The viewer refresh and
			// layout are posted to the UI thread with asyncExec, so receive returns without
			// waiting for the repaint.
			Display.getDefault().asyncExec( new Runnable() {
				public void run() {	
					view.getTableViewer().refresh();
					view.refreshLayout();
				}});
        } else if( EventType.SYNC_SCHEDULER_REMOVED_EVENT.equals(eventType) || EventType.SYNC_SCHEDULER_SET_EVENT.equals(eventType) ) {
        	//Refresh the scheduler info
        	view.refreshScheduleInfo();
        	
        }	        
  
        logger.exiting( CLASS_NAME, "receive" );		
	}	
		
}
