// Stand-in for com.ibm.policy.manager.PolicyValueSet of the portal server's policy API, which no registry serves (the members the
// program calls: none).
package com.ibm.policy.manager;

import java.util.Map;

/**
 * The values of one policy, by attribute name.
 */
public interface PolicyValueSet extends Map {
}
