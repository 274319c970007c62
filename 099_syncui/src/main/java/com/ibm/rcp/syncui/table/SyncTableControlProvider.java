/*
 * Builds the SWT controls placed in cells of the sync table and keeps them in step with each row.
 * getCellControl either creates the control for a cell that has none or refreshes the existing
 * one: check buttons in the enabled column, check buttons in the priority column for
 * non-subordinate rows, and a progress bar in the status column. Enabled check buttons of rows for
 * the same sync unit, including clone rows whose URI carries URI_SEPARATOR, share one listener
 * keyed by the bare unit URI, so toggling one updates them all and their child items.
 */
package com.ibm.rcp.syncui.table;

import com.ibm.rcp.jface.viewers.IControlProvider;
import com.ibm.rcp.swt.swidgets.table.ControlLayoutData;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.syncui.SyncPageMessages;
import com.ibm.rcp.syncui.views.SyncView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;

public class SyncTableControlProvider implements IControlProvider 
{
	/** class name */
	private static final String CLASS_NAME = SyncTableControlProvider.class.getName();
	/** package */
	private static final String PKG = SyncTableControlProvider.class.getPackage().getName();
	/** logger */
	private static Logger logger = Logger.getLogger(PKG);
	
	/** onOffListeners */
	private HashMap onOffListeners = new HashMap();

	/**
	 * One layout object is shared by every control created here; leftMargin is reassigned to 10
	 * before each use, so a change to it affects all controls at once.
	 */
	private ControlLayoutData layout = null;
	
	private static SyncManager syncManager =  SyncManagerFactory.getSyncManager();

	/** The view whose table this provider fills (each window's sync page has its own). */
	private final SyncView view;
	
	/**
	 * Constructor.
	 */
	public SyncTableControlProvider(SyncView view)
	{
		super();
		this.view = view;
		
		layout = new ControlLayoutData();
		layout.topMargin = 5;
	}
	
	/** getCellControl */
	public Control getCellControl(Object element, int column) 
	{
		if (element instanceof SyncTableRow) {
			SyncTableRow row = (SyncTableRow) element;
			STableItem item = view.getTableViewer().getItem(element);
			Control control = item.getCell(column).getControl();
			Canvas body = view.getTableViewer().getTable().getBody();
			if (column == SyncTableColumns.COLUMN_ENABLED) {
				if (control == null) {
					Button btn = new Button(body, SWT.CHECK);
					
					String uri = row.getSyncUnitUri();
					// Strip the clone suffix so a clone row such as "u1<&>p" resolves to unit
					// "u1", both for the unit lookup and as the listener key.
					int idx = uri.indexOf(SyncTableContentProvider.URI_SEPARATOR);
					if (idx != -1) uri = uri.substring(0, idx);
					
					// Determine if this row should be enabled or disabled
					if (row.isSubordinate) {
						String pUri = row.getParentUri();
						
						try {
							SyncUnit parentUnit = syncManager.getSyncUnit(pUri);
							SyncUnit unit = syncManager.getSyncUnit(uri);
							
							if (parentUnit != null && unit != null) {
								// For a subordinate row the button is greyed out when the parent
								// unit is disabled; the selection set here is replaced by the
								// row's own flag just below, so only the enabled state from this
								// block stays.
								btn.setSelection(unit.isEnabled());
								btn.setEnabled(parentUnit.isEnabled());
							}
						} catch (SyncException e) {
							logger.logp(Level.SEVERE, CLASS_NAME, "getCellControl", SyncPageMessages.err_syncui_getSyncUnitUris, e);
						}
					}
					
					// Set to the row's enabled flag.
					btn.setSelection(row.isEnabled());
					btn.setBackground(body.getBackground());
					layout.leftMargin = 10;
					btn.setLayoutData(layout);
					
					// The first row of a unit creates the listener and later clone rows join it
					// through addRow, so the same listener ends up on every enabled button of that
					// unit.
					OnOffChangedListener listener = (OnOffChangedListener)onOffListeners.get(uri);
					
					if (listener != null) {
						listener.addRow(row);
					} else {
						listener = new OnOffChangedListener(row);
						
						onOffListeners.put(uri, listener);
					}
					
					btn.addListener(SWT.Selection, listener);
					
					return btn;
				} else if (control instanceof Button) {
					Button btn = (Button)control;
					
					btn.setSelection(row.isEnabled());
					
					return btn;
				}
			} else if (column == SyncTableColumns.COLUMN_PRIORITY) {
				// Subordinate rows get no priority control, so their cell stays empty and null is
				// returned.
				if (control == null && !row.isSubordinate) {
					Button btn = new Button(body, SWT.CHECK);
					
					btn.setSelection(row.isHighPriority());
					btn.setBackground(body.getBackground());
					layout.leftMargin = 10;
					btn.setLayoutData(layout);
					
					btn.addListener(SWT.Selection, new PriorityChangedListener(row));
					
					return btn;
				} else if (control instanceof Button) {
					Button btn = (Button)control;
					
					btn.setSelection(row.isHighPriority());
					
					return btn;
				}
			} else if (column == SyncTableColumns.COLUMN_STATUS) {
				// A bar is created only for a progress rate of zero or more; a negative rate
				// leaves the cell empty until a later call sees a rate of zero or more.
				if (control == null || control.isDisposed()) {
					if (row.getProgressRate() >= 0) {
						ProgressBar progressBar = new ProgressBar(body, SWT.SMOOTH | SWT.SELECTED);
						progressBar.setMaximum(100);
						
						progressBar.setSelection(row.getProgressRate());
						
						layout.leftMargin = 10;
						progressBar.setLayoutData(layout);
						
						return progressBar;
					}
				} else if (control instanceof ProgressBar) {
					ProgressBar progressBar = (ProgressBar)control;
					
					// A rate of 100 or below zero ends the bar: it is disposed, the item's data
					// for this column is cleared and null is returned, so a later sync takes the
					// creation branch above again.
					if (row.getProgressRate() != 100 && row.getProgressRate() >= 0) {
						progressBar.setSelection(row.getProgressRate());
						
						return progressBar;
					} else {
						progressBar.setVisible(false);
						progressBar.dispose();
						
						item.setData(column, null);
						
						return null;
					}
				}
			}
		}
		
		return null;
	}
	
