package com.ibm.rcp.opensocial.container.internal;

import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Util class to create an X509Certificate from a byte[].
 * 
 */
public class X509CertificateGenerator {

    private static final Logger LOG = ContainerPlugin.getLogger();
    private static final String CLAZZ = X509CertificateGenerator.class.getName();

    /** Java vendor property. */
    private static final String JAVA_VENDOR_PROP = "java.vendor.url"; //$NON-NLS-1$
    /** "ibm". */
    private static final String IBM = "ibm"; //$NON-NLS-1$
    private static final String SUN_X509_CERT_IMPL_CLASSNAME = "sun.security.x509.X509CertImpl"; //$NON-NLS-1$
    private static final String SUN_DER_VALUE_CLASSNAME = "sun.security.util.DerValue"; //$NON-NLS-1$
    private static final String IBM_X509_CERT_IMPL_CLASSNAME = "com.ibm.security.x509.X509CertImpl"; //$NON-NLS-1$
    private static final String IBM_DER_VALUE_CLASSNAME = "com.ibm.security.util.DerValue"; //$NON-NLS-1$

    /**
     * Generate the X509Certificate.
     * 
     * @param certByteArr
     * @return x509Certificate
     */
    public static X509Certificate generate(final byte[] certByteArr) {
        // Returns null on any failure: unknown vendor property, classes not present, or bytes that
        // are not a valid DER certificate.
        X509Certificate x509Cert = null;
        try {
            // check whether this is an IBM JVM, which requires the (com.ibm...) classes.
            final String javaVendor = System.getProperty(JAVA_VENDOR_PROP);
            // Case-insensitive substring match on the vendor URL. If the property is absent, the
            // resulting exception is caught below and null is returned.
            final boolean isIBMJVM = javaVendor.toLowerCase().indexOf(IBM) != -1;

            // Figure out the correct DerValue and X509CertImpl classes to instantiate.
            final Class<?> dervalClass = isIBMJVM ? Class.forName(IBM_DER_VALUE_CLASSNAME) : Class
                    .forName(SUN_DER_VALUE_CLASSNAME);
            final Class<?> x509CertImplClass = isIBMJVM ? Class.forName(IBM_X509_CERT_IMPL_CLASSNAME) : Class
                    .forName(SUN_X509_CERT_IMPL_CLASSNAME);

            // Create the cert byte[] representation using DerValue Class.
            final Object dervalInstance = dervalClass.getConstructor(new Class[] {byte[].class}).newInstance(
                    new Object[] {certByteArr});

            // Only an object of the expected implementation class is cast and returned. Anything
            // else leaves the result null.
            if (dervalClass.isInstance(dervalInstance)) {
                final Object x509CertImplInstance = x509CertImplClass.getConstructor(new Class[] {dervalClass})
                        .newInstance(new Object[] {dervalInstance});
                if (x509CertImplClass.isInstance(x509CertImplInstance)) {
                    x509Cert = (X509Certificate) x509CertImplInstance;
                }
            }
        } catch (Exception e) {
            LOG.logp(Level.WARNING, CLAZZ, "generate", "Error while creating X509Certificate", e); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return x509Cert;
    }
}
