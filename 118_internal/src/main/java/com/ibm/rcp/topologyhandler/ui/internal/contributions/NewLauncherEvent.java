package com.ibm.rcp.topologyhandler.ui.internal.contributions;

import com.ibm.rcp.topologyhandler.internal.navigation.events.NavigationChangeEvent;
import com.ibm.rcp.topologyhandler.internal.navigation.events.NavigationDelta;

/**
 * Event fired when a new launcher is set.
 */
public class NewLauncherEvent implements NavigationChangeEvent {
	
	/**
	 * Carries no deltas, so it only triggers a refill and rebuild.
	 */
	public NavigationDelta[] getDeltas() {
		return new NavigationDelta[] {};
	}
}
