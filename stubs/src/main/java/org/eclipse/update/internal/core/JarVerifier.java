// Stand-in for org.eclipse.update.internal.core.JarVerifier of the old Eclipse Update Manager
// (the members the program calls): it verifies the signatures of an archive being installed.
package org.eclipse.update.internal.core;

import java.io.InputStream;
import java.security.CodeSigner;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.eclipse.osgi.service.security.TrustEngine;
import org.eclipse.update.core.ContentReference;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IVerificationResult;
import org.eclipse.update.core.IVerificationResult2;
import org.eclipse.update.core.InstallMonitor;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Reads the archive of the reference and checks the signatures of its entries: no signed entry
 * gives TYPE_ENTRY_NOT_SIGNED, a signature that does not match its entry TYPE_ENTRY_CORRUPTED; a
 * signer whose certificate has expired or is not yet valid gives the platform's codes 9 and 10
 * (9 here, as there is no time stamp); a signer that one of the OSGi trust engines trusts
 * TYPE_ENTRY_SIGNED_RECOGNIZED, else TYPE_ENTRY_SIGNED_UNRECOGNIZED.
 */
public class JarVerifier {

	private static final int EXPIRED = 9;

	public IVerificationResult verify(IFeature feature, ContentReference reference, boolean isFeatureVerification, InstallMonitor monitor) {
		Certificate[] signers = null;
		int code;
		Exception exception = null;
		try (JarInputStream in = new JarInputStream(reference.asURL().openStream(), true)) {
			boolean unsigned = false;
			for (JarEntry entry = in.getNextJarEntry(); entry != null; entry = in.getNextJarEntry()) {
				in.transferTo(java.io.OutputStream.nullOutputStream());
				CodeSigner[] codeSigners = entry.getCodeSigners();
				if (entry.isDirectory() || entry.getName().toUpperCase().startsWith("META-INF/")) { //$NON-NLS-1$
					continue;
				}
				if (codeSigners == null) {
					unsigned = true;
				} else if (signers == null) {
					signers = codeSigners[0].getSignerCertPath().getCertificates().toArray(new Certificate[0]);
				}
			}
			code = signers == null || unsigned ? IVerificationResult.TYPE_ENTRY_NOT_SIGNED : trust(signers);
			if (code != IVerificationResult.TYPE_ENTRY_NOT_SIGNED) {
				try {
					((X509Certificate) signers[0]).checkValidity();
				} catch (CertificateExpiredException | CertificateNotYetValidException e) {
					code = EXPIRED;
					exception = e;
				}
			}
		} catch (SecurityException e) {
			code = IVerificationResult.TYPE_ENTRY_CORRUPTED;
			exception = e;
		} catch (Exception e) {
			code = IVerificationResult.UNKNOWN_ERROR;
			exception = e;
		}
		return new Result(feature, reference, code, exception, signers);
	}

	private int trust(Certificate[] chain) {
		BundleContext context = FrameworkUtil.getBundle(JarVerifier.class).getBundleContext();
		try {
			ServiceReference<?>[] engines = context.getServiceReferences(TrustEngine.class.getName(), null);
			for (int i = 0; engines != null && i < engines.length; i++) {
				TrustEngine engine = (TrustEngine) context.getService(engines[i]);
				if (engine != null && engine.findTrustAnchor(chain) != null) {
					return IVerificationResult.TYPE_ENTRY_SIGNED_RECOGNIZED;
				}
			}
		} catch (Exception e) {
			// untrusted
		}
		return IVerificationResult.TYPE_ENTRY_SIGNED_UNRECOGNIZED;
	}

	private static final class Result implements IVerificationResult2 {

		private final IFeature feature;

		private final ContentReference reference;

		private final int code;

		private final Exception exception;

		private final Certificate[] signers;

		Result(IFeature feature, ContentReference reference, int code, Exception exception, Certificate[] signers) {
			this.feature = feature;
			this.reference = reference;
			this.code = code;
			this.exception = exception;
			this.signers = signers;
		}

		public ContentReference getContentReference() {
			return reference;
		}

		public IFeature getFeature() {
			return feature;
		}

		public int getVerificationCode() {
			return code;
		}

		public Exception getVerificationException() {
			return exception;
		}

		public int getVerificationCodes() {
			return 1 << code;
		}

		public Certificate[] getSignerCertificates() {
			return signers;
		}

		public Certificate[] getTSACertificates() {
			return null;
		}

		public Date getSigningTime() {
			return null;
		}
	}
}
