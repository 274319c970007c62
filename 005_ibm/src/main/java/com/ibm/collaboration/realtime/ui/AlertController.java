package com.ibm.collaboration.realtime.ui;

/**
 * The application side of an alert: it gets a listener to act on the alert window, and is told
 * when the alert closes.
 */
public interface AlertController {

	public void setAlertListener(AlertListener alertListener);

	public void alertClosed();
}
