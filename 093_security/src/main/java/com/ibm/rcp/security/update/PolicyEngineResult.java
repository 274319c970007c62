package com.ibm.rcp.security.update;

import org.eclipse.core.runtime.IStatus;

/**
 * Represents the result of the PolicyEngine#evaluate call. 
 * It returns:
 * - the signatureStatus of the content;
 * - the content action which would be applied for this signature status;
 * - the decision to install or not the content depending on the signature status (@see #isInstallAllowed)
 * 
 */
public interface PolicyEngineResult {
	/**
	 * Retrieve the SignatureStatus for an {@link org.eclipse.update.core.IVerificationResult}
	 * 
	 * @return the SignatureStatus of the verification result
	 * @see org.eclipse.update.core.IVerificationResult
	 * @see com.ibm.rcp.security.update.SignatureStatus
	 */
	public abstract SignatureStatus getSignatureStatus();

	/**
	 * Retrieve the preference from the user preferences depending on the signature status and
	 * on the content type of the verificationResult given.</p>		
	 * 
	 * @param signatureStatus - the signature status for the verification result
	 * @param local - selects the preference node the preference is retrieved from
	 * @return the preference as a SignedContentAction (ALLOW, PROMPT or DENY)
	 * @see com.ibm.rcp.security.update.SignedContentAction
	 * @see com.ibm.rcp.security.update.SignatureStatus
	 * @see org.eclipse.core.runtime.preferences.IPreferencesService
	 */
	SignedContentAction getContentAction(IStatus signatureStatus, boolean local);
	
	/**
	 * <p>Check if the verificationResult belonging with a signed JAR can be installed or not.
	 * with or without user interaction.</p>
	 * <p>The datas necessary are 
	 * - the {@link SignatureStatus} of the verificationResult
	 * - the preference as a {@link SignedContentAction} (ALLOW, PROMPT or DENY) 
	 * - whether the user should be prompted or not</p>
	 * 		
	 * @param interactive - if true will prompt the user in case of PROMPT action, otherwise returns false
	 * @return true indicates that the content should be installed, false the opposite.
	 * @see com.ibm.rcp.security.update.SignatureStatus
	 */
	boolean isInstallAllowed(boolean interactive);
}
