/*
 * Reads the coordinate values of a native position through seven getters at slots 3 to 9, each
 * writing a double into element 0 of the caller's array. Latitude, longitude and altitude come
 * first, then accuracy, altitude accuracy, heading and speed, in the order the native layout
 * requires. The int return is the native status, so check it before using the array value.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMGeoPositionCoords extends nsISupports {

	static final int LAST_METHOD_ID = 9;

	public static final String NS_IDOMGEOPOSITIONCOORDS_IID_STRING = "B31702D0-6DAC-4FA0-B93B-F043E71C8F9A"; //$NON-NLS-1$
	public static final nsID NS_IDOMGEOPOSITIONCOORDS_IID = new nsID(NS_IDOMGEOPOSITIONCOORDS_IID_STRING);

	public nsIDOMGeoPositionCoords(int /*long*/ address) {
		super(address);
	}

	public int GetLatitude(double[] aLatitude) {
		return XPCOM.VtblCall(3, getAddress(), aLatitude);
	}

	public int GetLongitude(double[] aLongitude) {
		return XPCOM.VtblCall(4, getAddress(), aLongitude);
	}

	public int GetAltitude(double[] aAltitude) {
		return XPCOM.VtblCall(5, getAddress(), aAltitude);
	}

	public int GetAccuracy(double[] aAccuracy) {
		return XPCOM.VtblCall(6, getAddress(), aAccuracy);
	}

	public int GetAltitudeAccuracy(double[] aAltitudeAccuracy) {
		return XPCOM.VtblCall(7, getAddress(), aAltitudeAccuracy);
	}

	public int GetHeading(double[] aHeading) {
		return XPCOM.VtblCall(8, getAddress(), aHeading);
	}

	public int GetSpeed(double[] aSpeed) {
		return XPCOM.VtblCall(9, getAddress(), aSpeed);
	}
	
}
