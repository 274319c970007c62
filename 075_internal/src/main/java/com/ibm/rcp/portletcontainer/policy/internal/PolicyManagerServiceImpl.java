/*
 * Hands out a new, stateless PolicyManagerImpl on every call, so managers share no state.
 */
package com.ibm.rcp.portletcontainer.policy.internal;

import com.ibm.policy.manager.PolicyManager;
import com.ibm.policy.manager.PolicyManagerService;

public class PolicyManagerServiceImpl implements PolicyManagerService {
	
	public PolicyManager getPolicyManager() {
		return new PolicyManagerImpl();
	}
	
}
