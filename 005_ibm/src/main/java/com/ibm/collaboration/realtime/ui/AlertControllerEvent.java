package com.ibm.collaboration.realtime.ui;

/**
 * How an alert closed, sent to an AlertController2.
 */
public class AlertControllerEvent {

	/**
	 * 0 closed by the user, 1 closed with no other cause known, 2 closed by the program, 3 closed
	 * by the controller, 4 converted to a standard window; -1 while not set.
	 */
	public int closeType = -1;

	/** The selection of the alert's check box. */
	public boolean checked;
}
