/*
 * Turns an update verification result for a feature into a single policy result. The integer
 * verification code picks one branch. Each branch builds validation, trust and expiration child
 * statuses, then a parent SignatureStatusImpl whose status code is a SignedContentType id. The
 * feature's identifier is the plug-in id of every status, and the verification exception is
 * attached to all four. PolicyEngineResultImpl later maps the parent code back to a
 * SignedContentType to decide whether installation is allowed, so the code chosen here governs
 * that outcome.
 */
package com.ibm.rcp.security.internal.update;

import com.ibm.rcp.security.update.PolicyEngine;
import com.ibm.rcp.security.update.PolicyEngineResult;
import com.ibm.rcp.security.update.SignedContentType;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.update.core.IVerificationResult;
import org.eclipse.update.core.IVerificationResult2;

/**
 * The default implementation of the {@link PolicyEngine}. This is global(ish)
 * and shared for all plug-ins.
 */
public class PolicyEngineImpl implements PolicyEngine {

	/**
	 * Constructor.
	 */
	public PolicyEngineImpl() {
		// Do nothing.
	}

	/**
	 * @see com.ibm.rcp.security.update.PolicyEngine#evaluate(org.eclipse.update.core.IVerificationResult,
	 *      org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public PolicyEngineResult[] evaluate(IVerificationResult verificationResult, IProgressMonitor progress) {
		// This identifier labels every status built below as its plug-in id; if any call in this
		// chain returns null, evaluation stops with a NullPointerException before any status
		// exists.
		String id = verificationResult.getFeature().getVersionedIdentifier().getIdentifier();

		ValidationStatusImpl validationStatus;
		TrustStatusImpl trustStatus;
		ExpirationStatusImpl expirationStatus;
		SignatureStatusImpl signatureStatus;

		IStatus[] childStatii;
		String message;

		Throwable throwable = verificationResult.getVerificationException();
		// This is only a placeholder: every branch below assigns code, so -1 never reaches a
		// status.
		int code = -1;
		int verificationCode = verificationResult.getVerificationCode();
		// This stays 0 for results that do not implement IVerificationResult2, so
		// getVerificationBits on the parent reports 0 for them.
		int verificationBits = 0;

		if (verificationResult instanceof IVerificationResult2) {
			verificationBits = ((IVerificationResult2) verificationResult).getVerificationCodes();
		}

		// Code 3 maps to TRUSTED with all three children OK, so the parent status is also OK.
		if (verificationCode == 3) {
			code = SignedContentType.TRUSTED.getId();

			validationStatus = new ValidationStatusImpl(IStatus.OK, id, code, Messages.PolicyEngineImpl_SignatureValidationOK, throwable);
			trustStatus = new TrustStatusImpl(IStatus.OK, id, code, Messages.PolicyEngineImpl_TrustOK, throwable);
			expirationStatus = new ExpirationStatusImpl(IStatus.OK, id, code, Messages.PolicyEngineImpl_ExpirationOK, throwable);

			// The order matters: SignatureStatusImpl reads validation, trust and expiration at
			// indexes 0, 1 and 2, and every branch keeps this order.
			childStatii = new IStatus[] { validationStatus, trustStatus, expirationStatus };

			message = Messages.PolicyEngineImpl_SignatureOK;

			signatureStatus = new SignatureStatusImpl(id, code, childStatii, message, throwable, verificationBits);
		} else if (verificationCode == 1) {
			// Code 1 maps to UNSIGNED. The children are WARNING, ERROR and WARNING, and
			// MultiStatus takes the highest child severity, so the parent ends up ERROR.
			code = SignedContentType.UNSIGNED.getId();

			validationStatus = new ValidationStatusImpl(IStatus.WARNING, id, code, Messages.PolicyEngineImpl_NoSignatureFound,
					throwable);
			trustStatus = new TrustStatusImpl(IStatus.ERROR, id, code, Messages.PolicyEngineImpl_NoSignatureFound, throwable);
			expirationStatus = new ExpirationStatusImpl(IStatus.WARNING, id, code, Messages.PolicyEngineImpl_NoSignatureFound,
					throwable);

			childStatii = new IStatus[] { validationStatus, trustStatus, expirationStatus };

			message = Messages.PolicyEngineImpl_NoSignatureFound;

			signatureStatus = new SignatureStatusImpl(id, code, childStatii, message, throwable, verificationBits);
		} else if (verificationCode == 9) {
			// Code 9 maps to EXPIRED. Validation and trust pass, and only the expiration child
			// carries ERROR.
			code = SignedContentType.EXPIRED.getId();

			validationStatus = new ValidationStatusImpl(IStatus.OK, id, code, Messages.PolicyEngineImpl_SignatureValidationOK,
					throwable);
			trustStatus = new TrustStatusImpl(IStatus.OK, id, code, Messages.PolicyEngineImpl_TrustOK, throwable);
			expirationStatus = new ExpirationStatusImpl(IStatus.ERROR, id, code, Messages.PolicyEngineImpl_SignatureExpired, throwable);

			childStatii = new IStatus[] { validationStatus, trustStatus, expirationStatus };

			message = Messages.PolicyEngineImpl_SignatureExpired;

			signatureStatus = new SignatureStatusImpl(id, code, childStatii, message, throwable, verificationBits);
		} else if (verificationCode == 10) {
			// Code 10 maps to TSA_EXPIRED, but the validation and trust children are coded
			// EXPIRED. Only the expiration child and the parent carry TSA_EXPIRED, and the
			// parent's code is the one later used to pick the content action.
			code = SignedContentType.TSA_EXPIRED.getId();

			validationStatus = new ValidationStatusImpl(IStatus.OK, id, SignedContentType.EXPIRED.getId(),
					Messages.PolicyEngineImpl_SignatureValidationOK, throwable);
			trustStatus = new TrustStatusImpl(IStatus.OK, id, SignedContentType.EXPIRED.getId(),
					Messages.PolicyEngineImpl_TrustOK, throwable);
			expirationStatus = new ExpirationStatusImpl(IStatus.ERROR, id, code, Messages.PolicyEngineImpl_SignatureExpired, throwable);

			childStatii = new IStatus[] { validationStatus, trustStatus, expirationStatus };

			message = Messages.PolicyEngineImpl_SignatureExpired;

			signatureStatus = new SignatureStatusImpl(id, code, childStatii, message, throwable, verificationBits);
		} else if (verificationCode == 5) {
			// Code 5 maps to UNTRUSTED. Validation and expiration are OK, and only the trust child
			// is ERROR.
			code = SignedContentType.UNTRUSTED.getId();

			validationStatus = new ValidationStatusImpl(IStatus.OK, id, code, Messages.PolicyEngineImpl_SignatureValidationOK, throwable);
			trustStatus = new TrustStatusImpl(IStatus.ERROR, id, code, Messages.PolicyEngineImpl_SignatureNotTrusted, throwable);
			expirationStatus = new ExpirationStatusImpl(IStatus.OK, id, code, Messages.PolicyEngineImpl_ExpirationOK, throwable);

			childStatii = new IStatus[] { validationStatus, trustStatus, expirationStatus };

			message = Messages.PolicyEngineImpl_SignatureNotTrusted;

			signatureStatus = new SignatureStatusImpl(id, code, childStatii, message, throwable, verificationBits);
		} else if (verificationCode == 7) {
			// A cancelled validation is reported as an error
			code = SignedContentType.ERROR.getId();

			// All three children repeat the cancellation message, so a caller reading any single
			// child sees why it failed.
			validationStatus = new ValidationStatusImpl(IStatus.ERROR, id, code, Messages.PolicyEngineImpl_ValidationCancelled, throwable);
			trustStatus = new TrustStatusImpl(IStatus.ERROR, id, code, Messages.PolicyEngineImpl_ValidationCancelled, throwable);
			expirationStatus = new ExpirationStatusImpl(IStatus.ERROR, id, code, Messages.PolicyEngineImpl_ValidationCancelled, throwable);

			childStatii = new IStatus[] { validationStatus, trustStatus, expirationStatus };

			message = Messages.PolicyEngineImpl_ValidationCancelled;

			signatureStatus = new SignatureStatusImpl(id, code, childStatii, message, throwable, verificationBits);
		} else if (verificationCode == 8) {
			// An unrecognized file is reported as trusted
			code = SignedContentType.TRUSTED.getId();

			// All three children are OK and share the unrecognized-file message, so the parent is
			// OK with the TRUSTED code, the same as code 3.
			validationStatus = new ValidationStatusImpl(IStatus.OK, id, code, Messages.PolicyEngineImpl_UnrecognizedFile, throwable);
			trustStatus = new TrustStatusImpl(IStatus.OK, id, code, Messages.PolicyEngineImpl_UnrecognizedFile, throwable);
			expirationStatus = new ExpirationStatusImpl(IStatus.OK, id, code, Messages.PolicyEngineImpl_UnrecognizedFile, throwable);

			childStatii = new IStatus[] { validationStatus, trustStatus, expirationStatus };

			message = Messages.PolicyEngineImpl_UnrecognizedFile;

			signatureStatus = new SignatureStatusImpl(id, code, childStatii, message, throwable, verificationBits);
		} else if (verificationCode == 2) {
			// Code 2 uses the same ERROR type as the fallback but with corrupt-specific trust,
			// expiration and parent messages.
			code = SignedContentType.ERROR.getId();

			validationStatus = new ValidationStatusImpl(IStatus.ERROR, id, code, Messages.PolicyEngineImpl_ValidationFailed, throwable);
			trustStatus = new TrustStatusImpl(IStatus.ERROR, id, code, Messages.PolicyEngineImpl_TrustCorrupt, throwable);
			expirationStatus = new ExpirationStatusImpl(IStatus.ERROR, id, code, Messages.PolicyEngineImpl_ExpirationCorrupt, throwable);

			childStatii = new IStatus[] { validationStatus, trustStatus, expirationStatus };

			message = Messages.PolicyEngineImpl_StatusCorrupt;

			signatureStatus = new SignatureStatusImpl(id, code, childStatii, message, throwable, verificationBits);
		} else {

			// Any other verification code, including values not listed above, is treated as an
			// error with the unknown-status messages.
			code = SignedContentType.ERROR.getId();

			validationStatus = new ValidationStatusImpl(IStatus.ERROR, id, code, Messages.PolicyEngineImpl_ValidationFailed, throwable);
			trustStatus = new TrustStatusImpl(IStatus.ERROR, id, code, Messages.PolicyEngineImpl_TrustUnknown, throwable);
			expirationStatus = new ExpirationStatusImpl(IStatus.ERROR, id, code, Messages.PolicyEngineImpl_ExpirationUnknown, throwable);

			childStatii = new IStatus[] { validationStatus, trustStatus, expirationStatus };

			message = Messages.PolicyEngineImpl_StatusUnknown;

			signatureStatus = new SignatureStatusImpl(id, code, childStatii, message, throwable, verificationBits);
		}

		// Exactly one result is returned, wrapping the parent status, so element 0 carries the
		// whole evaluation.
		return new PolicyEngineResultImpl[] { new PolicyEngineResultImpl(signatureStatus) };
	}
}
