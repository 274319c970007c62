package com.ibm.rcp.browser.service;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * A change of the browser's location; a listener of <code>changing</code> may stop it.
 */
public class LocationEvent extends TypedEvent {

	private static final long serialVersionUID = 1L;

	private String location;

	private boolean doit = true;

	private boolean top = true;

	public LocationEvent(Widget widget) {
		super(widget);
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public boolean getDoit() {
		return doit;
	}

	public boolean isDoit() {
		return doit;
	}

	/**
	 * @return whether the location is the page's own, not one of its frames'
	 */
	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public void setDoit(boolean doit) {
		this.doit = doit;
	}
}
