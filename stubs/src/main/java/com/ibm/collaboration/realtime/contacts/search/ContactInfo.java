// Stand-in for the realtime (chat) client API: a person found by a directory lookup.
package com.ibm.collaboration.realtime.contacts.search;

public interface ContactInfo {
}
