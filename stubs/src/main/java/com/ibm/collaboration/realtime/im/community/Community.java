// Stand-in for the realtime (chat) client API: a chat community (a realtime server the user signs in to).
package com.ibm.collaboration.realtime.im.community;

import com.ibm.collaboration.realtime.RtcSession;

public interface Community {

	String getId();

	/** @return the id of the signed-in user in this community */
	String getUserId();

	boolean isLoggedIn();

	/** @return the session with the server, or null while signed out */
	RtcSession getRtcSession();

	/** @return the service of the given type this community offers, or null */
	Object getService(String serviceType);

	void addListener(CommunityListener listener);
}