	private class PriorityChangedListener implements Listener {
		
		SyncTableRow row = null;
		
		PriorityChangedListener(SyncTableRow row) {
			this.row = row;
		}
		
		public void handleEvent(Event e) {
			if (e.widget instanceof Button) {
				Button btn = (Button)e.widget;
				
				row.setPriority(btn.getSelection());
			}
		}
	}
	
	private class OnOffChangedListener implements Listener {
		
		private ArrayList rows = new ArrayList();
		
		public OnOffChangedListener(SyncTableRow row) {
			rows.add(row);
		}
		
		public void addRow(SyncTableRow row) {
			rows.add(row);
		}
		
		/**
		 * For each row of the clicked unit, set its enabled flag, copy it to the other rows'
		 * checkboxes while skipping the clicked one, and push the state to that row's child items.
		 */
		public void handleEvent(Event e) {
			if (e.widget instanceof Button) {
				Button btn = (Button)e.widget;
				
				for (int i = 0; i < rows.size(); i++) {
					SyncTableRow match = (SyncTableRow)rows.get(i);
					match.setEnabled(btn.getSelection());
					
					STableItem item = view.getTableViewer().getItem(match);
					Control control = item.getCell(SyncTableColumns.COLUMN_ENABLED).getControl();
					if (control instanceof Button) {
						// Update the other checkboxes of the same sync unit.
						if (!((Button)control).equals(btn)) {
							((Button)control).setSelection(match.isEnabled());
						}
					}
					
					STableItem[] items = item.getItems();
					if (items != null && items.length > 0) {
						for (int j = 0; j < items.length; j++) {
							if (items[j] != null) {
								SyncTableRow row = (SyncTableRow)items[j].getData();
								
								Control ctrl = items[j].getCell(SyncTableColumns.COLUMN_ENABLED).getControl();
								
								// Children take the parent's state as their enabled flag, and
								// their checkbox is enabled or greyed out to match; the checkbox's
								// checked state is not changed here.
								row.setEnabled(btn.getSelection());
								
								if (ctrl instanceof Button) {
									((Button)ctrl).setEnabled(btn.getSelection());
								}
							}
						}
					}
				}
				
				// Menu status is refreshed once, after every row and child has been updated.
				view.refreshMenuStatus();
			}
		}
	}
}
