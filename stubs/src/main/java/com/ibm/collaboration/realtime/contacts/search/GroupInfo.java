// Stand-in for the realtime (chat) client API: a group found by a directory lookup.
package com.ibm.collaboration.realtime.contacts.search;

public interface GroupInfo {

	String getId();

	int getGroupType();
}
