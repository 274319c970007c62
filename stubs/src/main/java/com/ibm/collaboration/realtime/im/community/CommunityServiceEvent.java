// Stand-in for the realtime (chat) client API: a service event of a chat community.
package com.ibm.collaboration.realtime.im.community;

import java.util.EventObject;

public class CommunityServiceEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public CommunityServiceEvent(Community source) {
		super(source);
	}
}
