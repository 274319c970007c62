/*
 * Describes one change to a navigation element: its kind (added, removed or updated) and the
 * element.
 */
package com.ibm.rcp.topologyhandler.internal.navigation.events;

import com.ibm.rcp.topology.Navigation;

public interface NavigationDelta {
	public static final int ADDED = 1;
	public static final int REMOVED = 2;
	public static final int UPDATED = 3;

	public int getType();
	public Navigation getNavigation();
}
