/*
 * Checks how the policy engine turns the verification code of an update result into a signed
 * content type, and into the severity of the trust, expiration and validation parts of its
 * signature status. evaluate wraps the code in a verification result proxy that also carries a
 * feature proxy. It runs the engine on that one result and returns the status of the first result
 * it gives back.
 */
package com.ibm.rcp.security.internal.update;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IVerificationResult;
import org.eclipse.update.core.VersionedIdentifier;
import org.junit.Test;

import com.ibm.rcp.security.update.PolicyEngineFactory;
import com.ibm.rcp.security.update.SignatureStatus;
import com.ibm.rcp.security.update.SignedContentType;

/** The policy engine classifies the update manager's verification results. */
public class PolicyEngineImplTest {

	static SignatureStatus evaluate(int code) {
		// The feature answers every call with the same versioned identifier.
		IFeature feature = (IFeature) Proxy.newProxyInstance(IFeature.class.getClassLoader(), new Class<?>[] { IFeature.class },
				(p, m, a) -> new VersionedIdentifier("f", "1.0.0"));
		IVerificationResult result = (IVerificationResult) Proxy.newProxyInstance(IVerificationResult.class.getClassLoader(),
				new Class<?>[] { IVerificationResult.class },
				(p, m, a) -> m.getName().equals("getFeature") ? feature : m.getName().equals("getVerificationCode") ? code : null);
		return PolicyEngineFactory.INSTANCE.getPolicyEngine().evaluate(result, new NullProgressMonitor())[0].getSignatureStatus();
	}

	@Test
	public void eachVerificationCodeGivesItsContentTypeAndFailingPart() {
		SignatureStatus unsigned = evaluate(IVerificationResult.TYPE_ENTRY_NOT_SIGNED);
		assertEquals(SignedContentType.UNSIGNED.getId(), unsigned.getCode());
		assertEquals(IStatus.ERROR, unsigned.getTrustStatus().getSeverity());

		// The numbers 9 and 10 are passed as plain codes. The expected result for 9 is EXPIRED,
		// with only the expiration part failing and trust left OK.
		SignatureStatus expired = evaluate(9);
		assertEquals(SignedContentType.EXPIRED.getId(), expired.getCode());
		assertEquals(IStatus.ERROR, expired.getExpirationStatus().getSeverity());
		assertEquals(IStatus.OK, expired.getTrustStatus().getSeverity());

		// TSA_EXPIRED keeps EXPIRED as the code of its validation status.
		SignatureStatus tsaExpired = evaluate(10);
		assertEquals(SignedContentType.TSA_EXPIRED.getId(), tsaExpired.getCode());
		assertEquals(SignedContentType.EXPIRED.getId(), tsaExpired.getValidationStatus().getCode());

		assertEquals(SignedContentType.UNTRUSTED.getId(), evaluate(IVerificationResult.TYPE_ENTRY_SIGNED_UNRECOGNIZED).getCode());
		assertEquals(SignedContentType.TRUSTED.getId(), evaluate(IVerificationResult.TYPE_ENTRY_SIGNED_RECOGNIZED).getCode());
		assertEquals(SignedContentType.ERROR.getId(), evaluate(IVerificationResult.TYPE_ENTRY_CORRUPTED).getCode());
		// 42 matches none of the named codes used above and is expected to come back as ERROR,
		// like a corrupted entry.
		assertEquals(SignedContentType.ERROR.getId(), evaluate(42).getCode());
	}

	@Test
	public void aCancelledVerificationIsNotTrusted() {
		// A cancelled verification is classed ERROR and its trust part is ERROR as well, not OK.
		SignatureStatus cancelled = evaluate(IVerificationResult.VERIFICATION_CANCELLED);
		assertEquals(SignedContentType.ERROR.getId(), cancelled.getCode());
		assertEquals(IStatus.ERROR, cancelled.getTrustStatus().getSeverity());
	}
}
