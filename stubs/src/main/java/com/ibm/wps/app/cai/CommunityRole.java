// Stands in for com.ibm.wps.app.cai.CommunityRole of the portal composite-application client
// API, which no registry serves: a role of the community of an application, with a title per
// locale.
package com.ibm.wps.app.cai;

import com.ibm.wps.app.cai.impl.LocalizedDescription;

public interface CommunityRole extends LocalizedDescription {

	/**
	 * @return the name of the role, which members name as their role id
	 */
	public String getName();
}
