package com.ibm.rcp.security.ui.ssl;

import com.ibm.rcp.internal.security.auth.cert.PlatformTrustEngine;
import com.ibm.rcp.security.auth.SecurePlatform;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * The platform's SSL trust service (the OSGi service of type X509TrustManager that the security
 * provider's trust managers ask): a server whose certificate the Java runtime's PKIX trust does
 * not take, and that the user did not accept before, is shown to the user in the
 * {@link UnTrustedSSLHostDialog}. Accepted for the session, the certificate is trusted until the
 * program ends; accepted permanently, it goes into the user's key store (through the platform
 * trust engine), where it is looked for in later sessions too: the key store, once made, asks for
 * its password when it is not open yet. Without a workbench to ask in, the PKIX answer stands.
 */
public class PromptTrustManager implements X509TrustManager {

	private static final int STOP = 1;

	private static final int PERMANENT = 2;

	private final X509TrustManager pkix;

	private final Set<X509Certificate> sessionTrusted = new HashSet<X509Certificate>();

	public PromptTrustManager() throws Exception {
		TrustManagerFactory factory = TrustManagerFactory.getInstance("PKIX"); //$NON-NLS-1$
		factory.init((KeyStore) null);
		X509TrustManager found = null;
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				found = (X509TrustManager) manager;
			}
		}
		pkix = found;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		pkix.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(final X509Certificate[] chain, String authType) throws CertificateException {
		try {
			pkix.checkServerTrusted(chain, authType);
		} catch (CertificateException e) {
			synchronized (sessionTrusted) {
				if (sessionTrusted.contains(chain[0])) {
					return;
				}
			}
			if (isPermanentlyTrusted(chain[0])) {
				return;
			}
			if (!PlatformUI.isWorkbenchRunning()) {
				throw e;
			}
			final int[] duration = { STOP };
			Runnable ask = new Runnable() {
				public void run() {
					UnTrustedSSLHostDialog dialog = new UnTrustedSSLHostDialog(Display.getCurrent().getActiveShell(), null, null, chain[0]);
					if (dialog.open() == IDialogConstants.OK_ID) {
						duration[0] = dialog.getTrustDuration();
					}
				}
			};
			if (Display.getCurrent() != null) {
				ask.run();
			} else {
				PlatformUI.getWorkbench().getDisplay().syncExec(ask);
			}
			if (duration[0] == STOP) {
				throw e;
			}
			synchronized (sessionTrusted) {
				sessionTrusted.add(chain[0]);
			}
			if (duration[0] == PERMANENT) {
				try {
					new PlatformTrustEngine().addTrustAnchor(chain[0], null);
				} catch (Exception storeFailure) {
					CertificateException ce = new CertificateException(storeFailure.getMessage());
					ce.initCause(storeFailure);
					throw ce;
				}
			}
		}
	}

	private static boolean isPermanentlyTrusted(X509Certificate certificate) {
		try {
			return new File(SecurePlatform.getKeyStoreUrl().getFile()).isFile() && SecurePlatform.getKeyStore().getCertificateAlias(certificate) != null;
		} catch (Exception e) {
			return false;
		}
	}

	public X509Certificate[] getAcceptedIssuers() {
		return pkix.getAcceptedIssuers();
	}
}
