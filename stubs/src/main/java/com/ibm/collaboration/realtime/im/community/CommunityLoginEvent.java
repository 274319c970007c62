// Stand-in for the realtime (chat) client API: a login event of a chat community.
package com.ibm.collaboration.realtime.im.community;

import java.util.EventObject;

/** Type 1: the user signed in; type 2: the user signed out. */
public class CommunityLoginEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int _type;

	public CommunityLoginEvent(Community source, int type) {
		super(source);
		_type = type;
	}

	public int getType() {
		return _type;
	}
}
