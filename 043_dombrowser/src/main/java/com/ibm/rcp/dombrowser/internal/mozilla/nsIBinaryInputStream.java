package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIBinaryInputStream
 */
public class nsIBinaryInputStream extends nsIInputStream {
	/**
	 * Native: NS_IBINARYINPUTSTREAM_IID_STRING
	 */
	public static final String NS_IBINARYINPUTSTREAM_IID_STRING = "899b826b-2eb3-469c-8b31-4c29f5d341a6"; //$NON-NLS-1$
	/**
	 * Native: NS_IBINARYINPUTSTREAM_IID
	 */
	public static final nsID NS_IBINARYINPUTSTREAM_IID = new nsID(NS_IBINARYINPUTSTREAM_IID_STRING);
	/**
	 * Highest vtable slot called here. The stream methods run from SetInputStream at 8 to
	 * ReadArrayBuffer at 20, after the slots inherited from nsIInputStream.
	 */
	static final int LAST_METHOD_ID = 20;

	/**
	 * @param address the XPCOM address of the object
	 */
	public nsIBinaryInputStream(int address) {
		super(address);
	}

	/**
	 * Native: SetInputStream
	 * <br> Method id: 8
	 *
	 * @param  aInputStream  (nsIInputStream *)
	 * @return  (nsresult)
	 */
	public int SetInputStream(int aInputStream) {
		// aInputStream is the raw address of a native stream, not a Java object.
		return XPCOM.VtblCall(8, getAddress(), aInputStream);
	}

	/**
	 * Native: ReadBoolean
	 * <br> Method id: 9
	 *
	 * @param  aBoolean [out] (PRBool*)
	 * @return  (nsresult)
	 */
	public int ReadBoolean(int[] aBoolean) {
		return XPCOM.VtblCall(9, getAddress(), aBoolean);
	}

	/**
	 * Native: Read8
	 * <br> Method id: 10
	 *
	 * @param  aByte [out] (PRUint8*)
	 * @return  (nsresult)
	 */
	public int Read8(int[] aByte) {
		return XPCOM.VtblCall(10, getAddress(), aByte);
	}

	/**
	 * Native: Read16
	 * <br> Method id: 11
	 *
	 * @param  a16 [out] (PRUint16*)
	 * @return  (nsresult)
	 */
	public int Read16(short[] a16) {
		// Each out array's element type matches the native width: short for 16 bits, int for 32
		// and long for 64. Unsigned values arrive as signed, so 65535 reads as -1 in a16[0]; use
		// a16[0] & 0xFFFF to get 65535 back.
		return XPCOM.VtblCall(11, getAddress(), a16);
	}

	/**
	 * Native: Read32
	 * <br> Method id: 12
	 *
	 * @param  a32 [out] (PRUint32*)
	 * @return  (nsresult)
	 */
	public int Read32(int[] a32) {
		return XPCOM.VtblCall(12, getAddress(), a32);
	}

	/**
	 * Native: Read64
	 * <br> Method id: 13
	 *
	 * @param  a64 [out] (PRUint64*)
	 * @return  (nsresult)
	 */
	public int Read64(long[] a64) {
		return XPCOM.VtblCall(13, getAddress(), a64);
	}

	/**
	 * Native: ReadFloat
	 * <br> Method id: 14
	 *
	 * @param  aFloat [out] (float*)
	 * @return  (nsresult)
	 */
	public int ReadFloat(float[] aFloat) {
		return XPCOM.VtblCall(14, getAddress(), aFloat);
	}

	/**
	 * Native: ReadDouble
	 * <br> Method id: 15
	 *
	 * @param  aDouble [out] (double*)
	 * @return  (nsresult)
	 */
	public int ReadDouble(double[] aDouble) {
		return XPCOM.VtblCall(15, getAddress(), aDouble);
	}

	/**
	 * Native: ReadCString
	 * <br> Method id: 16
	 *
	 * @param  aString [out] (nsACString&)
	 * @return  (nsresult)
	 */
	public int ReadCString(int aString) {
		// aString is the address of a native string object that receives the text, not a Java
		// String.
		return XPCOM.VtblCall(16, getAddress(), aString);
	}

	/**
	 * Native: ReadString
	 * <br> Method id: 17
	 *
	 * @param  aString [out] (nsAString&)
	 * @return  (nsresult)
	 */
	public int ReadString(int aString) {
		return XPCOM.VtblCall(17, getAddress(), aString);
	}

	/**
	 * Native: ReadBytes
	 * <br> Method id: 18
	 *
	 * @param  aLength  (PRUint32)
	 * @param  _retval [out] (char **)
	 * @return  (nsresult)
	 */
	public int ReadBytes(int aLength, int[] _retval) {
		// aLength is the number of bytes to read. _retval[0] receives the address of a native
		// buffer, not a Java array.
		return XPCOM.VtblCall(18, getAddress(), aLength, _retval);
	}

	/**
	 * Native: ReadByteArray
	 * <br> Method id: 19
	 *
	 * @param  aLength  (PRUint32)
	 * @param  _retval [out] (PRUint8[])
	 * @return  (nsresult)
	 */
	public int ReadByteArray(int aLength, int[] _retval) {
		return XPCOM.VtblCall(19, getAddress(), aLength, _retval);
	}

	/**
	 * Native: ReadArrayBuffer
	 * <br> Method id: 20
	 *
	 * @param  aLength  (uint32_t)
	 * @param  aArrayBuffer  (JS::Value)
	 * @param  _retval [out] (uint8_t[])
	 * @return  (nsresult)
	 */
	public int ReadArrayBuffer(int aLength, int aArrayBuffer, int[] _retval) {
		return XPCOM.VtblCall(20, getAddress(), aLength, aArrayBuffer, _retval);
	}
}
