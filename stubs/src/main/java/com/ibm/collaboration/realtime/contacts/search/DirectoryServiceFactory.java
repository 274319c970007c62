// Stand-in for the realtime (chat) client API: gives the directory service of a community session.
package com.ibm.collaboration.realtime.contacts.search;

import com.ibm.collaboration.realtime.RtcSession;

public interface DirectoryServiceFactory {

	String SERVICE_TYPE = DirectoryServiceFactory.class.getName();

	DirectoryService getDirectoryService(RtcSession session);
}
