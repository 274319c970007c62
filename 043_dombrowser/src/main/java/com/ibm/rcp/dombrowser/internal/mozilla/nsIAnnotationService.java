/*
 * Forwards calls on a wrapped native annotation object through vtable slots 3 to 41, grouped as
 * setters, getters, queries, removals, copies and observer registration. Most methods come in page
 * and item pairs that differ only in slot and first argument: an int page address or a 64-bit long
 * item id. Results come back in element 0 of one-element Java arrays, except for the string
 * getters, which take a plain int destination. Every method returns the native status code, and
 * GetItemsWithAnnotation is the only method that does work on the Java side.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** XPCOM VTBL for nsIAnnotationService */
public class nsIAnnotationService extends nsISupports {
	static final int LAST_METHOD_ID = 41;
	public static final String NS_IANNOTATIONSERVICE_IID_STRING = "D4CDAAB1-8EEC-47A8-B420-AD7CB333056A";
	public static final nsID NS_IANNOTATIONSERVICE_IID = new nsID(NS_IANNOTATIONSERVICE_IID_STRING);

	/* Constants */
	public static final short EXPIRE_SESSION = 0;
	/**
	 * Expiration codes share the short type of the aExpiration parameter that every setter takes.
	 */
	public static final short EXPIRE_WEEKS = 2;
	public static final short EXPIRE_MONTHS = 3;
	public static final short EXPIRE_NEVER = 4;
	public static final short EXPIRE_WITH_HISTORY = 5;
	public static final short EXPIRE_DAYS = 6;
	/**
	 * Type codes are shorts, the same type that GetPageAnnotationType and GetItemAnnotationType
	 * write into _retval[0].
	 */
	public static final short TYPE_INT32 = 1;
	public static final short TYPE_DOUBLE = 2;
	public static final short TYPE_STRING = 3;
	public static final short TYPE_INT64 = 5;


	public nsIAnnotationService(int address) {
		super(address);
	}

	/**
	 * The Java type of aValue depends on the slot: int for this form and the String and Int32
	 * forms, long for Int64 and double for Double. A value passed through the wrong method reaches
	 * a slot that expects another type.
	 */
	public int SetPageAnnotation(int aURI, int aName, int aValue, int aFlags, short aExpiration) {
		return XPCOM.VtblCall(3, getAddress(), aURI, aName, aValue, aFlags, aExpiration);
	}

	/**
	 * Each item setter puts the 64-bit aItemId first and otherwise matches the page setter one
	 * slot lower.
	 */
	public int SetItemAnnotation(long aItemId, int aName, int aValue, int aFlags, short aExpiration) {
		return XPCOM.VtblCall(4, getAddress(), aItemId, aName, aValue, aFlags, aExpiration);
	}

	public int SetPageAnnotationString(int aURI, int aName, int aValue, int aFlags, short aExpiration) {
		return XPCOM.VtblCall(5, getAddress(), aURI, aName, aValue, aFlags, aExpiration);
	}

	public int SetItemAnnotationString(long aItemId, int aName, int aValue, int aFlags, short aExpiration) {
		return XPCOM.VtblCall(6, getAddress(), aItemId, aName, aValue, aFlags, aExpiration);
	}

	public int SetPageAnnotationInt32(int aURI, int aName, int aValue, int aFlags, short aExpiration) {
		return XPCOM.VtblCall(7, getAddress(), aURI, aName, aValue, aFlags, aExpiration);
	}

	public int SetItemAnnotationInt32(long aItemId, int aName, int aValue, int aFlags, short aExpiration) {
		return XPCOM.VtblCall(8, getAddress(), aItemId, aName, aValue, aFlags, aExpiration);
	}

	public int SetPageAnnotationInt64(int aURI, int aName, long aValue, int aFlags, short aExpiration) {
		return XPCOM.VtblCall(9, getAddress(), aURI, aName, aValue, aFlags, aExpiration);
	}

	public int SetItemAnnotationInt64(long aItemId, int aName, long aValue, int aFlags, short aExpiration) {
		return XPCOM.VtblCall(10, getAddress(), aItemId, aName, aValue, aFlags, aExpiration);
	}

	public int SetPageAnnotationDouble(int aURI, int aName, double aValue, int aFlags, short aExpiration) {
		return XPCOM.VtblCall(11, getAddress(), aURI, aName, aValue, aFlags, aExpiration);
	}

	public int SetItemAnnotationDouble(long aItemId, int aName, double aValue, int aFlags, short aExpiration) {
		return XPCOM.VtblCall(12, getAddress(), aItemId, aName, aValue, aFlags, aExpiration);
	}

	/**
	 * Getters fill _retval[0], and the untyped page and item forms at slots 13 and 14 receive an
	 * address there.
	 */
	public int GetPageAnnotation(int aURI, int aName, int[] _retval) {
		return XPCOM.VtblCall(13, getAddress(), aURI, aName, _retval);
	}

	public int GetItemAnnotation(long aItemId, int aName, int[] _retval) {
		return XPCOM.VtblCall(14, getAddress(), aItemId, aName, _retval);
	}

	/**
	 * Unlike the other getters, _retval is a plain int passed straight to the native call, so the
	 * caller supplies the destination address instead of reading an array.
	 */
	public int GetPageAnnotationString(int aURI, int aName, int _retval) {
		return XPCOM.VtblCall(15, getAddress(), aURI, aName, _retval);
	}

	public int GetItemAnnotationString(long aItemId, int aName, int _retval) {
		return XPCOM.VtblCall(16, getAddress(), aItemId, aName, _retval);
	}

