/*
 * Wraps a native login record held by address. Seven string fields each have a getter and a setter
 * at slots 3 to 16, and Init sets all seven at once. Comparison and copy calls sit at slots 18 to
 * 20. String values travel as int handles rather than arrays, while Equals, Matches and Clone
 * report through one-element int[] out-parameters.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsILoginInfo extends nsISupports {

	static final int LAST_METHOD_ID = 20;	
	public static final nsID NS_ILOGININFO_IID = new nsID(
			"c41b7dff-6b9b-42fe-b78d-113051facb05"); //$NON-NLS-1$
	public static final String NS_ILOGININFO_IID_STRING = "c41b7dff-6b9b-42fe-b78d-113051facb05"; //$NON-NLS-1$

	public nsILoginInfo(int address) {
		super(address);
	}
	
	/**
	 * Getter and setter have the same int signature. Only the slot tells them apart (odd for get,
	 * even for set, from 3 to 16), so keep that pairing when editing.
	 */
	public int GetHostname(int aHostname) {
		return XPCOM.VtblCall(3, getAddress(), aHostname);
	}
	
	public int SetHostname(int aHostname) {
		return XPCOM.VtblCall(4, getAddress(), aHostname);
	}
	
	public int GetFormSubmitURL(int aFormSubmitURL) {
		return XPCOM.VtblCall(5, getAddress(), aFormSubmitURL);
	}
	
	public int SetFormSubmitURL(int aFormSubmitURL) {
		return XPCOM.VtblCall(6, getAddress(), aFormSubmitURL);
	}
	
	public int GetHttpRealm(int aHttpRealm) {
		return XPCOM.VtblCall(7, getAddress(), aHttpRealm);
	}
	
	public int SetHttpRealm(int aHttpRealm) {
		return XPCOM.VtblCall(8, getAddress(), aHttpRealm);
	}
	
	public int GetUsername(int aUsername) {
		return XPCOM.VtblCall(9, getAddress(), aUsername);
	}
	
	public int SetUsername(int aUsername) {
		return XPCOM.VtblCall(10, getAddress(), aUsername);
	}
	
	public int GetUsernameField(int aUsernameField) {
		return XPCOM.VtblCall(11, getAddress(), aUsernameField);
	}
	
	public int SetUsernameField(int aUsernameField) {
		return XPCOM.VtblCall(12, getAddress(), aUsernameField);
	}
	
	public int GetPassword(int aPassword) {
		return XPCOM.VtblCall(13, getAddress(), aPassword);
	}
	
	public int SetPassword(int aPassword) {
		return XPCOM.VtblCall(14, getAddress(), aPassword);
	}
	
	public int GetPasswordField(int aPasswordField) {
		return XPCOM.VtblCall(15, getAddress(), aPasswordField);
	}
	
	/*
	 * void setPasswordField(in AString aPasswordField);
	 */
	public int SetPasswordField(int aPasswordField) {
		return XPCOM.VtblCall(16, getAddress(), aPasswordField);
	}
	
	/*
	 * void init(in AString aHostname, in AString aFormSubmitURL,
	 * in AString aHttpRealm, in AString aUsername,
	 * in AString aPassword, in AString aUsernameField,
	 * in AString aPasswordField);
	 */
	public int Init(int aHostname, int aFormSubmitURL,
			int aHttpRealm, int aUsername,
			int aPassword, int aUsernameField,
			int aPasswordField) {
		// Arguments pass in the same order as the seven fields above, so swapping two int handles
		// here would store values in the wrong fields without any type error.
		return XPCOM.VtblCall(17, getAddress(), aHostname, aFormSubmitURL,
				aHttpRealm, aUsername, aPassword, aUsernameField, aPasswordField);
	}
	
	/*
	 * boolean equals (in nsILoginInfo aLogin);
	 */
	public int Equals (int aLogin, int[] aRetval) {
		return XPCOM.VtblCall(18, getAddress(), aLogin, aRetval);
	}
	
	/*
	 * boolean matches (in nsILoginInfo aLogin, in boolean ignorePassword);
	 */
	public int Matches (int aLogin, int ignorePassword, int[] aRetval) {
		// ignorePassword carries a boolean as an int; the match result is written to aRetval,
		// separately from the VtblCall result this method returns.
		return XPCOM.VtblCall(19, getAddress(), aLogin, ignorePassword, aRetval);
	}
	
	/*
	 * nsILoginInfo clone ();
	 */
	public int Clone (int[] aRetval) {
		return XPCOM.VtblCall(20, getAddress(), aRetval);
	}	
}
