/*
 * Wraps a native XPCOM collation pointer: Initialize at slot 3 takes a locale pointer, and
 * CompareString, AllocateRawSortKey and CompareRawSortKey at slots 4 to 6 take a strength value
 * from the constants below and write results into their arrays.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsICollation extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	public static final String NS_ICOLLATION_IID_STRING = "b0132cc0-3786-4557-9874-910d7def5f93"; //$NON-NLS-1$
	public static final nsID NS_ICOLLATION_IID = new nsID(NS_ICOLLATION_IID_STRING);

	/**
	 * Strength values passed as collationStrengthValue.
	 */
	public static final int kCollationStrengthDefault = 0;
	public static final int kCollationCaseInsensitiveAscii = 1;
	public static final int kCollationAccentInsenstive = 2;

	/**
	 * kCollationCaseSensitive shares the value 0 with kCollationStrengthDefault, and
	 * kCollationCaseInSensitive is 3, which is 1 | 2, the two values above combined.
	 */
	public static final int kCollationCaseSensitive = 0;
	public static final int kCollationCaseInSensitive = 3;

	public nsICollation(int /*long*/ address) {
		super(address);
	}

	public int Initialize(int /*long*/ nsILocale) {
		return XPCOM.VtblCall(3, getAddress(), nsILocale);
	}

	public int CompareString(int collationStrengthValue, int /*long*/ stringA, int /*long*/ stringB, int[] result) {
		return XPCOM.VtblCall(4, getAddress(), collationStrengthValue, stringA, stringB, result);
	}

	/**
	 * The native call writes the key's address into key[0] and its length into keyLength[0].
	 */
	public int AllocateRawSortKey(int collationStrengthValue, int /*long*/ stringObj, int[] key, int[] keyLength) {
		return XPCOM.VtblCall(5, getAddress(), collationStrengthValue, stringObj, key, keyLength);
	}

	/**
	 * key1 and key2 are addresses passed as int, such as a key[0] from AllocateRawSortKey, each
	 * with its matching length.
	 */
	public int CompareRawSortKey(int key1, int keyLength1, int key2, int keyLength2, int[] result) {
		return XPCOM.VtblCall(6, getAddress(), key1, keyLength1, key2, keyLength2, result);
	}

}
