// Stand-in for the realtime (chat) client API: a status event of a chat community.
package com.ibm.collaboration.realtime.im.community;

import java.util.EventObject;

public class CommunityStatusEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public CommunityStatusEvent(Community source) {
		super(source);
	}
}
