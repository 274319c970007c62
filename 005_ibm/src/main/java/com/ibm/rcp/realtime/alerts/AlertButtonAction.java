package com.ibm.rcp.realtime.alerts;

import org.eclipse.jface.action.Action;

/**
 * An action of an alert's tool bar; the tool bar tells it the alert window it acts on.
 */
public abstract class AlertButtonAction extends Action {

	protected AlertWindow alertWindow;

	public AlertButtonAction(String text, int style) {
		super(text, style);
	}

	public void setAlertWindow(AlertWindow alertWindow) {
		this.alertWindow = alertWindow;
	}

	public AlertWindow getAlertWindow() {
		return alertWindow;
	}
}
