package com.ibm.rcp.offline.api.manager;

import com.ibm.rcp.offline.api.util.IEnum;
import com.ibm.rcp.offline.internal.manager.ClientOfflineStateImpl;

/**
 * An enumeration of the client instance's offline operational states.
 */
public interface IClientOfflineState extends IEnum {
	/**
	 * The Online state.
	 */
	public static final IClientOfflineState ONLINE = 
			ClientOfflineStateImpl.ONLINE;
	/**
	 * The Online Requested state.
	 */
	public static final IClientOfflineState ONLINE_REQUESTED = 
			ClientOfflineStateImpl.ONLINE_REQUESTED;
	/**
	 * An intermediate transition state between the Offline Requested state and
	 * Online state.
	 */
	public static final IClientOfflineState ONLINE_PENDING = 
			ClientOfflineStateImpl.ONLINE_PENDING;
	/**
	 * The Offline state.
	 */
	public static final IClientOfflineState OFFLINE = 
			ClientOfflineStateImpl.OFFLINE;
	/**
	 * The Offline Requested state.
	 */
	public static final IClientOfflineState OFFLINE_REQUESTED = 
			ClientOfflineStateImpl.OFFLINE_REQUESTED;
	/**
	 * An intermediate transition state between the Online Requested state and
	 * the Offline state.
	 */
	public static final IClientOfflineState OFFLINE_PENDING = 
			ClientOfflineStateImpl.OFFLINE_PENDING;
}
