package com.ibm.collaboration.realtime.ui.util;

import org.eclipse.swt.widgets.Control;

/**
 * Sends an application-defined accessibility event for a control to assistive technologies.
 */
public class CustomAccessibleEvent {

	/**
	 * Sends the event of the given id for the given child id of the control; platforms that do
	 * not know the event id ignore it.
	 */
	public static void notifyEvent(Control control, int eventId, int childId) {
		if (control != null && !control.isDisposed()) {
			control.getAccessible().sendEvent(eventId, Integer.valueOf(childId));
		}
	}
}
