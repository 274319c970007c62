package com.ibm.rcp.security.update;

import javax.security.cert.X509Certificate;

import org.eclipse.core.runtime.IStatus;

/**
 * The trust status for a certificate chain
 * 
 */
public interface TrustStatus extends IStatus {

	/**
	 * The certificate is trusted
	 */
	public static final int TRUSTED = IStatus.OK;
	
	/**
	 * The certificate is not trusted
	 */
	public static final int UNTRUSTED = 4;
	
	/**
	 * @return the certificate chain used as input to the verification request
	 */
	X509Certificate[] getChain();

}
