// Stand-in for the realtime (chat) client API: the service that finds groups of persons.
package com.ibm.collaboration.realtime.people;

public interface IGroupService {

	String SVC_TYPE = IGroupService.class.getName();

	/** @return the group of the given type and id in the namespace (community id), or null */
	GroupInternal getGroup(int groupType, String id, String namespace);
}
