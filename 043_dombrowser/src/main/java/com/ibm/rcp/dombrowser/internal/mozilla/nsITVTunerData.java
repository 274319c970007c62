/*
 * Wraps native tuner records as three getter and setter pairs on slots 3 to 8. Each getter sits
 * directly before its setter, and each call returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** @jniclass flags=cpp conditional */
public class nsITVTunerData extends nsISupports {

	static final int LAST_METHOD_ID = 8;

	public static final String NS_ITVTUNERDATA_IID_STRING = "c6d39e86-022b-4db5-b0df-602abfbeac69";
	public static final nsID NS_ITVTUNERDATA_IID = new nsID(NS_ITVTUNERDATA_IID_STRING);
	/**
	 * These are the values that SetStreamType takes and GetStreamType reports. A short is enough
	 * to hold them.
	 */
	public static final short TV_STREAM_TYPE_SIMULATOR = 0x0000;
	public static final short TV_STREAM_TYPE_HW = 0x0001;
public nsITVTunerData (int /*long*/ address) {
	super(address);
}
public int /*long*/ GetStreamType (short[] type) {
	return XPCOM.VtblCall(3, getAddress(), type);
}
public int /*long*/ SetStreamType (short type) {
	return XPCOM.VtblCall(4, getAddress(), type);
}
public int /*long*/ GetId (int /*long*/ id) {
	return XPCOM.VtblCall(5, getAddress(), id);
}
public int /*long*/ SetId (int /*long*/ id) {
	return XPCOM.VtblCall(6, getAddress(), id);
}
/**
 * The source types come back as a count holder and a native array holder. The setter passes the
 * count by value with a Java byte array.
 */
public int /*long*/ GetSupportedSourceTypes (int /*long*/[] length, int /*long*/[] aSourceTypes) {
	return XPCOM.VtblCall(7, getAddress(), length, aSourceTypes);
}
public int /*long*/ SetSupportedSourceTypes (int /*long*/ length, byte[] aSourceTypes) {
	return XPCOM.VtblCall(8, getAddress(), length, aSourceTypes);
}
}
