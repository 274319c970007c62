// Stand-in for the realtime (chat) client API: the service of the persons known to the client.
package com.ibm.collaboration.realtime.people;

public interface PeopleService {

	String SERVICE_TYPE = PeopleService.class.getName();

	Person getPerson(String contactId, String communityId);

	/**
	 * @param create whether to create the person when it is not known yet
	 */
	Person getPerson(String contactId, String communityId, boolean create);

	/**
	 * @param personId "contactId::communityId"
	 */
	Person getPersonById(String personId);

	/**
	 * Forgets the persons (for example the results of a finished directory search).
	 * @param onlyIfUnused whether persons still shown or listed elsewhere are kept
	 */
	void remove(Person[] persons, boolean onlyIfUnused);

	/** Opens a chat with the person. */
	void createConversation(Person person);
}
