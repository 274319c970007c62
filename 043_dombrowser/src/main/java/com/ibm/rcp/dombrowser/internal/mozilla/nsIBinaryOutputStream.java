package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIBinaryOutputStream
 */
public class nsIBinaryOutputStream extends nsIOutputStream {
	/**
	 * Native: NS_IBINARYOUTPUTSTREAM_IID_STRING
	 */
	public static final String NS_IBINARYOUTPUTSTREAM_IID_STRING = "204ee610-8765-11d3-90cf-0040056a906e"; //$NON-NLS-1$
	/**
	 * Native: NS_IBINARYOUTPUTSTREAM_IID
	 */
	public static final nsID NS_IBINARYOUTPUTSTREAM_IID = new nsID(NS_IBINARYOUTPUTSTREAM_IID_STRING);
	/**
	 * Highest vtable slot called here. Writes run from SetOutputStream at 9 to WriteByteArray at
	 * 21, after the nsIOutputStream slots.
	 */
	static final int LAST_METHOD_ID = 21;

	/**
	 * @param address the XPCOM address of the object
	 */
	public nsIBinaryOutputStream(int address) {
		super(address);
	}

	/**
	 * Native: SetOutputStream
	 * <br> Method id: 9
	 *
	 * @param  aOutputStream  (nsIOutputStream*)
	 * @return  (nsresult)
	 */
	public int SetOutputStream(int aOutputStream) {
		return XPCOM.VtblCall(9, getAddress(), aOutputStream);
	}

	/**
	 * Native: WriteBoolean
	 * <br> Method id: 10
	 *
	 * @param  aBoolean  (bool)
	 * @return  (nsresult)
	 */
	public int WriteBoolean(int aBoolean) {
		return XPCOM.VtblCall(10, getAddress(), aBoolean);
	}

	/**
	 * Native: Write8
	 * <br> Method id: 11
	 *
	 * @param  aByte  (PRUint8)
	 * @return  (nsresult)
	 */
	public int Write8(int aByte) {
		return XPCOM.VtblCall(11, getAddress(), aByte);
	}

	/**
	 * Native: Write16
	 * <br> Method id: 12
	 *
	 * @param  a16  (PRUint16)
	 * @return  (nsresult)
	 */
	public int Write16(short a16) {
		// a16 goes out as a Java short, so an unsigned value above 32767 must be cast down. For
		// example, 40000 is passed as (short)40000, which is -25536.
		return XPCOM.VtblCall(12, getAddress(), a16);
	}

	/**
	 * Native: Write32
	 * <br> Method id: 13
	 *
	 * @param  a32  (PRUint32)
	 * @return  (nsresult)
	 */
	public int Write32(int a32) {
		return XPCOM.VtblCall(13, getAddress(), a32);
	}

	/**
	 * Native: Write64
	 * <br> Method id: 14
	 *
	 * @param  a64  (PRUint64)
	 * @return  (nsresult)
	 */
	public int Write64(long a64) {
		return XPCOM.VtblCall(14, getAddress(), a64);
	}

	/**
	 * Native: WriteFloat
	 * <br> Method id: 15
	 *
	 * @param  aFloat  (float)
	 * @return  (nsresult)
	 */
	public int WriteFloat(float aFloat) {
		return XPCOM.VtblCall(15, getAddress(), aFloat);
	}

	/**
	 * Native: WriteDouble
	 * <br> Method id: 16
	 *
	 * @param  aDouble  (double)
	 * @return  (nsresult)
	 */
	public int WriteDouble(double aDouble) {
		return XPCOM.VtblCall(16, getAddress(), aDouble);
	}

	/**
	 * Native: WriteStringZ
	 * <br> Method id: 17
	 *
	 * @param  aString  (const char*)
	 * @return  (nsresult)
	 */
	public int WriteStringZ(byte[] aString) {
		// The Z methods pass no length, so the native side finds the end of the text by a
		// terminating zero. The array must end with 0.
		return XPCOM.VtblCall(17, getAddress(), aString);
	}

	/**
	 * Native: WriteWStringZ
	 * <br> Method id: 18
	 *
	 * @param  aString  (const PRUnichar*)
	 * @return  (nsresult)
	 */
	public int WriteWStringZ(char[] aString) {
		return XPCOM.VtblCall(18, getAddress(), aString);
	}

	/**
	 * Native: WriteUtf8Z
	 * <br> Method id: 19
	 *
	 * @param  aString  (const PRUnichar*)
	 * @return  (nsresult)
	 */
	public int WriteUtf8Z(char[] aString) {
		return XPCOM.VtblCall(19, getAddress(), aString);
	}

	/**
	 * Native: WriteBytes
	 * <br> Method id: 20
	 *
	 * @param  aString  (const char *)
	 * @param  aLength  (PRUint32)
	 * @return  (nsresult)
	 */
	public int WriteBytes(byte[] aString, int aLength) {
		// WriteBytes sends aLength bytes starting at aString, so aLength must not exceed
		// aString.length.
		return XPCOM.VtblCall(20, getAddress(), aString, aLength);
	}

	/**
	 * Native: WriteByteArray
	 * <br> Method id: 21
	 *
	 * @param  aBytes  (const PRUint8[])
	 * @param  aLength  (PRUint32)
	 * @return  (nsresult)
	 */
	public int WriteByteArray(int aBytes, int aLength) {
		// Unlike WriteBytes, aBytes here is a native buffer address rather than a Java array.
		return XPCOM.VtblCall(21, getAddress(), aBytes, aLength);
	}
}
