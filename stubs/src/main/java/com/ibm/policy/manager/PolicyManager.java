// Stand-in for com.ibm.policy.manager.PolicyManager of the portal server's policy API, which no registry serves (the members the
// program calls: none).
package com.ibm.policy.manager;

/**
 * Looks up policy value sets by target or by path.
 */
public interface PolicyManager {
}
