/*
 * Wraps a feed text value: base, lang, type and text each have a getter and setter pair on slots 3
 * to 10, followed by PlainText at 11 and CreateDocumentFragment at 12. Every call forwards the
 * address and its arguments to XPCOM.VtblCall and returns the result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFeedTextConstruct extends nsISupports {
	
static final int LAST_METHOD_ID = 12;
static public final String NS_IFEEDTEXTCONSTRUCT_IID_STRING = "fc97a2a9-d649-4494-931e-db81a156c873"; //$NON-NLS-1$
static public final nsID NS_IFEEDTEXTCONSTRUCT_IID = new nsID(NS_IFEEDTEXTCONSTRUCT_IID_STRING);
	
public nsIFeedTextConstruct(int /*long*/ address) {
	super(address);
}

public int /*long*/ GetBase(int /*long*/[] base) {
	return XPCOM.VtblCall(3, getAddress(), base);
}
public int /*long*/ SetBase(int /*long*/ base) {
	return XPCOM.VtblCall(4, getAddress(), base);
}
/**
 * Only GetBase takes an array, while GetLang, GetType and GetText each pass a single value.
 */
public int /*long*/ GetLang(int /*long*/ lang) {
	return XPCOM.VtblCall(5, getAddress(), lang);
}
public int /*long*/ SetLang(int /*long*/ lang) {
	return XPCOM.VtblCall(6, getAddress(), lang);
}
public int /*long*/ GetType(int /*long*/ type) {
	return XPCOM.VtblCall(7, getAddress(), type);
}
public int /*long*/ SetType(int /*long*/ type) {
	return XPCOM.VtblCall(8, getAddress(), type);
}
public int /*long*/ GetText(int /*long*/ text) {
	return XPCOM.VtblCall(9, getAddress(), text);
}
public int /*long*/ SetText(int /*long*/ text) {
	return XPCOM.VtblCall(10, getAddress(), text);
}
public int /*long*/ PlainText(int /*long*/ text) {
	return XPCOM.VtblCall(11, getAddress(), text);
}
/**
 * Passes an element value and an array to slot 12, the highest one used here, which is the value
 * of LAST_METHOD_ID.
 */
public int /*long*/ CreateDocumentFragment(int /*long*/ aElement, int /*long*/[] aReturn) {
	return XPCOM.VtblCall(12, getAddress(), aElement, aReturn);
}

}
