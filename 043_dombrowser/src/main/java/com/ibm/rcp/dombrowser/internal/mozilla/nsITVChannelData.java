/*
 * Wraps native TV channel records as eight getter and setter pairs on slots 3 to 18, with each
 * getter directly before its setter. Every call passes the object's address and returns the native
 * status code. LAST_METHOD_ID matches the last setter's slot, 18.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** @jniclass flags=cpp conditional */
public class nsITVChannelData extends nsISupports {

	static final int LAST_METHOD_ID = 18;

	public static final String NS_ITVCHANNELDATA_IID_STRING = "5d01ea74-2db6-11e4-9dba-74d02b97e723";
	public static final nsID NS_ITVCHANNELDATA_IID = new nsID(NS_ITVCHANNELDATA_IID_STRING);
public nsITVChannelData (int /*long*/ address) {
	super(address);
}
/**
 * This getter, like the other non-flag getters, takes a plain native address rather than a Java
 * array. The caller supplies memory outside the Java heap for the native side to fill, and must
 * release that memory itself afterwards.
 */
public int /*long*/ GetNetworkId (int /*long*/ networkId) {
	return XPCOM.VtblCall(3, getAddress(), networkId);
}
public int /*long*/ SetNetworkId (int /*long*/ networkId) {
	return XPCOM.VtblCall(4, getAddress(), networkId);
}
public int /*long*/ GetTransportStreamId (int /*long*/ transportStreamId) {
	return XPCOM.VtblCall(5, getAddress(), transportStreamId);
}
public int /*long*/ SetTransportStreamId (int /*long*/ transportStreamId) {
	return XPCOM.VtblCall(6, getAddress(), transportStreamId);
}
public int /*long*/ GetServiceId (int /*long*/ serviceId) {
	return XPCOM.VtblCall(7, getAddress(), serviceId);
}
public int /*long*/ SetServiceId (int /*long*/ serviceId) {
	return XPCOM.VtblCall(8, getAddress(), serviceId);
}
public int /*long*/ GetType (int /*long*/ type) {
	return XPCOM.VtblCall(9, getAddress(), type);
}
public int /*long*/ SetType (int /*long*/ type) {
	return XPCOM.VtblCall(10, getAddress(), type);
}
public int /*long*/ GetNumber (int /*long*/ number) {
	return XPCOM.VtblCall(11, getAddress(), number);
}
public int /*long*/ SetNumber (int /*long*/ number) {
	return XPCOM.VtblCall(12, getAddress(), number);
}
public int /*long*/ GetName (int /*long*/ name) {
	return XPCOM.VtblCall(13, getAddress(), name);
}
public int /*long*/ SetName (int /*long*/ name) {
	return XPCOM.VtblCall(14, getAddress(), name);
}
/**
 * The flag getters take an int array as the result holder, while their setters pass an int by
 * value. The two flags differ from the other fields in this respect.
 */
public int /*long*/ GetIsEmergency (int[] isEmergency) {
	return XPCOM.VtblCall(15, getAddress(), isEmergency);
}
public int /*long*/ SetIsEmergency (int isEmergency) {
	return XPCOM.VtblCall(16, getAddress(), isEmergency);
}
public int /*long*/ GetIsFree (int[] isFree) {
	return XPCOM.VtblCall(17, getAddress(), isFree);
}
public int /*long*/ SetIsFree (int isFree) {
	return XPCOM.VtblCall(18, getAddress(), isFree);
}
}
