/*
 * Binds a native dialog parameter block addressed by an int. Indexed int and string values are
 * read and set through vtable slots 3 to 7, and an objects handle through slots 8 and 9; every
 * call returns the native result code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDialogParamBlock extends nsISupports {

	static final int LAST_METHOD_ID = 9;

 	public static final String NS_IDIALOGPARAMBLOCK_IID_STRING = "f76c0901-437a-11d3-b7a0-e35db351b4bc";
	public static final nsID NS_IDIALOGPARAMBLOCK_IID = new nsID(NS_IDIALOGPARAMBLOCK_IID_STRING);

	public nsIDialogParamBlock(int /*long*/ address) {
		super(address);
	}

	public int GetInt(int index, int[] result) {
		return XPCOM.VtblCall(3, getAddress(), index, result);
	}

	public int SetInt(int index, int inInt) {
		return XPCOM.VtblCall(4, getAddress(), index, inInt);
	}

	public int SetNumberStrings(int numStrings) {
		return XPCOM.VtblCall(5, getAddress(), numStrings);
	}

	/**
	 * GetString hands back its result through an int array, so the caller gets a 32-bit value
	 * rather than characters, unlike SetString, which takes a char[] of 16-bit units.
	 */
	public int GetString(int index, int[] result) {
		return XPCOM.VtblCall(6, getAddress(), index, result);
	}

	public int SetString(int index, char[] inString) {
		return XPCOM.VtblCall(7, getAddress(), index, inString);
	}

	public int GetObjects(int[] result) {
		return XPCOM.VtblCall(8, getAddress(), result);
	}

	public int SetObjects(int /*long*/ inObjects) {
		return XPCOM.VtblCall(9, getAddress(), inObjects);
	}
}
