package com.ibm.rcp.ca.utils.policy;

import java.util.Map;

/**
 * Evaluates whether a user may perform an action on a resource (for example show a component of
 * a composite application).
 */
public interface PolicyEnforcementAdapter {

	/**
	 * @param subject the user, or null for the current user
	 * @param resource the id of the resource
	 * @param action the action
	 * @param environment facts about the request (for example "guid" and "url" of the application)
	 */
	public PolicyResult getAuthorization(String subject, String resource, String action, Map environment);
}
