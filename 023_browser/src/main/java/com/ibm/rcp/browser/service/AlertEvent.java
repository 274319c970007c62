package com.ibm.rcp.browser.service;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * A page shows an alert. A listener that shows the text itself turns the browser's dialog off.
 */
public class AlertEvent extends TypedEvent {

	private static final long serialVersionUID = 1L;

	private String alertText;

	private String alertTitle;

	private boolean useDefaultDialog = true;

	public AlertEvent(Widget widget) {
		super(widget);
	}

	public String getAlertText() {
		return alertText;
	}

	public void setAlertText(String alertText) {
		this.alertText = alertText;
	}

	public String getAlertTitle() {
		return alertTitle;
	}

	public void setAlertTitle(String alertTitle) {
		this.alertTitle = alertTitle;
	}

	public boolean getUseDefaultDialog() {
		return useDefaultDialog;
	}

	public void setUseDefaultDialog(boolean useDefaultDialog) {
		this.useDefaultDialog = useDefaultDialog;
	}
}
