package com.ibm.rcp.security.update;

import org.eclipse.core.runtime.IStatus;

/**
 * The status for a signed JAR.
 * 
 */
public interface SignatureStatus extends IStatus {

	/**
	 * Return the validation status of the signature
	 * 
	 * @return validation status
	 */
	public ValidationStatus getValidationStatus();

	/**
	 * Return the trust status of the signature
	 * 
	 * @return trust status
	 */
	public TrustStatus getTrustStatus();

	/**
	 * Return the expiration status of the signature
	 * @return expiration status
	 */
	public ExpirationStatus getExpirationStatus();

	/**
	 * Return a bit set indicating the status of the signature.
	 *
	 * @return verification bits.
	 */
	public int getVerificationBits();
}
