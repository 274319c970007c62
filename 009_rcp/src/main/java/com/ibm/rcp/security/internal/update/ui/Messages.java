/*
 * Holds the localized user-interface strings for the verification dialog, its message dialogs and
 * the expand button, as public static fields. The static initializer calls NLS.initializeMessages,
 * which loads the properties bundle named by BUNDLE_NAME and sets each field from the key with the
 * same name. Callers read the fields directly, for example Messages.ExpendControlButton_AccDesc.
 */
package com.ibm.rcp.security.internal.update.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * This is the base name of the properties file, resolved through the class loader;
	 * locale-specific variants of the same base name are chosen by the current locale.
	 */
	public static final String BUNDLE_NAME = "com.ibm.rcp.security.internal.update.ui.messages"; //$NON-NLS-1$
	/**
	 * Each field name must equal a key in the bundle, because NLS matches them by name through
	 * reflection; renaming a field without renaming its key breaks that lookup.
	 */
	public static String VerificationDialog_Title;
	public static String VerificationDialog_CertExpired;
	public static String VerificationDialog_TSACertExpired;
	public static String VerificationDialog_UnrecognizedFile;
	public static String VerificationDialog_UnknownError;
	public static String VerificationDialog_InvalidSignature;
	public static String VerificationDialog_UnknownOrigin;
	public static String VerificationDialog_NotTrusted;
	public static String VerificationDialog_PlugInName;
	public static String VerificationDialog_PlugInId;
	public static String VerificationDialog_FileId;
	public static String VerificationDialog_SignedBy;
	public static String VerificationDialog_DateSigned;
	public static String VerificationDialog_Unknown;
	public static String VerificationDialog_ViewCert;
	public static String VerificationDialog_Choose;
	public static String VerificationDialog_DoNotInstall;
	public static String VerificationDialog_Install;
	public static String VerificationDialog_InstallAndTrust;
	public static String PromptVerificationListener_PluginNotInstalled;
	public static String VerificationDialog_Certificates;
	public static String VerificationDialog_Expired;
	public static String VerificationDialog_Trusted;
	public static String VerificationDialog_CodeSigning;
	public static String VerificationDialog_CodeSigningDescription;
	public static String VerificationDialog_TimeStamp;
	public static String VerificationDialog_TimeStampDescription;
	public static String VerificationDialog_Yes;
	public static String VerificationDialog_No;
	public static String VerificationDialog_CertDetails;
	public static String MessageDialog_ExpiredTitle;
	public static String MessageDialog_ExpiredContent;
	public static String MessageDialog_TrustTitle;
	public static String MessageDialog_TrustContent;
	public static String MessageDialog_CodeSignTitle;
	public static String MessageDialog_CodeSignContent;
	public static String MessageDialog_TimeStampTitle;
	public static String MessageDialog_TimeStampContent;
	/**
	 * ExpendControlButton returns this string as its accessible description.
	 */
	public static String ExpendControlButton_AccDesc;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class from being instantiated, since all access goes
	 * through static fields.
	 */
	private Messages() {
	}
}
