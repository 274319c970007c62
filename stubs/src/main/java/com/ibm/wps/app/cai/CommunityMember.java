// Stands in for com.ibm.wps.app.cai.CommunityMember of the portal composite-application client
// API, which no registry serves: a member of the community of an application.
package com.ibm.wps.app.cai;

public interface CommunityMember {

	public String getDisplayName();

	/**
	 * @return the name of the member's role
	 */
	public String getRoleId();
}
