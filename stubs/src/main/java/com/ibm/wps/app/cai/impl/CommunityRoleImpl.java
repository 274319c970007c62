// Stands in for com.ibm.wps.app.cai.impl.CommunityRoleImpl of the portal composite-application
// client API, which no registry serves: a role known by its name only, which is also its title.
package com.ibm.wps.app.cai.impl;

import com.ibm.wps.app.cai.CommunityRole;

import java.util.Locale;

public class CommunityRoleImpl implements CommunityRole {

	private final String name;

	public CommunityRoleImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getTitle(Locale locale) {
		return name;
	}

	public String getDescription(Locale locale) {
		return null;
	}
}
