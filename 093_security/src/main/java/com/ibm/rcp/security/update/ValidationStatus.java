package com.ibm.rcp.security.update;

import javax.security.cert.X509Certificate;

import org.eclipse.core.runtime.IStatus;

/**
 * The validation status for a signature.
 * 
 */
public interface ValidationStatus extends IStatus {
	
	/**
	 * The JAR is signed.
	 */
	public static final int SIGNED = IStatus.OK;
	
	/**
	 * The JAR is unsigned.
	 */
	public static final int UNSIGNED = IStatus.WARNING;
	
	/**
	 * The JAR is corrupted.
	 */
	public static final int CORRUPT = IStatus.ERROR;
	
	/**
	 * Return the certificate chain that was used to request verification.
	 * 
	 * @return certificate chain
	 */
	X509Certificate[] getChain();
}
