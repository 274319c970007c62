/*
 * Forwards registry-key operations to a native key object, each method calling XPCOM.VtblCall at
 * nsISupports.LAST_METHOD_ID + n, with n running from 1 to 28 in declaration order. The constants
 * supply root keys, access masks, WOW64 flags and value-type codes as plain ints. Open and Create
 * take a root, a relative path and a mode built from these masks. The read, write, child, value
 * and watch methods then act on the same object address.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("all")
public class nsIWindowsRegKey extends nsISupports {
	static final int LAST_METHOD_ID = 30;
	public static final String NS_IWINDOWSREGKEY_IID_STRING = "2555b930-d64f-437e-9be7-0a2cb252c1f4"; //$NON-NLS-1$
	public static final nsID NS_IWINDOWSREGKEY_IID = new nsID(NS_IWINDOWSREGKEY_IID_STRING);
	
	/**
	 * These hex literals exceed the positive int range, so Java stores them as negatives:
	 * 0x80000000 is -2147483648 and 0x80000002 is -2147483646. The bit pattern is what reaches the
	 * native call.
	 */
	public static final int ROOT_KEY_CLASSES_ROOT =	0x80000000;
	public static final int ROOT_KEY_CURRENT_USER =	0x80000001;
	public static final int ROOT_KEY_LOCAL_MACHINE =	0x80000002;
	
	public static final int ACCESS_BASIC			= 0x00020000;
	public static final int ACCESS_QUERY_VALUE		= 0x00000001;
	public static final int ACCESS_SET_VALUE		= 0x00000002;
	public static final int ACCESS_CREATE_SUB_KEY	= 0x00000004;
	public static final int ACCESS_ENUMERATE_SUB_KEYS	= 0x00000008;
	public static final int ACCESS_NOTIFY			= 0x00000010;
	/**
	 * ACCESS_READ ORs four bits together: 0x20000 | 0x1 | 0x8 | 0x10 = 0x20019.
	 */
	public static final int ACCESS_READ			= ACCESS_BASIC | ACCESS_QUERY_VALUE      |
												ACCESS_ENUMERATE_SUB_KEYS | ACCESS_NOTIFY;
	/**
	 * ACCESS_WRITE is 0x20000 | 0x2 | 0x4 = 0x20006; it shares only ACCESS_BASIC with ACCESS_READ.
	 */
	public static final int ACCESS_WRITE			= ACCESS_BASIC | ACCESS_SET_VALUE |
												ACCESS_CREATE_SUB_KEY;
	/**
	 * Unites every single-bit access constant above: 0x20000 | 0x1F = 0x2001F, which equals
	 * ACCESS_READ | ACCESS_WRITE.
	 */
	public static final int ACCESS_ALL			= ACCESS_BASIC | ACCESS_QUERY_VALUE      |
												ACCESS_SET_VALUE        | ACCESS_CREATE_SUB_KEY |
												ACCESS_ENUMERATE_SUB_KEYS | ACCESS_NOTIFY;
	/**
	 * The two WOW64 bits, 0x200 and 0x100, overlap none of the access bits, so one can be ORed
	 * into a mode without clashing; for example, ACCESS_READ | WOW64_64 = 0x20119.
	 */
	public static final int WOW64_32				= 0x0200;
	public static final int WOW64_64				= 0x0100;
	
	/**
	 * The value-type codes are not contiguous (0, 1, 3, 4, 11), so compare results against these
	 * constants rather than treating them as a range.
	 */
	public static final int TYPE_NONE		= 0;
	public static final int TYPE_STRING 	= 1;
	public static final int TYPE_BINARY 	= 3;
	public static final int TYPE_INT 		= 4;
	public static final int TYPE_INT64		= 11;
		
	public nsIWindowsRegKey(int address) {
		super(address);
	}

	public int GetKey(int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), _retval);
	}

	public int SetKey(int aChild) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aChild);
	}

	/**
	 * Passes only the address; this method does not change the stored address, so later calls on
	 * this Java object still go to the same native pointer.
	 */
	public int Close() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress());
	}

	/**
	 * aRootKey and aMode are passed unchanged, so a mask built from the constants above reaches
	 * the native side bit for bit; aRelPath is an int, not a Java String.
	 */
	public int Open(int aRootKey, int aRelPath, int aMode) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aRootKey, aRelPath, aMode);
	}

	/**
	 * Takes the same three arguments as Open, one slot later (+5 instead of +4).
	 */
	public int Create(int aRootKey, int aRelPath, int aMode) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aRootKey, aRelPath, aMode);
	}

	public int OpenChild(int aRelPath, int aMode, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aRelPath, aMode, _retval);
	}

	/**
	 * aFlags sits where OpenChild takes aMode; both are passed through unchanged.
	 */
	public int CreateChild(int aRelPath, int aFlags, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aRelPath, aFlags, _retval);
	}

	public int GetChildCount(int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), _retval);
	}

	/**
	 * _retval is a plain int here, unlike the array in GetChildCount, so nothing is written back
	 * into a Java variable and any output goes through whatever the int refers to. The same holds
	 * for GetValueName, ReadStringValue and ReadBinaryValue.
	 */
	public int GetChildName(int aIndex, int _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aIndex, _retval);
	}

	public int HasChild(int aName, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aName, _retval);
	}

	public int GetValueCount(int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), _retval);
	}

	public int GetValueName(int aIndex, int _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), aIndex, _retval);
	}

	public int HasValue(int aName, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), aName, _retval);
	}

	public int RemoveChild(int aName) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), aName);
	}

	public int RemoveValue(int aName) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), aName);
	}

	public int GetValueType(int aName, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress(), aName, _retval);
	}

	public int ReadStringValue(int aName, int _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 17, getAddress(), aName, _retval);
	}

	public int ReadIntValue(int aName, int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 18, getAddress(), aName, _retval);
	}

	/**
	 * This is the only method here with a long[] holder, so a 64-bit result fits without
	 * truncation; ReadIntValue uses int[].
	 */
	public int ReadInt64Value(int aName, long[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 19, getAddress(), aName, _retval);
	}

	public int ReadBinaryValue(int aName, int _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 20, getAddress(), aName, _retval);
	}

	public int WriteStringValue(int aName, int aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 21, getAddress(), aName, aValue);
	}

	public int WriteIntValue(int aName, int aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 22, getAddress(), aName, aValue);
	}

	/**
	 * aValue is a long and travels as 64 bits, unlike the int in WriteIntValue.
	 */
	public int WriteInt64Value(int aName, long aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 23, getAddress(), aName, aValue);
	}

	public int WriteBinaryValue(int aName, int aValue) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 24, getAddress(), aName, aValue);
	}

	/**
	 * aRecurse is an int passed unchanged; StopWatching, IsWatching and HasChanged take no key
	 * arguments and act on this same object address.
	 */
	public int StartWatching(int aRecurse) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 25, getAddress(), aRecurse);
	}

	public int StopWatching() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 26, getAddress());
	}

	public int IsWatching(int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 27, getAddress(), _retval);
	}

	public int HasChanged(int[] _retval) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 28, getAddress(), _retval);
	}

}
