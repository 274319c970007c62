package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * This class is used as an event data holder between the DomBrowser component and the alert event external listener
 */
public class AlertEvent extends TypedEvent {

	private static final long serialVersionUID = -7554886033587653028L;

    /**
     * The text of the Alert Dialog that needs to be popuped (with this event) is stored here
     */
    public String alertText;

	/**
	 * The title of the Alert Dialog that needs to be popuped (with this event) is stored here
	 */
	public String alertTitle;

	/**
	 * Whether the default Alert Dialog is to be used for this event
	 */
	public boolean useDefaultDialog;

    /**
	 * Alert Event constructor
	 * @param browser - An AlertEvent is Created with this Browser widget
	 */
	public AlertEvent(Widget browser) {
		// The alert fields start as null and false until the sender or a listener fills them in.
		super(browser);
	}

	/**
	 * The String representation of the alert event
	 * @return the string representation of the alert event
	 */
	public String toString() {
		String string = super.toString();
		// This drops the closing brace of the TypedEvent text, appends the alert fields, then
		// closes it again. For example, "AlertEvent{...}" becomes "AlertEvent{... Alert Dialog
		// Title=t ...}".
		return string.substring(0, string.length() - 1) +
		" Alert Dialog Title=" + alertTitle + //$NON-NLS-1$
		" Alert Dialog Text=" + alertText + //$NON-NLS-1$
		" Whether to use the default Alert Dialog=" + useDefaultDialog + "}";	 //$NON-NLS-1$//$NON-NLS-2$
	}
}
