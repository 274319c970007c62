package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.widgets.Event;

/**
 * Called on status change, and returns the updated margin status list.
 */
public interface IStatusChangeListener {
	
	// Returns the modified list of TableMarginStatus items.
    public TableMarginStatus[] StatusChanged(Event event);
}
