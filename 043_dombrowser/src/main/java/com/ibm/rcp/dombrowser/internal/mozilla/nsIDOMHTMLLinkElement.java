/*
 * Wraps a native link element pointer so its disabled flag and its href, rel, media, type and
 * similar attributes can be read and set. Each attribute takes two consecutive slots, getter then
 * setter, from 3 to 20, and each call returns the native result code unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMHTMLLinkElement extends nsISupports {
	public static final String NS_IDOMHTMLLINKELEMENT_IID_STRING = "ee50b7ab-0015-4fbe-89e0-e3feacd4ffde";
	public static final nsID NS_IDOMHTMLLINKELEMENT_IID = new nsID("ee50b7ab-0015-4fbe-89e0-e3feacd4ffde");

	/**
	 * Nine attribute pairs at two slots each, starting at 3, end at 3 + 2×9 − 1 = 20, the SetType
	 * slot. Adding a pair means raising this value.
	 */
	static final int LAST_METHOD_ID = 20;

	public nsIDOMHTMLLinkElement(long /*int*/ address) {
		super (address);
	}

	/**
	 * Disabled is the one flag here: read it from aDisabled[0] and set it as a plain int. Every
	 * other attribute passes an int handle through unchanged.
	 */
	public int /*long*/ GetDisabled(int[] aDisabled) { return XPCOM.VtblCall(3, getAddress(), aDisabled); }
	public int /*long*/ SetDisabled(int /*long*/ aDisabled) { return XPCOM.VtblCall(4, getAddress(), aDisabled); }
	public int /*long*/ GetCharset(int /*long*/ aCharset) { return XPCOM.VtblCall(5, getAddress(), aCharset); }
	public int /*long*/ SetCharset(int /*long*/ aCharset) { return XPCOM.VtblCall(6, getAddress(), aCharset); }
	public int /*long*/ GetHref(int /*long*/ aHref) { return XPCOM.VtblCall(7, getAddress(), aHref); }
	public int /*long*/ SetHref(int /*long*/ aHref) { return XPCOM.VtblCall(8, getAddress(), aHref); }
	public int /*long*/ GetHreflang(int /*long*/ aHreflang) { return XPCOM.VtblCall(9, getAddress(), aHreflang); }
	public int /*long*/ SetHreflang(int /*long*/ aHreflang) { return XPCOM.VtblCall(10, getAddress(), aHreflang); }
	public int /*long*/ GetMedia(int /*long*/ aMedia) { return XPCOM.VtblCall(11, getAddress(), aMedia); }
	public int /*long*/ SetMedia(int /*long*/ aMedia) { return XPCOM.VtblCall(12, getAddress(), aMedia); }
	/**
	 * Rel and rev are separate attributes on separate slot pairs (13–14 and 15–16), not aliases of
	 * each other.
	 */
	public int /*long*/ GetRel(int /*long*/ aRel) { return XPCOM.VtblCall(13, getAddress(), aRel); }
	public int /*long*/ SetRel(int /*long*/ aRel) { return XPCOM.VtblCall(14, getAddress(), aRel); }
	public int /*long*/ GetRev(int /*long*/ aRev) { return XPCOM.VtblCall(15, getAddress(), aRev); }
	public int /*long*/ SetRev(int /*long*/ aRev) { return XPCOM.VtblCall(16, getAddress(), aRev); }
	public int /*long*/ GetTarget(int /*long*/ aTarget) { return XPCOM.VtblCall(17, getAddress(), aTarget); }
	public int /*long*/ SetTarget(int /*long*/ aTarget) { return XPCOM.VtblCall(18, getAddress(), aTarget); }
	public int /*long*/ GetType(int /*long*/ aType) { return XPCOM.VtblCall(19, getAddress(), aType); }
	public int /*long*/ SetType(int /*long*/ aType) { return XPCOM.VtblCall(20, getAddress(), aType); }
}
