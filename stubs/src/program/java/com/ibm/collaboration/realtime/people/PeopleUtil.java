// Stand-in for the realtime (chat) client API: helpers around the people service.
package com.ibm.collaboration.realtime.people;

import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

public class PeopleUtil {

	private PeopleUtil() {
	}

	/** @return the people service of the service hub, or null if there is none */
	/** @return the known person, or null */
	public static Person getPerson(String contactId, String communityId) {
		PeopleService service = getPeopleService();
		return service == null ? null : service.getPerson(contactId, communityId, false);
	}

	/** @return the known person as the client's own parts see it, or null */
	public static PersonInternal findPerson(String contactId, String communityId) {
		Person person = getPerson(contactId, communityId);
		return person instanceof PersonInternal ? (PersonInternal) person : null;
	}

	/** @param personId "contactId::communityId" */
	public static Person getPersonById(String personId) {
		PeopleService service = getPeopleService();
		return service == null ? null : service.getPersonById(personId);
	}

	/** @return the signed-in user on the community, or null */
	public static Person getLocalPerson(String communityId) {
		com.ibm.collaboration.realtime.im.community.Community community = com.ibm.collaboration.realtime.im.community.CommunityUtil.getCommunity(communityId);
		return community == null || community.getUserId() == null ? null : getPerson(community.getUserId(), community.getId());
	}

	/** @return true if the person is the signed-in user of its community */
	public static boolean isMe(Person person) {
		if (person == null)
			return false;
		Person me = getLocalPerson(person.getCommunityId());
		return me != null && me.getContactId() != null && me.getContactId().equals(person.getContactId());
	}

	public static PeopleService getPeopleService() {
		try {
			return (PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);
		} catch (ServiceException e) {
			return null;
		}
	}
}
