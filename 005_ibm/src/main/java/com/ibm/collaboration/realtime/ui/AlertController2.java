package com.ibm.collaboration.realtime.ui;

/**
 * An alert controller that is also told how the alert closed.
 */
public interface AlertController2 extends AlertController {

	public void alertClosed(AlertControllerEvent event);
}
