// Stand-in for com.ibm.policy.manager.Target of the portal server's policy API, which no registry serves (the members the
// program calls).
package com.ibm.policy.manager;

/**
 * What a policy is looked up for: an id, its rule context and attributes.
 */
public interface Target {

	public void setContext(RuleContext context);
}
