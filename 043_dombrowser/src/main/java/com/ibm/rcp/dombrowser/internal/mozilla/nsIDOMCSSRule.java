/*
 * Base wrapper for the native CSS rule classes in these files. It reads the rule type, gets and
 * sets CSS text, and reaches the parent sheet, parent rule and a CSS rule in slots 3 to 8.
 * Subclasses number their own slots from 9.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSRule extends nsISupports {

public nsIDOMCSSRule (int address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSRULE_IID_STRING = "4d6b3bad-f53c-4585-82f6-62982e27ede8";
public static final nsID NS_IDOMCSSRULE_IID = new nsID(NS_IDOMCSSRULE_IID_STRING);

/**
 * Subclasses with no extra calls, such as nsIDOMCSSUnknownRule, repeat this 8.
 */
static final int LAST_METHOD_ID = 8;

/**
 * These type codes are matched against what GetType fills in. No constant here has the value 9 or
 * 13.
 */
public static final short UNKNOWN_RULE = 0x0000;
public static final short STYLE_RULE = 0x0001;
public static final short CHARSET_RULE = 0x0002;
public static final short IMPORT_RULE = 0x0003;
public static final short MEDIA_RULE = 0x0004;
public static final short FONT_FACE_RULE = 0x0005;
public static final short PAGE_RULE = 0x0006;
public static final short KEYFRAMES_RULE = 0x0007;
public static final short KEYFRAME_RULE = 0x0008;
/**
 * The two MOZ_ codes equal KEYFRAMES_RULE (7) and KEYFRAME_RULE (8). A switch cannot tell each
 * pair apart, and Java rejects both as case labels in one switch.
 */
public static final short MOZ_KEYFRAMES_RULE = 0x0007;
public static final short MOZ_KEYFRAME_RULE = 0x0008;
public static final short NAMESPACE_RULE = 0x000A;
public static final short COUNTER_STYLE_RULE = 0x000B;
public static final short SUPPORTS_RULE = 0x000C;
public static final short FONT_FEATURE_VALUES_RULE = 0x000E;

/* Methods */
public int GetType(short[] type) {
	// Takes a short array rather than an int one, matching the short type constants above.
	return XPCOM.VtblCall(3, getAddress(), type);
}

/**
 * Slots 4 and 5 are the getter and setter for the CSS text. The int argument is forwarded
 * unchanged.
 */
public int GetCssText(int cssText) {
	return XPCOM.VtblCall(4, getAddress(), cssText);
}

public int SetCssText(int cssText) {
	return XPCOM.VtblCall(5, getAddress(), cssText);
}

public int GetParentStyleSheet(int[] parentStyleSheet) {
	return XPCOM.VtblCall(6, getAddress(), parentStyleSheet);
}

public int GetParentRule(int[] parentRule) {
	return XPCOM.VtblCall(7, getAddress(), parentRule);
}

public int GetCSSRule(int[] cssRule) {
	return XPCOM.VtblCall(8, getAddress(), cssRule);
}

}
