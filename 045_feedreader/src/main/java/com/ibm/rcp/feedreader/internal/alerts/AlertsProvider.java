/*
 * Reports that alerts are not supported: supportsAlerts returns false, and sendAlert ignores the
 * given alert and also returns false.
 */
package com.ibm.rcp.feedreader.internal.alerts;

import com.ibm.rcp.feedreader.core.internal.interfaces.IAlert;
import com.ibm.rcp.feedreader.core.internal.interfaces.IAlertsProvider;

public class AlertsProvider implements IAlertsProvider {

	public boolean sendAlert(IAlert alert) {
		return false;
	}
	
	public boolean supportsAlerts() {
		return false;
	}

}
