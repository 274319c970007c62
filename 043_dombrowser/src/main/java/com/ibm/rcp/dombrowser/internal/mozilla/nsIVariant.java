/*
 * Holds a native object address and exposes twenty-seven getters. Each forwards to XPCOM.VtblCall
 * with a distinct slot, the address and the caller's arguments, returning VtblCall's int. The Java
 * type of each array argument (short, int, long, float, double or char) follows the getter's name.
 * Some getters take a plain int instead of an array. No state beyond the address is kept.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIVariant extends nsISupports {

	/**
	 * This is the highest slot used. The getters count down from it in declaration order,
	 * GetDataType at 29 - 26 = 3 through GetAsWStringWithSize at 29, so slots 3 to 29 each belong
	 * to one method.
	 */
	static final int LAST_METHOD_ID = 29;

	public static final String NS_IVARIANT_IID_STRING =
			"81e4c2de-acac-4ad6-901a-b5fb1b851a0d"; //$NON-NLS-1$
	public static final nsID NS_IVARIANT_IID = new nsID(NS_IVARIANT_IID_STRING);

	/**
	 * Unlike the other wrappers shown, this constructor takes a long address, which it passes
	 * unchanged to the superclass.
	 */
	public nsIVariant(final long pe) {
		super(pe);
	}

	/**
	 * aDataType is a short array, passed with the address to slot 3.
	 */
	public int GetDataType(final short[] aDataType) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 26, this.getAddress(), aDataType);
	}

	public int GetAsInt8(final int[] aInt8) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 25, this.getAddress(), aInt8);
	}

	public int GetAsInt16(final short[] aInt16) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 24, this.getAddress(), aInt16);
	}

	public int GetAsInt32(final int[] aInt32) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 23, this.getAddress(), aInt32);
	}

	/**
	 * The 64-bit getters take long arrays, while GetAsInt8, GetAsUint8 and GetAsBool use int
	 * arrays.
	 */
	public int GetAsInt64(final long[] aInt64) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 22, this.getAddress(), aInt64);
	}

	public int GetAsUint8(final int[] aUint8) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 21, this.getAddress(), aUint8);
	}

	public int GetAsUint16(final short[] aUint16) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 20, this.getAddress(), aUint16);
	}

	public int GetAsUint32(final int[] aUint32) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 19, this.getAddress(), aUint32);
	}

	public int GetAsUint64(final long[] aUint64) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 18, this.getAddress(), aUint64);
	}

	public int GetAsFloat(final float[] aFloat) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 17, this.getAddress(), aFloat);
	}

	public int GetAsDouble(final double[] aDouble) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 16, this.getAddress(), aDouble);
	}

	public int GetAsBool(final int[] aBool) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 15, this.getAddress(), aBool);
	}

	public int GetAsChar(final char[] aChar) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 14, this.getAddress(), aChar);
	}

	public int GetAsWChar(final char[] aWChar) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 13, this.getAddress(), aWChar);
	}

	/**
	 * GetAsID and the four string getters after it take a plain int rather than an array. That int
	 * goes to VtblCall unchanged.
	 */
	public int GetAsID(final int aID) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 12, this.getAddress(), aID);
	}

	public int GetAsAString(final int aAString) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 11, this.getAddress(), aAString);
	}

	public int GetAsDOMString(final int aDOMString) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 10, this.getAddress(), aDOMString);
	}

	public int GetAsACString(final int aACString) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 9, this.getAddress(), aACString);
	}

	public int GetAsAUTF8String(final int aAUTF8String) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 8, this.getAddress(), aAUTF8String);
	}

	/**
	 * The single-string, ISupports and JSVal getters at slots 22 to 25 each take one int array.
	 */
	public int GetAsString(final int[] aString) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 7, this.getAddress(), aString);
	}

	public int GetAsWString(final int[] aWString) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, this.getAddress(), aWString);
	}

	public int GetAsISupports(final int[] aISupports) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, this.getAddress(), aISupports);
	}

	public int GetAsJSVal(final int[] aJSVal) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, this.getAddress(), aJSVal);
	}

	/**
	 * iid is a plain int and ptr an int array, both sent to slot 26.
	 */
	public int GetAsInterface(final int iid, final int[] ptr) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, this.getAddress(), iid, ptr);
	}

	/**
	 * This getter passes the most arguments: a short array, a plain int and two int arrays, sent
	 * to slot 27 in this order.
	 */
	public int GetAsArray(final short[] aDataType, final int aIID, final int[] aCount, final int[] ptr) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, this.getAddress(), aDataType, aIID, aCount, ptr);
	}

	public int GetAsStringWithSize(final int[] aSize, final int[] aStr) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, this.getAddress(), aSize, aStr);
	}

	/**
	 * This getter uses LAST_METHOD_ID itself, slot 29, so no method shown here sits above it.
	 */
	public int GetAsWStringWithSize(final int[] aSize, final int[] aStr) {
		return XPCOM.VtblCall(LAST_METHOD_ID, this.getAddress(), aSize, aStr);
	}

}
