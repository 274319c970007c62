// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): a status bar that shows
// one of several status lines.
package com.ibm.workplace.ui.widgets.statusbar;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class SMultiStatusBar extends Canvas {

	private final List _statusLines = new ArrayList();

	public SMultiStatusBar(Composite parent, int style) {
		super(parent, style);
	}

	/** Removes the status line from the lines the bar can show. */
	public void removeStatusLine(IMultiStatusLine statusLine) {
		if (_statusLines.remove(statusLine) && !isDisposed()) {
			redraw();
		}
	}
}
