/*
 * Wraps a CSS keyframes rule, with name access, a rule-list getter, and append, delete and find
 * operations at slots 9 to 14 on top of nsIDOMCSSRule. Every call goes through XPCOM.VtblCall with
 * the native address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMMozCSSKeyframesRule extends nsIDOMCSSRule {
	static final int LAST_METHOD_ID = 14;

	public static final String NS_IDOMMOZCSSKEYFRAMESRULE_IID_STRING = "400f4b70-ad0a-4047-aba4-ee8019f6b907"; //$NON-NLS-1$
	public static final nsID NS_IDOMMOZCSSKEYFRAMESRULE_IID =
		new nsID(NS_IDOMMOZCSSKEYFRAMESRULE_IID_STRING);

	public nsIDOMMozCSSKeyframesRule(int address) {
		super(address);
	}

	/**
	 * The name is exchanged through an int handle rather than an array, so GetName needs a native
	 * buffer that the callee writes into.
	 */
	public int GetName(int aName) {
		return XPCOM.VtblCall(9, getAddress(), aName);
	}

	public int SetName(int aName) {
		return XPCOM.VtblCall(10, getAddress(), aName);
	}

	/**
	 * The rule list comes back as a handle in the int[] out-parameter.
	 */
	public int GetCssRules(int[] aCssRules) {
		return XPCOM.VtblCall(11, getAddress(), aCssRules);
	}

	public int AppendRule(int aRule) {
		return XPCOM.VtblCall(12, getAddress(), aRule);
	}

	/**
	 * aKey is an int handle naming the keyframe. DeleteRule reports only the call's result code,
	 * while FindRule also hands the matching rule back through _retval.
	 */
	public int DeleteRule(int aKey) {
		return XPCOM.VtblCall(13, getAddress(), aKey);
	}

	public int FindRule(int aKey, int[] _retval) {
		return XPCOM.VtblCall(14, getAddress(), aKey, _retval);
	}
}
