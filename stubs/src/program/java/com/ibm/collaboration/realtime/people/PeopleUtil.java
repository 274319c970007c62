// Stand-in for the realtime (chat) client API: helpers around the people service.
package com.ibm.collaboration.realtime.people;

import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

public class PeopleUtil {

	private PeopleUtil() {
	}

	/** @return the people service of the service hub, or null if there is none */
	public static PeopleService getPeopleService() {
		try {
			return (PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);
		} catch (ServiceException e) {
			return null;
		}
	}
}
