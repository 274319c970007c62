/*
 * Defines the client offline states as named constants of one shared enum class, and maps a core
 * offline state to its constant by name.
 */
package com.ibm.rcp.offline.internal.manager;

import com.ibm.rcp.offline.api.manager.IClientOfflineState;
import com.ibm.rcp.offline.internal.util.EnumClass;
import com.ibm.rcp.offline.internal.util.offlinemanager.OfflineState;

/**
 * An enumeration of the client instance's offline operational states.
 */
public class ClientOfflineStateImpl extends com.ibm.rcp.offline.internal.util.Enum implements IClientOfflineState {
	private static final long serialVersionUID = 1L;
	/**
	 * Must stay above the constants: static initializers run in order, and each constructor passes
	 * this registry to the superclass, which would otherwise receive null.
	 */
	private static final EnumClass _enumClass = new EnumClass("ClientOfflineStateImpl");
	public static final ClientOfflineStateImpl UNDEFINED =
			new ClientOfflineStateImpl("Undefined");
	public static final ClientOfflineStateImpl OFFLINE = 
			new ClientOfflineStateImpl("Offline");
	public static final ClientOfflineStateImpl OFFLINE_REQUESTED = 
			new ClientOfflineStateImpl("OfflineRequested");
	public static final ClientOfflineStateImpl OFFLINE_PENDING = 
			new ClientOfflineStateImpl("OfflinePending");
	public static final ClientOfflineStateImpl ONLINE = 
			new ClientOfflineStateImpl("Online");
	public static final ClientOfflineStateImpl ONLINE_REQUESTED = 
			new ClientOfflineStateImpl("OnlineRequested");
	public static final ClientOfflineStateImpl ONLINE_PENDING =
			new ClientOfflineStateImpl("OnlinePending");

	private ClientOfflineStateImpl(String name) {
		super(_enumClass, name);
	}
	
	/**
	 * Matches by name alone, so core state names must equal these constants' strings, for example
	 * Online maps to ONLINE.
	 */
	public static IClientOfflineState convert (OfflineState state) {
		return (IClientOfflineState) _enumClass.get(state.getName());
	}
}
