// Stand-in for the realtime (chat) client API: the directory (people and groups) of a community.
package com.ibm.collaboration.realtime.contacts.search;

public interface DirectoryService {

	/**
	 * @param resolveGroups whether groups are looked up
	 * @param exhaustive whether all matches are returned, not only unique ones
	 */
	Lookup createGroupLookup(boolean resolveGroups, boolean exhaustive);
}
