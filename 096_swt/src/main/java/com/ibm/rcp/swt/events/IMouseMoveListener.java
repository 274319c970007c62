/*
 * Callbacks receiving the raw SWT event on pointer enter and exit.
 */
package com.ibm.rcp.swt.events;

import org.eclipse.swt.widgets.Event;

public interface IMouseMoveListener {
	public void mouseEnter(Event event);
	public void mouseExit(Event event);
}
