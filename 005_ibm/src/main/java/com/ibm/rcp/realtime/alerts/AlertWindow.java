package com.ibm.rcp.realtime.alerts;

import com.ibm.collaboration.realtime.ui.alert.AlertOptions;

import org.eclipse.swt.widgets.Shell;

/**
 * A window that shows an alert: built from the alert data and the alert settings, opened by
 * alert() and closed by closeAlert().
 */
public interface AlertWindow {

	public void alert();

	public void closeAlert();

	public AlertOptions getAlertData();

	public void setAlertData(AlertOptions alertData);

	public AlertSettingsData getAlertSettingsData();

	public void setAlertSettingsData(AlertSettingsData alertSettings);

	public Shell getAlertShell();
}
