/*
 * Carries new status bar text to StatusTextListener.changed as an SWT typed event.
 */
package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * @see StatusTextListener
 */
public class StatusTextEvent extends TypedEvent {
	private static final long serialVersionUID = -6096865637598201152L;

	/** the status bar text */
	public String text;

	/**
	 * Package-private, so only code in this package can create these events.
	 */
	StatusTextEvent(Widget widget) {
		super(widget);
	}
}
