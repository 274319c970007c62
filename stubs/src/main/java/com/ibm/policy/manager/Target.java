// Stand-in for com.ibm.policy.manager.Target of the portal server's policy API, which no registry serves (the members the
// program implements or calls).
package com.ibm.policy.manager;

import java.util.Set;

/**
 * What a policy is looked up for: an id, its rule context and attributes.
 */
public interface Target {

	public void setContext(RuleContext context);

	public RuleContext getRuleContext();

	public String getId();

	public Object get(String key);

	public void put(String key, Object value);

	public void remove(String key);

	public Set keys();
}
