package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * This event is sent when the progress changes. 
 */
public class ProgressEvent extends TypedEvent {
	private static final long serialVersionUID = -1867307319554002096L;
	
	/**
	 * Filled in by the sender. No range or relation between current and total is enforced here.
	 */
	public int current;
	public int total;

	ProgressEvent(Widget widget) {
		super(widget);
	}	
}
