package com.ibm.rcp.security.update;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.update.core.IVerificationResult;

/**
 * Evaluates the different content (JARs 
 * and other things) to install or update based on the user's preferences.
 * 
 * You can get this object using {@link PolicyEngineFactory}
 * 
 */
public interface PolicyEngine {
	/**
	 * Retrieve the list of PolicyEngineResult.
	 * 
	 * The method allows the caller to evaluate the SignatureStatus with consideration
	 * to the set user's preferences for installing {@link PolicyEngineResult#isInstallAllowed(boolean)}.
	 * 
	 * @param result verification result.
	 * @param monitor progress monitor.
	 * @return policy engine result.
	 * @see com.ibm.rcp.security.update.PolicyEngineResult#getSignatureStatus()
	 * @see com.ibm.rcp.security.update.PolicyEngineResult#getContentAction(org.eclipse.core.runtime.IStatus, boolean)
	 * @see com.ibm.rcp.security.update.PolicyEngineResult#isInstallAllowed(boolean)
	 * @see com.ibm.rcp.security.update.PolicyEngineFactory#getPolicyEngine()
	 */
	public abstract PolicyEngineResult[] evaluate(IVerificationResult result, IProgressMonitor monitor);
}
