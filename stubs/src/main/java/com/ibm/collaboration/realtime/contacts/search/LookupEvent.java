// Stand-in for the realtime (chat) client API: result of a directory lookup.
package com.ibm.collaboration.realtime.contacts.search;

import java.util.EventObject;

/** Type 1: the lookup completed; type 2: the lookup failed. */
public class LookupEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int _type;

	private final ContactInfo[] _contactInfos;

	private final GroupInfo[] _groupInfos;

	private final String[] _failedNames;

	public LookupEvent(Lookup source, int type, ContactInfo[] contactInfos, GroupInfo[] groupInfos, String[] failedNames) {
		super(source);
		_type = type;
		_contactInfos = contactInfos;
		_groupInfos = groupInfos;
		_failedNames = failedNames;
	}

	public int getType() {
		return _type;
	}

	public ContactInfo[] getContactInfos() {
		return _contactInfos;
	}

	public GroupInfo[] getGroupInfos() {
		return _groupInfos;
	}

	public String[] getFailedNames() {
		return _failedNames;
	}
}
