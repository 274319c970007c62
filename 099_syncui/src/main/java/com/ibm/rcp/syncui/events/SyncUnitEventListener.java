/*
 * Keeps one table row in step with the sync events for its sync unit. Each recognized event type
 * sets the row's summary text and progress rate, or reloads its data, and then redraws that row on
 * the UI thread. Event types not handled here are ignored. The row and the view are fixed at
 * construction and shared with the UI runnable built in refreshRow.
 */
package com.ibm.rcp.syncui.events;

import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.event.context.ProgressContext;
import com.ibm.rcp.syncui.SyncPageMessages;
import com.ibm.rcp.syncui.table.SyncTableRow;
import com.ibm.rcp.syncui.views.SyncView;

import org.eclipse.swt.widgets.Display;

/**
 * This class is responsible for receiving the sync unit change events and
 * do the right action.
 */
public class SyncUnitEventListener implements SyncEventListener {

	/** 
	 * The sync table row
	 */
	private SyncTableRow row = null;

	/** The page whose table holds the row (each window's sync page has its own). */
	private final SyncView view;
	
	
	/**
	 * Constructor
	 */
	public SyncUnitEventListener( SyncTableRow row, SyncView view ) {
		super();
		this.row = row;
		this.view = view;
	}

	
	/**
	 * The receive method implementation.
	 * @see com.ibm.rcp.sync.manager.event.SyncEventListener#receive(com.ibm.rcp.sync.manager.event.SyncEvent)
	 */
	public void receive(final SyncEvent event) {
		final EventType eventType = event.getEventType();
		
		// The context is read for every event but only cast for progress events, where it is
		// expected to be a ProgressContext.
		final Object eventContext = event.getEventContext();		
		
		if( EventType.SYNC_STARTED_EVENT.equals(eventType) ) {
			this.row.setSummary(SyncPageMessages.str_syncui_table_summary_inProgress);
			// A new run always starts the row at 0 percent.
			this.row.setProgressRate(0);
			refreshRow(true);
		} else if( EventType.SYNC_COMPLETED_EVENT.equals(eventType) ) { 	    	    
			this.row.setSummary(SyncPageMessages.str_syncui_table_summary_ok);
			// Completed, aborted and error events all set the rate to -1 and reload the last-run
			// status, so the row shows how the run ended.
			this.row.setProgressRate(-1);
			this.row.loadLastRunStatus();
			refreshRow(true);
		} else if( EventType.SYNC_ABORTED_EVENT.equals(eventType) )	{ 	    	    
			this.row.setSummary(SyncPageMessages.str_syncui_table_summary_fail);
			this.row.setProgressRate(-1);
			this.row.loadLastRunStatus();
			refreshRow(true);	    	    
		} else if( EventType.SYNC_PROGRESS_EVENT.equals(eventType) ) { 	
			this.row.setSummary(SyncPageMessages.str_syncui_table_summary_inProgress);
			
			ProgressContext context = (ProgressContext)eventContext;
			int totalUnits = context.getTotalWorkUnits();
			int completedUnits = context.getCompletedWorkUnits();   	       	    		
			
			// Percent done, truncated by the int cast. For example, 30 of 120 units gives 3000 /
			// 120 = 25.0, which is stored as 25. Doing the math in double keeps 30 / 120 from
			// rounding down to 0 before the multiply.
			double rate = (double)completedUnits * 100/(double)totalUnits;
			this.row.setProgressRate((int)rate);
			// Passing false redraws only this row and skips the view's menu status refresh.
			refreshRow(false);

		} else if( EventType.SYNC_ERROR_EVENT.equals(eventType) ) { 	    		    	
			this.row.setSummary(SyncPageMessages.str_syncui_table_summary_fail);
			this.row.setProgressRate(-1);
			this.row.loadLastRunStatus();
			refreshRow(false);
		} else if( EventType.SYNC_UNIT_UPDATED_EVENT.equals(eventType) ) {
			//reload sync unit data
			this.row.reloadSyncUnitData();
			refreshRow(true);
        } else if( EventType.SYNC_PAUSED_EVENT.equals(eventType) ) {
			this.row.setSummary(SyncPageMessages.str_syncui_table_summary_paused);
			refreshRow(true);        	
        } else if( EventType.SYNC_RESUMED_EVENT.equals(eventType) ) {
			this.row.setSummary(SyncPageMessages.str_syncui_table_summary_inProgress);
			refreshRow(true);        	
        }	
	}	

	protected void refreshRow(final boolean refresh) {
		// SWT widgets may only be touched on the UI thread. syncExec runs the redraw there and
		// blocks the calling thread until it finishes.
		Display.getDefault().syncExec( new Runnable() {
			public void run() {
				if (refresh) {
					view.refreshMenuStatus();
				}
				view.getTableViewer().refresh(row);
			}});
	}
		
}
