/*
 * Exposes the navigation deltas carried by one change notification.
 */
package com.ibm.rcp.topologyhandler.internal.navigation.events;

public interface NavigationChangeEvent {
	public NavigationDelta[] getDeltas();

}
