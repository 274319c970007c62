/*
 * Exposes a native CSS and DOM inspection interface to Java by calling its function-table slots 3
 * to 37 directly on the wrapped pointer. Each method forwards its arguments unchanged to
 * XPCOM.VtblCall, with the slot number first and getAddress() second, and returns the resulting
 * status code without checking it. Results come back through single-element arrays that the native
 * side fills, or through raw addresses passed as plain ints. The numeric constants are values to
 * hand to these calls, and the IID identifies the interface when querying for it.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class inIDOMUtils extends nsISupports {

	/**
	 * Equals the highest slot this class calls (ScrollElementIntoView, slot 37); every method here
	 * uses a slot from 3 up to this value.
	 */
	static final int LAST_METHOD_ID = 37;

	public static final String INIDOMUTILS_IID_STRING = "ec3dc3d5-41d1-4d08-ace5-7e944de6614d"; //$NON-NLS-1$
	/**
	 * The IID string is parsed into an nsID once, when the class loads, and shared by all callers.
	 */
	public static final nsID INIDOMUTILS_IID = new nsID(INIDOMUTILS_IID_STRING);

	/**
	 * The values 1 and 2 each occupy a separate bit, unlike the TYPE_ values below.
	 */
	public static final int EXCLUDE_SHORTHANDS = 1;
	public static final int INCLUDE_ALIASES = 2;
	/**
	 * The TYPE_ values run consecutively from 0 to 10 rather than being bit flags.
	 */
	public static final int TYPE_LENGTH = 0;
	public static final int TYPE_PERCENTAGE = 1;
	public static final int TYPE_COLOR = 2;
	public static final int TYPE_URL = 3;
	public static final int TYPE_ANGLE = 4;
	public static final int TYPE_FREQUENCY = 5;
	public static final int TYPE_TIME = 6;
	public static final int TYPE_GRADIENT = 7;
	public static final int TYPE_TIMING_FUNCTION = 8;
	public static final int TYPE_IMAGE_RECT = 9;
	public static final int TYPE_NUMBER = 10;

	/**
	 * Only stores the given native pointer; this constructor does no query or reference-count
	 * call.
	 */
	public inIDOMUtils(int /*long*/ address) {
		super(address);
	}
	/**
	 * On a zero status, count[0] and sheets[0] hold whatever the native call wrote; callers should
	 * check the returned code before reading either slot.
	 */
	public int GetAllStyleSheets(int /*long*/ document, int /*long*/[] count, int /*long*/[] sheets) {
		return XPCOM.VtblCall(3, getAddress(), document, count, sheets);
	}
	public int GetCSSStyleRules(int /*long*/ element, int /*long*/ pseudo, int /*long*/[] rules) {
		return XPCOM.VtblCall(4, getAddress(), element, pseudo, rules);
	}
	public int GetRuleLine(int /*long*/ rule, int /*long*/[] line) {
		return XPCOM.VtblCall(5, getAddress(), rule, line);
	}
	public int GetRuleColumn(int /*long*/ rule, int /*long*/[] column) {
		return XPCOM.VtblCall(6, getAddress(), rule, column);
	}
	public int GetRelativeRuleLine(int /*long*/ rule, int /*long*/[] line) {
		return XPCOM.VtblCall(7, getAddress(), rule, line);
	}
	public int GetCSSLexer(int /*long*/ text, int /*long*/[] lexer) {
		return XPCOM.VtblCall(8, getAddress(), text, lexer);
	}
	public int GetSelectorCount(int /*long*/ selectorList, int /*long*/[] count) {
		return XPCOM.VtblCall(9, getAddress(), selectorList, count);
	}
	/**
	 * Here text is a raw address passed as an int, not a Java array, so the native side writes
	 * through that address.
	 */
	public int GetSelectorText(int /*long*/ selectorList, int /*long*/ index, int /*long*/ text) {
		return XPCOM.VtblCall(10, getAddress(), selectorList, index, text);
	}
	/**
	 * Unlike most out-parameters here, specificity is a long[], so the native side writes a 64-bit
	 * value.
	 */
	public int GetSpecificity(int /*long*/ selectorList, int /*long*/ index, long /*int*/[] specificity) {
		return XPCOM.VtblCall(11, getAddress(), selectorList, index, specificity);
	}
	/**
	 * This is the widest call in the class: six values after the slot number, in the order
	 * element, selectorList, index, pseudo, matches.
	 */
	public int SelectorMatchesElement(int /*long*/ element, int /*long*/ selectorList, int /*long*/ index, int /*long*/ pseudo, int /*long*/[] matches) {
		return XPCOM.VtblCall(12, getAddress(), element, selectorList, index, pseudo, matches);
	}
	public int IsInheritedProperty(int /*long*/ property, int /*long*/[] inherited) {
		return XPCOM.VtblCall(13, getAddress(), property, inherited);
	}
	public int GetCSSPropertyNames(int /*long*/ type, int /*long*/[] names, int /*long*/[] count) {
		return XPCOM.VtblCall(14, getAddress(), type, names, count);
	}
	public int GetCSSValuesForProperty(int /*long*/ property, int /*long*/[] values, int /*long*/[] count) {
		return XPCOM.VtblCall(15, getAddress(), property, values, count);
	}
	public int ColorNameToRGB(int /*long*/ name, int /*long*/[] rgb) {
		return XPCOM.VtblCall(16, getAddress(), name, rgb);
	}
	public int RgbToColorName(int /*long*/ r, int /*long*/ g, int /*long*/ b, int /*long*/ name) {
		return XPCOM.VtblCall(17, getAddress(), r, g, b, name);
	}
	public int ColorToRGBA(int /*long*/ color, int /*long*/[] rgba) {
		return XPCOM.VtblCall(18, getAddress(), color, rgba);
	}
	public int IsValidCSSColor(int /*long*/ color, int /*long*/[] valid) {
		return XPCOM.VtblCall(19, getAddress(), color, valid);
	}
	public int CssPropertyIsValid(int /*long*/ property, int /*long*/ value, int /*long*/[] valid) {
		return XPCOM.VtblCall(20, getAddress(), property, value, valid);
	}
	public int GetSubpropertiesForCSSProperty(int /*long*/ property, int /*long*/[] subproperties, int /*long*/[] count) {
		return XPCOM.VtblCall(21, getAddress(), property, subproperties, count);
	}
	public int CssPropertyIsShorthand(int /*long*/ property, int /*long*/[] shorthand) {
		return XPCOM.VtblCall(22, getAddress(), property, shorthand);
	}
	public int CssPropertySupportsType(int /*long*/ property, int /*long*/ type, int /*long*/[] supported) {
		return XPCOM.VtblCall(23, getAddress(), property, type, supported);
	}
	public int IsIgnorableWhitespace(int /*long*/ node, int /*long*/[] ignorable) {
		return XPCOM.VtblCall(24, getAddress(), node, ignorable);
	}
	public int GetParentForNode(int /*long*/ node, int /*long*/ filter, int /*long*/[] parent) {
		return XPCOM.VtblCall(25, getAddress(), node, filter, parent);
	}
	public int GetChildrenForNode(int /*long*/ node, int /*long*/ filter, int /*long*/[] children) {
		return XPCOM.VtblCall(26, getAddress(), node, filter, children);
	}
	public int GetBindingURLs(int /*long*/ node, int /*long*/[] urls) {
		return XPCOM.VtblCall(27, getAddress(), node, urls);
	}
	/**
	 * Content state uses long in both the getter and SetContentState below, so a value read here
	 * can be passed straight back.
	 */
	public int GetContentState(int /*long*/ node, long /*int*/[] state) {
		return XPCOM.VtblCall(28, getAddress(), node, state);
	}
	public int SetContentState(int /*long*/ node, long /*int*/ state) {
		return XPCOM.VtblCall(29, getAddress(), node, state);
	}
	public int GetUsedFontFaces(int /*long*/ context, int /*long*/[] faces) {
		return XPCOM.VtblCall(30, getAddress(), context, faces);
	}
	public int GetCSSPseudoElementNames(int /*long*/[] names, int /*long*/[] count) {
		return XPCOM.VtblCall(31, getAddress(), names, count);
	}
	/**
	 * Slots 32 to 35 form a group: add, remove, query and clear locks, each keyed by the element
	 * address.
	 */
	public int AddPseudoClassLock(int /*long*/ element, int /*long*/ pseudoClass) {
		return XPCOM.VtblCall(32, getAddress(), element, pseudoClass);
	}
	public int RemovePseudoClassLock(int /*long*/ element, int /*long*/ pseudoClass) {
		return XPCOM.VtblCall(33, getAddress(), element, pseudoClass);
	}
	public int HasPseudoClassLock(int /*long*/ element, int /*long*/ pseudoClass, int /*long*/[] locked) {
		return XPCOM.VtblCall(34, getAddress(), element, pseudoClass, locked);
	}
	public int ClearPseudoClassLocks(int /*long*/ element) {
		return XPCOM.VtblCall(35, getAddress(), element);
	}
	public int ParseStyleSheet(int /*long*/ sheet, int /*long*/ text) {
		return XPCOM.VtblCall(36, getAddress(), sheet, text);
	}
	/**
	 * Slot 37 is the last one and matches LAST_METHOD_ID.
	 */
	public int ScrollElementIntoView(int /*long*/ element) {
		return XPCOM.VtblCall(37, getAddress(), element);
	}
}
