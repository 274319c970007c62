// Stand-in for the realtime (chat) client API: listener of lookups of a group's content.
package com.ibm.collaboration.realtime.contacts.search;

public interface GroupLookupListener {

	void handleGroupContentLookupEvent(GroupContentLookupEvent event);
}
