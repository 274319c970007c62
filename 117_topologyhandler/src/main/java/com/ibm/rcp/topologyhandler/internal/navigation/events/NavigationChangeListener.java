/*
 * Callback interface for receiving navigation change events and their deltas.
 */
package com.ibm.rcp.topologyhandler.internal.navigation.events;

import java.util.EventListener;

public interface NavigationChangeListener extends EventListener{

	public void navigationChanged(NavigationChangeEvent event);
}
