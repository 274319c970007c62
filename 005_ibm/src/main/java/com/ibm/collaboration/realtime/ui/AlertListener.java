package com.ibm.collaboration.realtime.ui;

/**
 * Lets the controller of an alert act on the alert window showing it.
 */
public interface AlertListener {

	public void closeAlert();

	public void updateText(String text);

	public void disableButtons();
}
