package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Widget;

/**
 * Sent when a window is to be opened, shown, hidden or closed. Location and size are null when
 * the page asked for none; the bar flags tell which bars the new window should show.
 */
public class WindowEvent extends TypedEvent {
	private static final long serialVersionUID = -6183420296358393459L;

	public MozillaBrowser browser;

	public Point location;

	public Point size;

	public boolean addressBar;

	public boolean menuBar;

	public boolean statusBar;

	public boolean toolBar;

	public boolean required;

	WindowEvent(Widget widget) {
		super(widget);
	}
}
