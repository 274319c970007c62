/*
 * Single callback receiving a FocusChangedEvent with the focused widget and bounds.
 */
package com.ibm.rcp.swt.events;

public interface IFocusChangedListener {
	public void focusChanged(FocusChangedEvent event);
}
