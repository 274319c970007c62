// Stand-in for the realtime (chat) client API: result of a lookup of a group's content.
package com.ibm.collaboration.realtime.contacts.search;

import java.util.EventObject;

/** Type 1: the lookup failed; type 2: the lookup completed. */
public class GroupContentLookupEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int _type;

	private final String _groupId;

	private final GroupInfo _groupInfo;

	public GroupContentLookupEvent(Lookup source, int type, String groupId, GroupInfo groupInfo) {
		super(source);
		_type = type;
		_groupId = groupId;
		_groupInfo = groupInfo;
	}

	public int getType() {
		return _type;
	}

	public String getGroupId() {
		return _groupId;
	}

	public GroupInfo getGroupInfo() {
		return _groupInfo;
	}
}
