package com.ibm.rcp.security.update;

import com.ibm.rcp.security.internal.update.PolicyEngineFactoryImpl;

/**
 * Return the singleton policy engine used to center all
 * policy decisions during plugin installation and update.
 * 
 */
public interface PolicyEngineFactory {
	/**
	 * Singleton instance of a class which implements the PolicyEngine interface.
	 */
	public static final PolicyEngineFactory INSTANCE = PolicyEngineFactoryImpl.getInstance();

	/**
	 * Retrieve the PolicyEngine objet
	 * @return PolicyEngine an object implementing the PolicyEngine interface
	 * @see org.eclipse.update.core.IVerificationResult
	 * @see com.ibm.rcp.security.update.PolicyEngine
	 */
	public abstract PolicyEngine getPolicyEngine();
}
