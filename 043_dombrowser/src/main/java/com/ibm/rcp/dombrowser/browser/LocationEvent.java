package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * Sent when the location of the browser is about to change (changing; doit false cancels it) and
 * when it has changed (changed). top tells whether the top window, not a frame, changes.
 */
public class LocationEvent extends TypedEvent {
	private static final long serialVersionUID = 3283472358743275309L;

	public String location;

	public boolean top;

	public boolean doit;

	LocationEvent(Widget widget) {
		super(widget);
	}
}
