/*
 * Makes a ui placeholder usable where the jface Placeholder type is expected, forwarding dispose
 * listener registration to it.
 */
package com.ibm.rcp.ui.internal.launcher.bridges;

import com.ibm.rcp.jface.launcher.Placeholder;
import com.ibm.rcp.swt.swidgets.STabItem;

import org.eclipse.swt.events.DisposeListener;

public class PlaceholderWrapper extends Placeholder {

	private com.ibm.rcp.ui.launcher.Placeholder placeholder;

	private PlaceholderWrapper(STabItem sTabItem) {
		super(sTabItem);
	}

	public PlaceholderWrapper(com.ibm.rcp.ui.launcher.Placeholder placeholder) {
		// The superclass gets no tab item; the wrapped ui placeholder handles listener
		// registration.
		super(null);
		this.placeholder = placeholder;
	}
	public void addDisposeListener(DisposeListener listener)
	{
		// Listeners are ignored when no placeholder was wrapped.
		if(placeholder!=null)
		placeholder.addDisposeListener(listener);
	}
}
