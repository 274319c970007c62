// Stand-in for com.ibm.policy.manager.PolicyManagerService of the portal server's policy API, which no registry serves (the members the
// program calls: none).
package com.ibm.policy.manager;

/**
 * The service that gives the policy manager.
 */
public interface PolicyManagerService {
}