	public int GetPageAnnotationInt32(int aURI, int aName, int[] _retval) {
		return XPCOM.VtblCall(17, getAddress(), aURI, aName, _retval);
	}

	public int GetItemAnnotationInt32(long aItemId, int aName, int[] _retval) {
		return XPCOM.VtblCall(18, getAddress(), aItemId, aName, _retval);
	}

	public int GetPageAnnotationInt64(int aURI, int aName, long[] _retval) {
		return XPCOM.VtblCall(19, getAddress(), aURI, aName, _retval);
	}

	public int GetItemAnnotationInt64(long aItemId, int aName, long[] _retval) {
		return XPCOM.VtblCall(20, getAddress(), aItemId, aName, _retval);
	}

	public int GetPageAnnotationDouble(int aURI, int aName, double[] _retval) {
		return XPCOM.VtblCall(21, getAddress(), aURI, aName, _retval);
	}

	public int GetItemAnnotationDouble(long aItemId, int aName, double[] _retval) {
		return XPCOM.VtblCall(22, getAddress(), aItemId, aName, _retval);
	}

	/**
	 * Three out-arrays receive three values: an int in _retval[0] and shorts in _retval1[0] and
	 * _retval2[0].
	 */
	public int GetPageAnnotationInfo(int aURI, int aName, int[] _retval, short[] _retval1, short[] _retval2) {
		return XPCOM.VtblCall(23, getAddress(), aURI, aName, _retval, _retval1, _retval2);
	}

	public int GetItemAnnotationInfo(long aItemId, int aName, int[] _retval, short[] _retval1, short[] _retval2) {
		return XPCOM.VtblCall(24, getAddress(), aItemId, aName, _retval, _retval1, _retval2);
	}

	public int GetPageAnnotationType(int aURI, int aName, short[] _retval) {
		return XPCOM.VtblCall(25, getAddress(), aURI, aName, _retval);
	}

	public int GetItemAnnotationType(long aItemId, int aName, short[] _retval) {
		return XPCOM.VtblCall(26, getAddress(), aItemId, aName, _retval);
	}

	/**
	 * The count comes back as a 32-bit int in aResultCount[0], unlike the long count of the item
	 * form below.
	 */
	public int GetPagesWithAnnotation(int aName, int[] aResults, int[] aResultCount) {
		return XPCOM.VtblCall(27, getAddress(), aName, aResults, aResultCount);
	}

	/**
	 * Reads the native count into a temporary int[1], then widens it as unsigned into
	 * aResultCount[0]. A raw count of 0xFFFFFFFF, which is -1 as an int, becomes 4294967295 rather
	 * than -1.
	 */
	public int GetItemsWithAnnotation(int aName, int[] aResults, long[] aResultCount) {
		int[] count = new int[1];
		int rc = XPCOM.VtblCall(28, getAddress(), aName, aResults, count);
		// The copy runs whatever rc is, so if the native call never writes count, the fresh array
		// keeps 0 and aResultCount[0] becomes 0. aResultCount needs at least one element or this
		// line throws.
		aResultCount[0] = count[0] & 0xFFFFFFFFL;
		return rc;
	}

	public int GetAnnotationsWithName(int aName, int[] aResults, int[] aResultCount) {
		return XPCOM.VtblCall(29, getAddress(), aName, aResults, aResultCount);
	}

	public int GetPageAnnotationNames(int aURI, int[] aResults, int[] aResultCount) {
		return XPCOM.VtblCall(30, getAddress(), aURI, aResults, aResultCount);
	}

	public int GetItemAnnotationNames(long aItemId, int[] aResults, int[] aResultCount) {
		return XPCOM.VtblCall(31, getAddress(), aItemId, aResults, aResultCount);
	}

	public int PageHasAnnotation(int aURI, int aName, int[] _retval) {
		return XPCOM.VtblCall(32, getAddress(), aURI, aName, _retval);
	}

	public int ItemHasAnnotation(long aItemId, int aName, int[] _retval) {
		return XPCOM.VtblCall(33, getAddress(), aItemId, aName, _retval);
	}

	public int RemovePageAnnotation(int aURI, int aName) {
		return XPCOM.VtblCall(34, getAddress(), aURI, aName);
	}

	public int RemoveItemAnnotation(long aItemId, int aName) {
		return XPCOM.VtblCall(35, getAddress(), aItemId, aName);
	}

	public int RemovePageAnnotations(int aURI) {
		return XPCOM.VtblCall(36, getAddress(), aURI);
	}

	public int RemoveItemAnnotations(long aItemId) {
		return XPCOM.VtblCall(37, getAddress(), aItemId);
	}

	/**
	 * aOverwriteAll is passed as an int; CopyItemAnnotations takes the same flag after two 64-bit
	 * item ids.
	 */
	public int CopyPageAnnotations(int aSourceURI, int aDestURI, int aOverwriteAll) {
		return XPCOM.VtblCall(38, getAddress(), aSourceURI, aDestURI, aOverwriteAll);
	}

	public int CopyItemAnnotations(long aSourceItemId, long aDestItemId, int aOverwriteAll) {
		return XPCOM.VtblCall(39, getAddress(), aSourceItemId, aDestItemId, aOverwriteAll);
	}

	/**
	 * Observer registration uses the last two slots, 40 and 41, and each call takes a single
	 * address.
	 */
	public int AddObserver(int aObserver) {
		return XPCOM.VtblCall(40, getAddress(), aObserver);
	}

	public int RemoveObserver(int aObserver) {
		return XPCOM.VtblCall(41, getAddress(), aObserver);
	}
}
