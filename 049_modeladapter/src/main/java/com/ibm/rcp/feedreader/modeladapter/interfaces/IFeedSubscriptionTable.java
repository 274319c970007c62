package com.ibm.rcp.feedreader.modeladapter.interfaces;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

/**
 * This interface extends IFeedTable and adds subscription table specific methods.
 */
public interface IFeedSubscriptionTable extends IFeedTable {

	/**
	 * Returns a boolean representing defining the control's current visibility.
	 * @return true if the control is currently visible
	 */
	public boolean isVisible();

	/**
	 * Return the implementation's subscription table control.
	 *
	 * @return Control
	 */
	public Control getControl();

	/**
	 * Refresh the viewers contents.
	 */
	public void update();

	/**
	 * Set focus to the subscription table.
	 */
	public void setFocus();

	/**
	 * Show / hide the subscription table control.
	 */
	public void showControl(boolean show);

	/**
	 * Refresh the table viewer passing the fromCache flag.
	 * If fromCache true, the viewer will be refreshed from the
	 * in-memory content, otherwise will be refreshed from the
	 * persisted content.
	 *
	 * @param fromCache
	 */
	public void refresh(boolean fromCache);

	/**
	 * Return the subscription table.
	 *
	 * @return Viewer
	 */
	public Viewer getBaseViewer();
	
	/**
	 * Return the table SWT control reference.
	 *
	 * @return Table
	 */	
	public Table getTable();

	/**
	 * Return the implementation's subscription table control.
	 *
	 * @return StructuredViewer
	 */
	public StructuredViewer getStructuredViewer();
}
