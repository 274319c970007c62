// Stand-in for the realtime (chat) client API: the service holding the user's chat communities.
package com.ibm.collaboration.realtime.im.community;

import java.util.List;

public interface CommunityService {

	String SERVICE_TYPE = CommunityService.class.getName();

	/** @return the community the user works in by default, or null */
	Community getDefaultCommunity();

	/** @return all communities (of type Community) */
	List getAllCommunities();
}
