package com.ibm.rcp.offline.internal.service;

import com.ibm.rcp.offline.api.service.IServiceOfflineState;
import com.ibm.rcp.offline.internal.util.EnumClass;
import com.ibm.rcp.offline.internal.util.offlinemanager.ComponentState;

/**
 * An enumeration of the offline states of an offline aware service.
 */
public class ServiceOfflineStateImpl extends com.ibm.rcp.offline.internal.util.Enum implements IServiceOfflineState {
	/**
	 * Must stay above the constants, which hand it to their constructor.
	 */
	private static final EnumClass _enumClass = new EnumClass("ServiceOfflineStateImpl"); //$NON-NLS-1$
	public static final ServiceOfflineStateImpl UNDEFINED = new ServiceOfflineStateImpl("Undefined"); //$NON-NLS-1$
	public static final ServiceOfflineStateImpl OFFLINE = new ServiceOfflineStateImpl("Offline"); //$NON-NLS-1$
	public static final ServiceOfflineStateImpl ONLINE_PENDING = new ServiceOfflineStateImpl("OnlinePending"); //$NON-NLS-1$
	public static final ServiceOfflineStateImpl ONLINE = new ServiceOfflineStateImpl("Online"); //$NON-NLS-1$
	public static final ServiceOfflineStateImpl OFFLINE_PENDING = new ServiceOfflineStateImpl("OfflinePending"); //$NON-NLS-1$

	private ServiceOfflineStateImpl(String name) {
		super(_enumClass, name);
	}

	/**
	 * Matches by name, so the names must stay those of the ComponentState constants.
	 */
	public static IServiceOfflineState convert(ComponentState state) {
		return (IServiceOfflineState) _enumClass.get(state.getName());
	}
}
