/*
 * Gives every ServiceListener callback an empty body, so a subclass overrides only the service
 * events it needs.
 */
package com.ibm.collaboration.realtime.telephony.internal.provider;

import com.ibm.collaboration.realtime.telephony.event.ServiceEvent;

public class AbstractServiceListener implements ServiceListener {
	public void handleServiceAvailable( ServiceEvent evt ) { }

	public void handleServiceUnavailable( ServiceEvent evt ) { }

	public void handleServiceUpdated( ServiceEvent evt ) { }
}
