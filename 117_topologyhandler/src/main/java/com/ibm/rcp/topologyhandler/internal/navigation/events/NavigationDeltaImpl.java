/*
 * Holds one navigation change, rejecting any type other than the three NavigationDelta constants.
 */
package com.ibm.rcp.topologyhandler.internal.navigation.events;

import com.ibm.rcp.topology.Navigation;

import java.util.Arrays;

public class NavigationDeltaImpl implements NavigationDelta{

	private int type;
	private Navigation navigation;
	
	private static final String[] DELTA_VALUES = 
		new String[]{String.valueOf(NavigationDelta.ADDED), String.valueOf(NavigationDelta.REMOVED), String.valueOf(NavigationDelta.UPDATED)};
	
	public NavigationDeltaImpl(Navigation navigation, int type) {
		// The type is checked by comparing its decimal string with the constants' strings, so only
		// 1, 2 or 3 pass; for example 0 becomes "0", is not in the list and throws; the navigation
		// itself is not checked.
		String deltaType = String.valueOf(type);
		if (!Arrays.asList(DELTA_VALUES).contains(deltaType)) {
			throw new IllegalArgumentException("The delta type must be ADDED, UPDATED or REMOVED value");
		}
		this.navigation = navigation;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public Navigation getNavigation() {
		return navigation;
	}
}
