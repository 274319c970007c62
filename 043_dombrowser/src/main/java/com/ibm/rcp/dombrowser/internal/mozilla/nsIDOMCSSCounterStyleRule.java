/*
 * Wraps a native CSS counter-style rule as eleven getter/setter pairs, one per descriptor, from
 * name to fallback. Each method sends its int argument and the wrapped address to XPCOM.VtblCall
 * under a fixed slot and returns the int result unchanged. Slots run without gaps from 9, just
 * past nsIDOMCSSRule's last slot 8, to 30. Each getter takes the even slot before its setter's odd
 * one.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCSSCounterStyleRule extends nsIDOMCSSRule {

public nsIDOMCSSCounterStyleRule (int address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCSSCOUNTERSTYLERULE_IID_STRING = "9b5e48ce-d84c-4e31-aff5-34e9f4141313";
public static final nsID NS_IDOMCSSCOUNTERSTYLERULE_IID = new nsID(NS_IDOMCSSCOUNTERSTYLERULE_IID_STRING);

/**
 * Matches the highest literal slot used below, 30; a subclass adding calls would start at 31.
 */
static final int LAST_METHOD_ID = 30;


/* Methods */
public int GetName(int name) {
	// Pairs take consecutive slots, so getter n is 9 + 2n and its setter follows. For example,
	// GetSymbols is n = 2, giving 13, and SetSymbols is 14.
	return XPCOM.VtblCall(9, getAddress(), name);
}

public int SetName(int name) {
	return XPCOM.VtblCall(10, getAddress(), name);
}

public int GetSystem(int system) {
	return XPCOM.VtblCall(11, getAddress(), system);
}

public int SetSystem(int system) {
	return XPCOM.VtblCall(12, getAddress(), system);
}

public int GetSymbols(int symbols) {
	return XPCOM.VtblCall(13, getAddress(), symbols);
}

public int SetSymbols(int symbols) {
	return XPCOM.VtblCall(14, getAddress(), symbols);
}

public int GetAdditiveSymbols(int additiveSymbols) {
	return XPCOM.VtblCall(15, getAddress(), additiveSymbols);
}

public int SetAdditiveSymbols(int additiveSymbols) {
	return XPCOM.VtblCall(16, getAddress(), additiveSymbols);
}

public int GetNegative(int negative) {
	return XPCOM.VtblCall(17, getAddress(), negative);
}

public int SetNegative(int negative) {
	return XPCOM.VtblCall(18, getAddress(), negative);
}

public int GetPrefix(int prefix) {
	return XPCOM.VtblCall(19, getAddress(), prefix);
}

public int SetPrefix(int prefix) {
	return XPCOM.VtblCall(20, getAddress(), prefix);
}

public int GetSuffix(int suffix) {
	return XPCOM.VtblCall(21, getAddress(), suffix);
}

public int SetSuffix(int suffix) {
	return XPCOM.VtblCall(22, getAddress(), suffix);
}

public int GetRange(int range) {
	return XPCOM.VtblCall(23, getAddress(), range);
}

public int SetRange(int range) {
	return XPCOM.VtblCall(24, getAddress(), range);
}

public int GetPad(int pad) {
	return XPCOM.VtblCall(25, getAddress(), pad);
}

public int SetPad(int pad) {
	return XPCOM.VtblCall(26, getAddress(), pad);
}

public int GetSpeakAs(int speakAs) {
	return XPCOM.VtblCall(27, getAddress(), speakAs);
}

public int SetSpeakAs(int speakAs) {
	return XPCOM.VtblCall(28, getAddress(), speakAs);
}

public int GetFallback(int fallback) {
	return XPCOM.VtblCall(29, getAddress(), fallback);
}

/**
 * The last slot, 30, equals LAST_METHOD_ID even though it is written as a literal. Adding a
 * descriptor means raising the constant too.
 */
public int SetFallback(int fallback) {
	return XPCOM.VtblCall(30, getAddress(), fallback);
}

}
