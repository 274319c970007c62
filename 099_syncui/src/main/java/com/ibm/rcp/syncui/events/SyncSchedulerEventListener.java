package com.ibm.rcp.syncui.events;

import com.ibm.rcp.sync.service.scheduler.SchedulerEventListener;
import com.ibm.rcp.syncui.views.SyncView;

import java.util.Date;
import java.util.logging.Logger;

/**
 * This class is responsible for receiving the sync scheduler change events and
 * do the right action.
 */
public class SyncSchedulerEventListener implements SchedulerEventListener {
	/** Class name */
	private static final String CLASS_NAME = SyncSchedulerEventListener.class.getName();
	
	/** Package name */
	private static final String PKG = SyncSchedulerEventListener.class.getPackage().getName();
	
	/** 
	 * Logger
	 */
	private static Logger logger =  Logger.getLogger(PKG);
	
	/**
	 * Constructor
	 */
	public SyncSchedulerEventListener(SyncView view) {				
		this.view = view;
	}	

	/** The view that registered this listener (each window's sync page has its own). */
	private final SyncView view;

	/**
	 * Update the time when the next sync job is next to run 
	 * @param syncUnitURI the sync unit URI
	 * @param nextTime next sync time
	 * @see SchedulerEventListener#updateNextSyncTime(String, java.util.Date)
	 */
	public void updateNextSyncTime( final String syncUnitURI, Date nextTime ) {
		logger.entering( CLASS_NAME, "updateNextSyncTime", new Object[]{syncUnitURI, nextTime} );
		// The heading bar is redrawn only while the view is shown. The URI and the time appear
		// only in the trace log.
		if (view.isShown())
			view.refreshHeadingBar();
		
		logger.exiting( CLASS_NAME, "updateNextSyncTime" );
	}

	/**
	 * Cancel any related sync jobs information.
	 * @param syncUnitURI the sync unit URI
	 * @see SchedulerEventListener#cancelAnyScheduledJobs(String)
	 */
	public void cancelAnyScheduledJobs( final String syncUnitURI ) {
		logger.entering( CLASS_NAME, "cancelAnyScheduledJobs", syncUnitURI );
		
		// This does the same as updateNextSyncTime: it redraws the heading bar if the view is
		// shown, whatever the unit URI.
		if (view.isShown())
			view.refreshHeadingBar();
		
		logger.exiting( CLASS_NAME, "cancelAnyScheduledJobs" );
	}		
}
