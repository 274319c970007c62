// Stand-in for the realtime (chat) client API: listener of directory lookups.
package com.ibm.collaboration.realtime.contacts.search;

public interface LookupListener {

	void handleLookupEvent(LookupEvent event);
}
