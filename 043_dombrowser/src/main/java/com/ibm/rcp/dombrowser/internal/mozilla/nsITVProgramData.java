/*
 * Wraps native TV program records as eight getter and setter pairs on slots 3 to 18, with each
 * getter directly before its setter. Fields held by address are passed through as native pointers.
 * Times use 64-bit Java longs, and language lists travel as a count plus an array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** @jniclass flags=cpp conditional */
public class nsITVProgramData extends nsISupports {

	static final int LAST_METHOD_ID = 18;

	public static final String NS_ITVPROGRAMDATA_IID_STRING = "ed65422e-2d97-11e4-89d6-74d02b97e723";
	public static final nsID NS_ITVPROGRAMDATA_IID = new nsID(NS_ITVPROGRAMDATA_IID_STRING);
public nsITVProgramData (int /*long*/ address) {
	super(address);
}
public int /*long*/ GetEventId (int /*long*/ eventId) {
	return XPCOM.VtblCall(3, getAddress(), eventId);
}
public int /*long*/ SetEventId (int /*long*/ eventId) {
	return XPCOM.VtblCall(4, getAddress(), eventId);
}
public int /*long*/ GetTitle (int /*long*/ title) {
	return XPCOM.VtblCall(5, getAddress(), title);
}
public int /*long*/ SetTitle (int /*long*/ title) {
	return XPCOM.VtblCall(6, getAddress(), title);
}
public int /*long*/ GetStartTime (long[] startTime) {
	return XPCOM.VtblCall(7, getAddress(), startTime);
}
public int /*long*/ SetStartTime (long startTime) {
	return XPCOM.VtblCall(8, getAddress(), startTime);
}
public int /*long*/ GetDuration (long[] duration) {
	return XPCOM.VtblCall(9, getAddress(), duration);
}
public int /*long*/ SetDuration (long duration) {
	return XPCOM.VtblCall(10, getAddress(), duration);
}
public int /*long*/ GetDescription (int /*long*/ description) {
	return XPCOM.VtblCall(11, getAddress(), description);
}
public int /*long*/ SetDescription (int /*long*/ description) {
	return XPCOM.VtblCall(12, getAddress(), description);
}
public int /*long*/ GetRating (int /*long*/ rating) {
	return XPCOM.VtblCall(13, getAddress(), rating);
}
public int /*long*/ SetRating (int /*long*/ rating) {
	return XPCOM.VtblCall(14, getAddress(), rating);
}
/**
 * The getter receives two holders, one for the element count and one for the native array pointer.
 * Any memory behind that pointer is native, so the caller must read it before releasing it.
 */
public int /*long*/ GetAudioLanguages (int /*long*/[] length, int /*long*/[] languages) {
	return XPCOM.VtblCall(15, getAddress(), length, languages);
}
/**
 * The setter passes the count by value together with a Java byte array that holds the language
 * data to hand over.
 */
public int /*long*/ SetAudioLanguages (int /*long*/ length, byte[] languages) {
	return XPCOM.VtblCall(16, getAddress(), length, languages);
}
public int /*long*/ GetSubtitleLanguages (int /*long*/[] length, int /*long*/[] languages) {
	return XPCOM.VtblCall(17, getAddress(), length, languages);
}
public int /*long*/ SetSubtitleLanguages (int /*long*/ length, byte[] languages) {
	return XPCOM.VtblCall(18, getAddress(), length, languages);
}
}
