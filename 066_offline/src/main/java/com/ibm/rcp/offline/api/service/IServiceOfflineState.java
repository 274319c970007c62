package com.ibm.rcp.offline.api.service;

import com.ibm.rcp.offline.api.util.IEnum;
import com.ibm.rcp.offline.internal.service.ServiceOfflineStateImpl;

/**
 * An enumeration of the offline states that can be registered by an offline aware
 * service resource.  These states represent the operational state that a
 * service can be in.
 */
public interface IServiceOfflineState extends IEnum {
	/**
	 * The undefined state.  This state is used as a place holder until the
	 * real state is received or established.
	 */
	public static final IServiceOfflineState UNDEFINED =
			ServiceOfflineStateImpl.UNDEFINED;
	/**
	 * The offline state.
	 */
	public static final IServiceOfflineState OFFLINE =
			ServiceOfflineStateImpl.OFFLINE;
	/**
	 * The special transition state between OFFLINE and ONLINE.  This state represents the pending offline operation.
	 */
	public static final IServiceOfflineState OFFLINE_PENDING =
			ServiceOfflineStateImpl.OFFLINE_PENDING;
	/**
	 * The online state.
	 */
	public static final IServiceOfflineState ONLINE =
			ServiceOfflineStateImpl.ONLINE;
	/**
	 * The special transition state between OFFLINE and ONLINE.  This state represents the pending online operation.
	 */
	public static final IServiceOfflineState ONLINE_PENDING =
			ServiceOfflineStateImpl.ONLINE_PENDING;
}
