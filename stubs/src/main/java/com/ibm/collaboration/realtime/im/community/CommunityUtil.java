// Stand-in for the realtime (chat) client API: helpers to find the user's chat communities.
package com.ibm.collaboration.realtime.im.community;

import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

public class CommunityUtil {
	private CommunityUtil() {
	}

	private static CommunityService getCommunityService() {
		try {
			return (CommunityService) ServiceHub.getService(CommunityService.SERVICE_TYPE);
		} catch (ServiceException e) {
			return null;
		}
	}

	/** @return the community with the id, or null */
	public static CommunityInternal getCommunity(String communityId) {
		CommunityService service = getCommunityService();
		if (service == null || communityId == null)
			return null;
		for (Object community : service.getAllCommunities()) {
			if (community instanceof CommunityInternal && communityId.equals(((Community) community).getId()))
				return (CommunityInternal) community;
		}
		return null;
	}

	/** @return the ids of the communities whose server is the host, an empty array if none */
	public static String[] getCommunityIdsByHost(String host) {
		java.util.List<String> ids = new java.util.ArrayList<String>();
		CommunityService service = getCommunityService();
		if (service != null && host != null) {
			for (Object community : service.getAllCommunities()) {
				if (community instanceof CommunityInternal && host.equalsIgnoreCase(((CommunityInternal) community).getHost()))
					ids.add(((Community) community).getId());
			}
		}
		return ids.toArray(new String[ids.size()]);
	}

	/** @return true if the community with the id is in the vendor's cloud */
	public static boolean isSmartCloud(String communityId) {
		CommunityInternal community = getCommunity(communityId);
		return community != null && community.isSmartCloud();
	}

	/** @return the default community, or null */
	public static CommunityInternal getDefaultCommunity() {
		CommunityService service = getCommunityService();
		Community community = service == null ? null : service.getDefaultCommunity();
		return community instanceof CommunityInternal ? (CommunityInternal) community : null;
	}
}
