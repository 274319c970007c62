/*
 * Base JFace action that, when run, shows an information dialog with its stored title and message
 * on the active shell of the current display. The constructor overloads default the style to a
 * push button and the tooltip to an empty string.
 */
package com.ibm.rcp.portal.app.ui.internal.membership.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class SimpleAction extends Action {

	protected String msg;

	protected String title;

	public SimpleAction(String text, int as, String toolTip, String title,
			String msg) {
		super(text, as);
		this
				.setText(text);
		this
				.setToolTipText(toolTip);
		this.title = title;
		this.msg = msg;
	}

	public SimpleAction(String text, String toolTip, String title, String msg) {
		this(text, IAction.AS_PUSH_BUTTON, toolTip, title, msg);
	}

	public SimpleAction(String text, int as, String title, String msg) {
		this(text, as, "", title, msg);
	}

	public SimpleAction(String text, String title, String msg) {
		this(text, IAction.AS_PUSH_BUTTON, title, msg);
	}

	@Override
	public void run() {
		// Display.getCurrent is null off the UI thread, so run must be called from the UI thread.
		MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
				title, msg);
	}

	/**
	 * Shows the given text in place of the stored message; the title stays the same.
	 */
	protected void run(String msg) {
		MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
				title, msg);
	}
}
