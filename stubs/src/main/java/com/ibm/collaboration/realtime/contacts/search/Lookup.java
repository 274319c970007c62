// Stand-in for the realtime (chat) client API: a directory lookup of names; results come to its listeners.
package com.ibm.collaboration.realtime.contacts.search;

public interface Lookup {

	void addLookupListener(LookupListener listener);

	void removeLookupListener(LookupListener listener);

	void lookup(String[] names);
}
