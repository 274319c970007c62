package com.ibm.rcp.security.internal.update;

import com.ibm.rcp.security.update.PolicyEngine;
import com.ibm.rcp.security.update.PolicyEngineFactory;

/**
 * A factory for getting a reference to the {@link PolicyEngine}. This just
 * returns a singleton that does all of the work.
 */
public class PolicyEngineFactoryImpl implements PolicyEngineFactory {

	/**
	 * The singleton.
	 */
	private static final PolicyEngineFactory s_instance = new PolicyEngineFactoryImpl();

	/**
	 * Return a factory.
	 * 
	 * @return the factory
	 */
	public static PolicyEngineFactory getInstance() {
		return s_instance;
	}

	/**
	 * The policy engine singleton.
	 */
	private static final PolicyEngine s_policyEngine = new PolicyEngineImpl();

	/**
	 * Returns the policy engine singleton.
	 * 
	 *@return Returns the policy engine.
	 */
	@Override
	public PolicyEngine getPolicyEngine() {
		return s_policyEngine;
	}
}
