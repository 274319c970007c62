// Stand-in for the realtime (chat) client API: listener of a chat community.
package com.ibm.collaboration.realtime.im.community;

public interface CommunityListener {

	void handleCommunityLoginEvent(CommunityLoginEvent event);

	void handleCommunityLifecycleEvent(CommunityLifecycleEvent event);

	void handleCommunityServiceEvent(CommunityServiceEvent event);

	void handleCommunityStatusEvent(CommunityStatusEvent event);
}
