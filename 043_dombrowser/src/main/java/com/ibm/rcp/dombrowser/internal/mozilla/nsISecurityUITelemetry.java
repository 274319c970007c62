/*
 * Holds the interface identifier and the numeric event codes of a native XPCOM telemetry interface
 * for security warnings, and wraps a native pointer passed to the constructor. It declares no
 * callable methods, so any behaviour comes from the nsISupports base it extends. The codes come in
 * blocks: a warning's number followed by the numbers for the actions taken on it. Malware,
 * phishing, bad-certificate and unwanted-page warnings also have separate top-level and frame
 * blocks further up the range.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISecurityUITelemetry extends nsISupports {

	/**
	 * Highest vtable slot this interface uses; with no methods declared here it stays at 2, the
	 * last of the three nsISupports slots numbered 0 to 2.
	 */
	static final int LAST_METHOD_ID = 2;

	/**
	 * Parsed into an nsID once, when the class loads; the string has to match the native interface
	 * exactly for a lookup by this identifier to succeed.
	 */
	public static final String NS_ISECURITYUITELEMETRY_IID_STRING = "5d1acf82-223a-46fb-a8f3-a1b16e2ceb04"; //$NON-NLS-1$
	public static final nsID NS_ISECURITYUITELEMETRY_IID = new nsID(NS_ISECURITYUITELEMETRY_IID_STRING);

	/**
	 * Codes pair a warning with its follow-up actions, e.g. 1 for the add-on prompt and 2 for
	 * clicking through it, or 13 for the malware page with 14 to 16 for its three responses.
	 */
	public static final int WARNING_ADDON_ASKING_PREVENTED = 1;
	public static final int WARNING_ADDON_ASKING_PREVENTED_CLICK_THROUGH = 2;
	public static final int WARNING_CONFIRM_ADDON_INSTALL = 3;
	public static final int WARNING_CONFIRM_ADDON_INSTALL_CLICK_THROUGH = 4;
	public static final int WARNING_CONFIRM_POST_TO_INSECURE_FROM_SECURE = 9;
	public static final int WARNING_CONFIRM_POST_TO_INSECURE_FROM_SECURE_CLICK_THROUGH = 10;
	public static final int WARNING_MALWARE_PAGE = 13;
	public static final int WARNING_MALWARE_PAGE_WHY_BLOCKED = 14;
	public static final int WARNING_MALWARE_PAGE_GET_ME_OUT_OF_HERE = 15;
	public static final int WARNING_MALWARE_PAGE_IGNORE_WARNING = 16;
	public static final int WARNING_PHISHING_PAGE = 17;
	public static final int WARNING_PHISHING_PAGE_WHY_BLOCKED = 18;
	public static final int WARNING_PHISHING_PAGE_GET_ME_OUT_OF_HERE = 19;
	public static final int WARNING_PHISHING_PAGE_IGNORE_WARNING = 20;
	public static final int WARNING_BAD_CERT = 21;
	public static final int WARNING_BAD_CERT_STS = 22;
	public static final int WARNING_BAD_CERT_CLICK_ADD_EXCEPTION = 23;
	public static final int WARNING_BAD_CERT_CLICK_VIEW_CERT = 24;
	public static final int WARNING_BAD_CERT_DONT_REMEMBER_EXCEPTION = 25;
	public static final int WARNING_BAD_CERT_GET_ME_OUT_OF_HERE = 27;
	public static final int WARNING_BAD_CERT_UNDERSTAND_RISKS = 28;
	public static final int WARNING_BAD_CERT_TECHINICAL_DETAILS = 29;
	/**
	 * A base that is followed by one-bit flags leaves room for the base plus any OR of the three
	 * flags, 0 to 7, so e.g. 30 + (1 | 4) = 35. The next base, 38, sits exactly 8 above, so no two
	 * combinations collide.
	 */
	public static final int WARNING_BAD_CERT_ADD_EXCEPTION_BASE = 30;
	public static final int WARNING_BAD_CERT_ADD_EXCEPTION_FLAG_UNTRUSTED = 1;
	public static final int WARNING_BAD_CERT_ADD_EXCEPTION_FLAG_DOMAIN = 2;
	public static final int WARNING_BAD_CERT_ADD_EXCEPTION_FLAG_TIME = 4;
	/**
	 * Same scheme as the base above: 38 + 7 = 45 is the highest combination, just below
	 * WARNING_GEOLOCATION_REQUEST at 46.
	 */
	public static final int WARNING_BAD_CERT_CONFIRM_ADD_EXCEPTION_BASE = 38;
	public static final int WARNING_BAD_CERT_CONFIRM_ADD_EXCEPTION_FLAG_UNTRUSTED = 1;
	public static final int WARNING_BAD_CERT_CONFIRM_ADD_EXCEPTION_FLAG_DOMAIN = 2;
	public static final int WARNING_BAD_CERT_CONFIRM_ADD_EXCEPTION_FLAG_TIME = 4;
	public static final int WARNING_GEOLOCATION_REQUEST = 46;
	public static final int WARNING_GEOLOCATION_REQUEST_SHARE_LOCATION = 47;
	public static final int WARNING_GEOLOCATION_REQUEST_ALWAYS_SHARE = 48;
	public static final int WARNING_GEOLOCATION_REQUEST_NEVER_SHARE = 49;
	public static final int WARNING_INSECURE_UPDATE = 50;
	public static final int WARNING_NO_SECURE_UPDATE = 51;
	/**
	 * The _TOP and _FRAME blocks repeat the four-step malware and phishing pattern of 13 to 20 in
	 * new ranges, 52 to 67, rather than adding flags to the older codes.
	 */
	public static final int WARNING_MALWARE_PAGE_TOP = 52;
	public static final int WARNING_MALWARE_PAGE_TOP_WHY_BLOCKED = 53;
	public static final int WARNING_MALWARE_PAGE_TOP_GET_ME_OUT_OF_HERE = 54;
	public static final int WARNING_MALWARE_PAGE_TOP_IGNORE_WARNING = 55;
	public static final int WARNING_PHISHING_PAGE_TOP = 56;
	public static final int WARNING_PHISHING_PAGE_TOP_WHY_BLOCKED = 57;
	public static final int WARNING_PHISHING_PAGE_TOP_GET_ME_OUT_OF_HERE = 58;
	public static final int WARNING_PHISHING_PAGE_TOP_IGNORE_WARNING = 59;
	public static final int WARNING_MALWARE_PAGE_FRAME = 60;
	public static final int WARNING_MALWARE_PAGE_FRAME_WHY_BLOCKED = 61;
	public static final int WARNING_MALWARE_PAGE_FRAME_GET_ME_OUT_OF_HERE = 62;
	public static final int WARNING_MALWARE_PAGE_FRAME_IGNORE_WARNING = 63;
	public static final int WARNING_PHISHING_PAGE_FRAME = 64;
	public static final int WARNING_PHISHING_PAGE_FRAME_WHY_BLOCKED = 65;
	public static final int WARNING_PHISHING_PAGE_FRAME_GET_ME_OUT_OF_HERE = 66;
	public static final int WARNING_PHISHING_PAGE_FRAME_IGNORE_WARNING = 67;
	public static final int WARNING_BAD_CERT_TOP = 68;
	public static final int WARNING_BAD_CERT_TOP_STS = 69;
	public static final int WARNING_BAD_CERT_TOP_CLICK_ADD_EXCEPTION = 70;
	public static final int WARNING_BAD_CERT_TOP_CLICK_VIEW_CERT = 71;
	public static final int WARNING_BAD_CERT_TOP_DONT_REMEMBER_EXCEPTION = 72;
	public static final int WARNING_BAD_CERT_TOP_GET_ME_OUT_OF_HERE = 73;
	public static final int WARNING_BAD_CERT_TOP_UNDERSTAND_RISKS = 74;
	/**
	 * Top-level certificate bases follow the same 8-wide layout: 76 + 7 = 83 stays below the
	 * confirm base 84, and 84 + 7 = 91 stays below the unwanted-page codes, which start at 92.
	 */
	public static final int WARNING_BAD_CERT_TOP_ADD_EXCEPTION_BASE = 76;
	public static final int WARNING_BAD_CERT_TOP_ADD_EXCEPTION_FLAG_UNTRUSTED = 1;
	public static final int WARNING_BAD_CERT_TOP_ADD_EXCEPTION_FLAG_DOMAIN = 2;
	public static final int WARNING_BAD_CERT_TOP_ADD_EXCEPTION_FLAG_TIME = 4;
	public static final int WARNING_BAD_CERT_TOP_CONFIRM_ADD_EXCEPTION_BASE = 84;
	public static final int WARNING_BAD_CERT_TOP_CONFIRM_ADD_EXCEPTION_FLAG_UNTRUSTED = 1;
	public static final int WARNING_BAD_CERT_TOP_CONFIRM_ADD_EXCEPTION_FLAG_DOMAIN = 2;
	public static final int WARNING_BAD_CERT_TOP_CONFIRM_ADD_EXCEPTION_FLAG_TIME = 4;
	public static final int WARNING_UNWANTED_PAGE_TOP = 92;
	public static final int WARNING_UNWANTED_PAGE_TOP_WHY_BLOCKED = 93;
	public static final int WARNING_UNWANTED_PAGE_TOP_GET_ME_OUT_OF_HERE = 94;
	public static final int WARNING_UNWANTED_PAGE_TOP_IGNORE_WARNING = 95;
	public static final int WARNING_UNWANTED_PAGE_FRAME = 96;
	public static final int WARNING_UNWANTED_PAGE_FRAME_WHY_BLOCKED = 97;
	public static final int WARNING_UNWANTED_PAGE_FRAME_GET_ME_OUT_OF_HERE = 98;
	public static final int WARNING_UNWANTED_PAGE_FRAME_IGNORE_WARNING = 99;

	public nsISecurityUITelemetry(int address) {
		super(address);
	}

}
