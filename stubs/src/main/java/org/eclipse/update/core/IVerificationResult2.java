// Stand-in for org.eclipse.update.core.IVerificationResult2, the verification result with the
// signer and time-stamp details that the signed-content policy of the platform reads; no
// registry serves it (it extends the old Eclipse Update Manager's IVerificationResult).
package org.eclipse.update.core;

import java.security.cert.Certificate;
import java.util.Date;

/**
 * A verification result that also tells all of its findings as bits, the signer's and the time
 * stamp authority's certificate chains, and the signing time.
 */
public interface IVerificationResult2 extends IVerificationResult {

	/**
	 * @return the findings of the verification as a bit set
	 */
	public int getVerificationCodes();

	/**
	 * @return the certificate chain of the signer, the signer's certificate first
	 */
	public Certificate[] getSignerCertificates();

	/**
	 * @return the certificate chain of the time stamp authority, or <code>null</code> when the
	 *         signature has no time stamp
	 */
	public Certificate[] getTSACertificates();

	/**
	 * @return the time of signing, or <code>null</code> when not known
	 */
	public Date getSigningTime();
}
