package com.ibm.rcp.security.ui.ssl;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * Strings of the SSL trust dialogs and the certificate viewer. They are read as fields, and also
 * by their dotted keys through {@link #getString(String)}.
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.rcp.security.ui.ssl.messages"; //$NON-NLS-1$

	public static String UnTrustedSSLHostDialog_title;
	public static String UnTrustedSSLHostDialog_NewCrossCertifyMainMessage;
	public static String UnTrustedSSLHostDialog_group_title;
	public static String UnTrustedSSLHostDialog_choice_stop;
	public static String UnTrustedSSLHostDialog_choice_stop_hint;
	public static String UnTrustedSSLHostDialog_choice_trustsession;
	public static String UnTrustedSSLHostDialog_choice_trustsession_hint;
	public static String UnTrustedSSLHostDialog_choice_trustalways;
	public static String UnTrustedSSLHostDialog_choice_trustalways_hint;
	public static String str_host_verifier_description;
	public static String str_host_verifier_dialog_title;
	public static String str_host_verifier_label_view_button;
	public static String CertsTrust_CERT_ISSUED_TO;
	public static String CertsTrust_CERT_ISSUED_BY;
	public static String CertsTrust_CERT_VALIDITY;
	public static String CertsViewDialog_VALID_UNTIL;
	public static String CertsViewDialog_title;
	public static String CertsViewDialog_SERIAL_NUMBER;
	public static String CertsViewDialog_SIGNATURE_ALGORITHM;
	public static String CertsViewDialog_FINGERPRINT;
	public static String CertsViewDialog_KEY_USAGE;
	public static String CertsViewDialog_USAGE_ALLOWED;
	public static String CertsViewDialog_USAGE_NOT_ALLOWED;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

	/**
	 * @return the string of the key, or the key between '!' when the bundle lacks it
	 */
	public static String getString(String key) {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
