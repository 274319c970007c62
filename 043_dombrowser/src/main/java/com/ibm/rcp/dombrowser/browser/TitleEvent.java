/*
 * Carries a browser's new title to TitleListener.changed as an SWT typed event.
 */
package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * @see TitleListener
 */
public class TitleEvent extends TypedEvent {
	private static final long serialVersionUID = -5958180462045938755L;

	/** the new title */
	public String title;

	/**
	 * Package-private, so only code in this package can create these events.
	 */
	TitleEvent(Widget widget) {
		super(widget);
	}
}
