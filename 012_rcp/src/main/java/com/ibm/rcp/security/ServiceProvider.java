/*
 * Registers a JCA provider whose ServiceProxy trust manager factory wraps a PKIX factory: both
 * init calls go straight to PKIX, and each X509 trust manager PKIX produces is replaced by a
 * proxy. The proxy picks its delegate on every check, so an X509TrustManager OSGi service that is
 * registered or removed later takes effect at once. Without a bundle context or such a service,
 * the PKIX manager decides.
 */
package com.ibm.rcp.security;

import com.ibm.rcp.internal.security.auth.AuthPlugin;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.TrustManagerFactorySpi;
import javax.net.ssl.X509TrustManager;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The platform's security provider, which the platform puts first at start. Its
 * <code>ServiceProxy</code> trust manager factory (the platform's default
 * <code>ssl.TrustManagerFactory.algorithm</code>) hands out a trust manager that asks the
 * platform's SSL trust service (an OSGi service of type X509TrustManager) whenever one is
 * registered, and else the Java runtime's PKIX trust manager.
 */
public class ServiceProvider extends Provider {

	private static final long serialVersionUID = 1L;

	public ServiceProvider() {
		super("ServiceProvider", "1.0", "Platform service proxy (TrustManagerFactory.ServiceProxy)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// TrustManagerFactory.getInstance looks up the name after the dot; JCA creates the named
		// class by reflection, so the nested class needs to stay public with a public no-argument
		// constructor.
		put("TrustManagerFactory.ServiceProxy", ServiceProxyTrustManagerFactory.class.getName()); //$NON-NLS-1$
	}

	/**
	 * The <code>ServiceProxy</code> trust manager factory.
	 */
	public static final class ServiceProxyTrustManagerFactory extends TrustManagerFactorySpi {

		private TrustManagerFactory pkix;

		public ServiceProxyTrustManagerFactory() throws NoSuchAlgorithmException {
			// Throws NoSuchAlgorithmException when the runtime has no PKIX factory, so creating
			// this factory fails too.
			pkix = TrustManagerFactory.getInstance("PKIX"); //$NON-NLS-1$
		}

		protected void engineInit(KeyStore ks) throws KeyStoreException {
			pkix.init(ks);
		}

		protected void engineInit(ManagerFactoryParameters spec) throws InvalidAlgorithmParameterException {
			pkix.init(spec);
		}

		protected TrustManager[] engineGetTrustManagers() {
			TrustManager[] managers = pkix.getTrustManagers();
			for (int i = 0; i < managers.length; i++) {
				// Only X509 managers are wrapped; any other keeps its position in the array as
				// PKIX made it.
				if (managers[i] instanceof X509TrustManager)
					managers[i] = new ServiceProxyTrustManager((X509TrustManager) managers[i]);
			}
			return managers;
		}
	}

	private static final class ServiceProxyTrustManager implements X509TrustManager {

		private final X509TrustManager fallback;

		ServiceProxyTrustManager(X509TrustManager fallback) {
			this.fallback = fallback;
		}

		private X509TrustManager target() {
			BundleContext context = AuthPlugin.getBundleContext();
			if (context != null) {
				ServiceReference ref = context.getServiceReference(X509TrustManager.class.getName());
				Object service = ref == null ? null : context.getService(ref);
				// The reference is released right after the lookup, so the service object is used
				// without holding a service count.
				if (service != null)
					context.ungetService(ref);
				if (service instanceof X509TrustManager)
					return (X509TrustManager) service;
			}
			// Reached with no bundle context, no registered service, or a service that is no
			// X509TrustManager.
			return fallback;
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			target().checkClientTrusted(chain, authType);
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			target().checkServerTrusted(chain, authType);
		}

		public X509Certificate[] getAcceptedIssuers() {
			return target().getAcceptedIssuers();
		}
	}
}
