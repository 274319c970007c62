// Stands in for com.ibm.wps.app.cai.impl.CommunityMemberImpl of the portal composite-application
// client API, which no registry serves: a member with its id (of the given id type, such as a
// distinguished name), display name and role.
package com.ibm.wps.app.cai.impl;

import com.ibm.wps.app.cai.CommunityMember;
import com.ibm.wps.app.cai.CommunityRole;

public class CommunityMemberImpl implements CommunityMember {

	private final String id;

	private final String idType;

	private final String displayName;

	private final CommunityRole role;

	public CommunityMemberImpl(String id, String idType, String displayName, CommunityRole role) {
		this.id = id;
		this.idType = idType;
		this.displayName = displayName;
		this.role = role;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getRoleId() {
		return role.getName();
	}

	public String toString() {
		return displayName + " (" + idType + " " + id + ", " + role.getName() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
