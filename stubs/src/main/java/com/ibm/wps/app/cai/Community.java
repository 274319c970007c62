// Stands in for com.ibm.wps.app.cai.Community of the portal composite-application client API,
// which no registry serves: the members of a composite application and the roles they hold.
package com.ibm.wps.app.cai;

import java.util.Collection;

public interface Community {

	/**
	 * @return the members (CommunityMember)
	 */
	public Collection getMembers();

	/**
	 * @return the roles (CommunityRole)
	 */
	public Collection getRoles();
}
