/*
 * Wraps a native vacuum-participant object. Each method forwards to one vtable slot of the object
 * at the held address and returns the native result code. Outputs are written into element 0 of
 * the array that is passed in.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class mozIStorageVacuumParticipant extends nsISupports {
	static final int LAST_METHOD_ID = 6;

	public static final String MOZISTORAGEVACUUMPARTICIPANT_IID_STRING = "8f367508-1d9a-4d3f-be0c-ac11b6dd7dbf"; //$NON-NLS-1$
	public static final nsID MOZISTORAGEVACUUMPARTICIPANT_IID = new nsID(
			MOZISTORAGEVACUUMPARTICIPANT_IID_STRING);

	public mozIStorageVacuumParticipant(int /* long */address) {
		super(address);
	}

	public int /* long */GetExpectedDatabasePageSize(int[] aExpectedPageSize) {
		return XPCOM.VtblCall(3, getAddress(), aExpectedPageSize);
	}

	public int /* long */GetDatabaseConnection(int[] aConnection) {
		return XPCOM.VtblCall(4, getAddress(), aConnection);
	}

	public int /* long */OnBeginVacuum(int[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), _retval);
	}

	/**
	 * The success flag crosses as an int, with zero meaning false.
	 */
	public int /* long */OnEndVacuum(int aSucceeded) {
		return XPCOM.VtblCall(6, getAddress(), aSucceeded);
	}
}
