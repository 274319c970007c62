/*
 * Extends nsIFeedContainer with entry accessors on slots 28 to 37, directly after the container's
 * 27. Each Get sits one slot before its Set, and every call forwards the address from getAddress
 * and its argument to XPCOM.VtblCall and returns that result as is.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFeedEntry extends nsIFeedContainer {
	
/**
 * Equal to SetMediaContent's slot, the highest one used here.
 */
static final int LAST_METHOD_ID = 37;
static public final String NS_IFEEDENTRY_IID_STRING = "31bfd5b4-8ff5-4bfd-a8cb-b3dfbd4f0a5b"; //$NON-NLS-1$
static public final nsID NS_IFEEDENTRY_IID = new nsID(NS_IFEEDENTRY_IID_STRING);
	
public nsIFeedEntry(int /*long*/ address) {
	super(address);
}

public int /*long*/ GetSummary(int /*long*/[] summary) {
	return XPCOM.VtblCall(28, getAddress(), summary);
}
public int /*long*/ SetSummary(int /*long*/ summary) {
	return XPCOM.VtblCall(29, getAddress(), summary);
}
/**
 * GetPublished takes a single value where the other getters in this class take arrays, and it goes
 * to slot 30.
 */
public int /*long*/ GetPublished(int /*long*/ published) {
	return XPCOM.VtblCall(30, getAddress(), published);
}
public int /*long*/ SetPublished(int /*long*/ published) {
	return XPCOM.VtblCall(31, getAddress(), published);
}
public int /*long*/ GetContent(int /*long*/[] content) {
	return XPCOM.VtblCall(32, getAddress(), content);
}
public int /*long*/ SetContent(int /*long*/ content) {
	return XPCOM.VtblCall(33, getAddress(), content);
}
public int /*long*/ GetEnclosures(int /*long*/[] enclosures) {
	return XPCOM.VtblCall(34, getAddress(), enclosures);
}
public int /*long*/ SetEnclosures(int /*long*/ enclosures) {
	return XPCOM.VtblCall(35, getAddress(), enclosures);
}
public int /*long*/ GetMediaContent(int /*long*/[] mediaContent) {
	return XPCOM.VtblCall(36, getAddress(), mediaContent);
}
public int /*long*/ SetMediaContent(int /*long*/ mediaContent) {
	return XPCOM.VtblCall(37, getAddress(), mediaContent);
}


}
