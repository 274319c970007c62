package com.ibm.rcp.security.update;

import java.util.Date;

import org.eclipse.core.runtime.IStatus;

/**
 * Represents the validity of the signature's date vs. the current date.
 * 
 */
public interface ExpirationStatus extends IStatus {

	/**
	 * The certificate is valid
	 */
	public static final int VALID = IStatus.OK;

	/**
	 * The certificate is expired
	 */
	public static final int EXPIRED = 4;

	/**
	 * Get the signature's date from the signature
	 * 
	 * @return signature's date in the signature.
	 */
	Date getSignatureDate();

}
