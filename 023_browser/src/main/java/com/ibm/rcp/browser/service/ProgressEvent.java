package com.ibm.rcp.browser.service;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * The progress of loading the current page: the work done of the whole.
 */
public class ProgressEvent extends TypedEvent {

	private static final long serialVersionUID = 1L;

	private int current;

	private int total;

	public ProgressEvent(Widget widget) {
		super(widget);
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
