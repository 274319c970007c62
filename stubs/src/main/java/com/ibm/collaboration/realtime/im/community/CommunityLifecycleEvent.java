// Stand-in for the realtime (chat) client API: a lifecycle event of a chat community.
package com.ibm.collaboration.realtime.im.community;

import java.util.EventObject;

public class CommunityLifecycleEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public CommunityLifecycleEvent(Community source) {
		super(source);
	}
}
