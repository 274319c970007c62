/*
 * Wraps a native sensor-data object held by its int address and reads its type and X, Y, Z values
 * through vtable slots 3 to 6, the highest of which LAST_METHOD_ID records. Each getter returns
 * the native result code, and the value itself comes back through the array argument.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDeviceSensorData extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	public static final String NS_IDEVICESENSORDATA_IID_STRING = "1B406E32-CF42-471E-A470-6FD600BF4C7B"; 	//$NON-NLS-1$
	public static final nsID NS_IDEVICESENSORDATA_IID = new nsID(NS_IDEVICESENSORDATA_IID_STRING);

	/* SensorType */
	public static final int TYPE_ORIENTATION = 0;
	/**
	 * Each type is one more than the one before it, giving ORIENTATION 0, ACCELERATION 1,
	 * PROXIMITY 2, LINEAR_ACCELERATION 3, GYROSCOPE 4 and LIGHT 5.
	 */
	public static final int TYPE_ACCELERATION = TYPE_ORIENTATION + 1;
	public static final int TYPE_PROXIMITY = TYPE_ACCELERATION + 1;
	public static final int TYPE_LINEAR_ACCELERATION = TYPE_PROXIMITY + 1;
	public static final int TYPE_GYROSCOPE = TYPE_LINEAR_ACCELERATION + 1;
	public static final int TYPE_LIGHT = TYPE_GYROSCOPE + 1;

	public nsIDeviceSensorData(int address) {
		super(address);
	}

	public int GetType(int[] type) {
		return XPCOM.VtblCall(3, getAddress(),type);
	}

	public int GetX(double[] x) {
		return XPCOM.VtblCall(4, getAddress(),x);
	}

	public int GetY(double[] y) {
		return XPCOM.VtblCall(5, getAddress(),y);
	}

	public int GetZ(double[] z) {
		return XPCOM.VtblCall(6, getAddress(),z);
	}
}
