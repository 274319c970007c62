package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIParserUtils extends nsISupports {
	/**
	 * Slots 3 through 5 are used, so this must stay 5.
	 */
	static final int LAST_METHOD_ID = 5;
	public static final String NS_IPARSERUTILS_IID_STRING = "a1101145-0025-411e-8873-fdf57bf28128";
	public static final nsID NS_IPARSERUTILS_IID = new nsID(NS_IPARSERUTILS_IID_STRING);

	/**
	 * Single-bit flags to be ORed into aFlags. For example, SanitizerAllowComments |
	 * SanitizerDropForms = 1 | 16 = 17.
	 */
	public static final int SanitizerAllowComments = 1,
			SanitizerAllowStyle = 1 << 1, /* allow CSS in style="" or <style> elements */
	SanitizerCidEmbedsOnly = 1 << 2, /* allow <img src="cid:foo" /> only */
	SanitizerDropNonCSSPresentation = 1 << 3, /* drop non-CSS presentational markup such as <b>, <i> */
	SanitizerDropForms = 1 << 4, /* drop <form> elements */
	SanitizerDropMedia = 1 << 5; /* disallow media elements: images, audio, video. Does NOT disallow <source> */

	public nsIParserUtils(int /*long*/ address) {
		super(address);
	}

	public int Sanitize(int /*long*/ aFragment, int /*long*/ aTargetLocale, int aFlags) {
		return XPCOM.VtblCall(3, getAddress(), aFragment, aTargetLocale, aFlags);
	}

	/* AString convertToPlainText (in AString aFromStr, in unsigned long aFlags, in unsigned long aWrapCol); */
	public int ConvertToPlainText(int /*long*/ aFromStr, int aFlags, int aWrapCol, int /*long*/ _retval) {
		return XPCOM.VtblCall(4, getAddress(), aFromStr, aFlags, aWrapCol, _retval);
	}

	/**
	 * The new fragment arrives in _retval[0]. By XPCOM convention an out interface pointer already
	 * carries a reference that the caller must Release.
	 */
	public int ParseFragment(int /*long*/ aFragment, int aFlags, int /*long*/ baseURI,
			int /*long*/ contextElement, int /*long*/ sourceDoc, int /*long*/[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), aFragment, aFlags, baseURI, contextElement, sourceDoc, _retval);
	}
}
