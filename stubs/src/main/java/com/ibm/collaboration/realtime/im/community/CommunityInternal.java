// Stand-in for the realtime (chat) client API: a chat community as the client's own parts see it.
package com.ibm.collaboration.realtime.im.community;

public interface CommunityInternal extends Community {
	/** @return the host name of the community's server */
	String getHost();

	/** @return true for a community in the vendor's cloud */
	boolean isSmartCloud();
}
