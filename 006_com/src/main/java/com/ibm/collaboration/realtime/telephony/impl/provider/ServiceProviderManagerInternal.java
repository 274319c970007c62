package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProviderManager;

/**
 * Internal service provider manager: drops the providers of a community when its user logs out.
 */
public interface ServiceProviderManagerInternal extends ServiceProviderManager {

	void handleCommunityLogout(String logoutCommunityId);
}
