// Stand-in for com.ibm.policy.manager.RuleContext of the portal server's policy API, which no registry serves (the members the
// program implements or calls).
package com.ibm.policy.manager;

/**
 * The context (user, resource, ...) a policy target is evaluated in.
 */
public interface RuleContext {
}
