package com.ibm.rcp.opensocial.container.internal;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.X509TrustManager;

/**
 * SSLValidator validates certificates for a gadget prior to rendering.
 * 
 * @see ContainerPlugin#getX509CertTrustValidateService()
 */
public class SSLValidator {
    private static final Logger LOG = ContainerPlugin.getLogger();

    private static final String CLAZZ = SSLValidator.class.getName();

    private List<byte[]> certArray;

    /**
     * Constructor.
     * 
     * @param certArr
     */
    public SSLValidator(final List<byte[]> certArr) {
        // The list must not be null; createX509Certs iterates it without a check.
        certArray = certArr;
    }

    /**
     * Creates {@link X509Certificate}s from the byte[] array.
     * 
     * @return an array x509Certs.
     */
    private X509Certificate[] createX509Certs() {
        final List<X509Certificate> x509CertList = new ArrayList<X509Certificate>();
        // Null and empty entries are skipped silently. If any entry cannot be generated, no
        // certificates are passed on for validation.
        for (final byte[] element : certArray) {
            if (element != null && element.length > 0) {
                final X509Certificate x509Cert = X509CertificateGenerator.generate(element);
                if (x509Cert != null) {
                    x509CertList.add(x509Cert);
                } else {
                    return new X509Certificate[0];
                }
            }
        }
        return x509CertList.toArray(new X509Certificate[0]);
    }

    /**
     * Validates the SSL certificates using the X509TrustManager service obtained from the ContainerPlugin.
     * 
     * @return true if the SSL Certificate is trusted else false.
     */
    public boolean checkSSLCertTrust() {
        boolean isTrusted = false;

        final X509Certificate[] x509Certs = createX509Certs();
        // With no usable certificate, the trust manager is never asked and the result is false.
        if (x509Certs.length > 0) {
            // get the TrustManager
            final X509TrustManager tm = ContainerPlugin.getDefault().getX509CertTrustValidateService();
            if (tm != null) {
                try {
                    // Only CertificateException counts as untrusted. Any other runtime exception
                    // from the trust manager propagates to the caller.
                    tm.checkServerTrusted(x509Certs, "opensocial"); //$NON-NLS-1$
                    isTrusted = true;
                } catch (CertificateException e) {
                    LOG.logp(Level.WARNING, CLAZZ, "checkSSLCertTrust", "Certificate is not trusted", e); //$NON-NLS-1$ //$NON-NLS-2$
                }
            } else {
                LOG.logp(Level.WARNING, CLAZZ, "checkSSLCertTrust", "X509TrustManager was null, cannot validate certificate."); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        return isTrusted;
    }
}
