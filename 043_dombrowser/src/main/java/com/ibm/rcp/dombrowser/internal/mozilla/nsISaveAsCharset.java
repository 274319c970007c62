/*
 * Wraps a native XPCOM converter that saves text in a chosen charset, using vtable slots 3 to 5.
 * The attr word passed to Init is built from one fallback value, one entity value and, optionally,
 * attr_CharsetFallback, all defined below.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISaveAsCharset extends nsISupports {

	static final int LAST_METHOD_ID = 5;

	public static final String NS_ISAVEASCHARSET_IID_STRING = "b3b8124f-0abb-460e-88ac-3cf1a0134b2d"; //$NON-NLS-1$

	public static final nsID NS_ISAVEASCHARSET_IID = new nsID(NS_ISAVEASCHARSET_IID_STRING);

	/**
	 * Each mask isolates one field of the attr word: the low byte holds the fallback mode, bits 8
	 * and 9 hold entity handling, and bit 10 holds charset fallback.
	 */
	public static final int mask_Fallback = 0x000000FF;

	public static final int mask_Entity = 0x00000300;

	public static final int mask_CharsetFallback = 0x00000400;

	public static final int attr_FallbackNone = 0x00000000;

	public static final int attr_FallbackQuestionMark = 0x00000001;

	public static final int attr_FallbackEscapeU = 0x00000002;

	public static final int attr_FallbackDecimalNCR = 0x00000003;

	public static final int attr_FallbackHexNCR = 0x00000004;

	public static final int attr_EntityNone = 0x00000000;

	public static final int attr_EntityBeforeCharsetConv = 0x00000100;

	public static final int attr_EntityAfterCharsetConv = 0x00000200;

	public static final int attr_CharsetFallback = 0x00000400;

	public static final int attr_plainTextDefault = 0x00000000;

	/**
	 * This default combines attr_EntityBeforeCharsetConv and attr_FallbackDecimalNCR. For 0x103,
	 * masking with mask_Entity gives 0x100 and masking with mask_Fallback gives 0x003.
	 */
	public static final int attr_htmlTextDefault = 0x00000103;

	public nsISaveAsCharset(int address) {
		super(address);
	}

	public int GetCharset(int aCharset) {
		return XPCOM.VtblCall(3, getAddress(), aCharset);
	}

	public int Init(int aCharset, int attr, int entityVersion) {
		return XPCOM.VtblCall(4, getAddress(), aCharset, attr, entityVersion);
	}

	public int Convert(int aSrc, int _retval) {
		return XPCOM.VtblCall(5, getAddress(), aSrc, _retval);
	}
}
