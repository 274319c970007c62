/*
 * Holds the localized strings used for policy evaluation, enum registration, verification
 * listeners and keystore errors. The static block runs when the class is first used. It has NLS
 * fill each public static String field from the properties bundle named by BUNDLE_NAME, matching
 * bundle keys to field names.
 */
package com.ibm.rcp.security.internal.update;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("nls")
public class Messages extends NLS {
	public static final String BUNDLE_NAME = "com.ibm.rcp.security.internal.update.messages"; //$NON-NLS-1$

	/**
	 * The constructor is private because the class is used only through its static fields.
	 */
	private Messages() {
	}

	public static String PolicyEngineImpl_SignatureValidationOK;
	public static String PolicyEngineImpl_TrustOK;
	public static String PolicyEngineImpl_ExpirationOK;
	public static String PolicyEngineImpl_SignatureOK;
	public static String PolicyEngineImpl_NoSignatureFound;
	public static String PolicyEngineImpl_SignatureExpired;
	public static String PolicyEngineImpl_SignatureNotTrusted;
	public static String PolicyEngineImpl_ValidationCancelled;
	public static String PolicyEngineImpl_UnrecognizedFile;
	public static String PolicyEngineImpl_ValidationFailed;
	public static String PolicyEngineImpl_TrustUnknown;
	public static String PolicyEngineImpl_ExpirationUnknown;
	public static String PolicyEngineImpl_StatusUnknown;
	public static String PolicyEngineImpl_TrustCorrupt;
	public static String PolicyEngineImpl_ExpirationCorrupt;
	public static String PolicyEngineImpl_StatusCorrupt;

	public static String EnumClass_NameExists;
	public static String EnumClass_AddedInOrder;

	public static String DefaultVerificationListener_PluginNotInstalled;

	public static String EmptyCertChain;

	public static String KSLoadErr;
	public static String FindErr;

	static {
		// Each field name must match a key in the bundle; renaming a field without renaming its
		// key leaves that field without its bundle text.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
