/*
 * Wraps a CSS keyframe rule and adds key-text access and a style getter at slots 9 to 11 on top of
 * nsIDOMCSSRule.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMMozCSSKeyframeRule extends nsIDOMCSSRule {
	static final int LAST_METHOD_ID = 11;

	public static final String NS_IDOMMOZCSSKEYFRAMERULE_IID_STRING = "a281a8b4-eaa2-49a8-8b97-acc2814a57c9"; //$NON-NLS-1$
	public static final nsID NS_IDOMMOZCSSKEYFRAMERULE_IID =
		new nsID(NS_IDOMMOZCSSKEYFRAMERULE_IID_STRING);

	public nsIDOMMozCSSKeyframeRule(int address) {
		super(address);
	}

	/**
	 * A by-value int cannot carry a result back, so aKeyText must be a native handle that the
	 * callee fills. SetKeyText passes its handle the same way for reading.
	 */
	public int GetKeyText(int aKeyText) {
		return XPCOM.VtblCall(9, getAddress(), aKeyText);
	}

	public int SetKeyText(int aKeyText) {
		return XPCOM.VtblCall(10, getAddress(), aKeyText);
	}

	public int GetStyle(int[] aStyle) {
		return XPCOM.VtblCall(11, getAddress(), aStyle);
	}
}
