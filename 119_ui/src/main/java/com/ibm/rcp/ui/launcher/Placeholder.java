/*
 * Wraps a tab item so dispose listeners can be attached to it through the placeholder.
 */
package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.swt.swidgets.STabItem;

import org.eclipse.swt.events.DisposeListener;

public class Placeholder {

	private STabItem item;

	public Placeholder(STabItem item) {
		super();
		this.item = item;
	}

	public void addDisposeListener(DisposeListener listener) {
		item.addDisposeListener(listener);
		
	}

}
