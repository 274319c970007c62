/*
 * Wraps a native ASN.1 object so that its type, tag, display name and display value can be read
 * and written. Each getter and setter forwards to one vtable slot, numbered 3 to 10 after the
 * three nsISupports base slots, and returns the native result code. Subclasses in this package
 * continue numbering from 11.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIASN1Object extends nsISupports {
	static final int LAST_METHOD_ID = 10;

	public static final String NS_IASN1OBJECT_IID_STRING = "ba8bf582-1dd1-11b2-898c-f40246bc9a63"; //$NON-NLS-1$
	public static final nsID NS_IASN1OBJECT_IID = new nsID(NS_IASN1OBJECT_IID_STRING);

	/**
	 * Type codes 1 to 30 follow ASN.1's universal tag numbers, such as 2 for INTEGER and 16 for
	 * SEQUENCE. The value 31 is the high-tag-number escape, and 32 to 34 lie outside the universal
	 * range for the tag classes their names give.
	 */
	public static final int ASN1_END_CONTENTS = 0;
	public static final int ASN1_BOOLEAN = 1;
	public static final int ASN1_INTEGER = 2;
	public static final int ASN1_BIT_STRING = 3;
	public static final int ASN1_OCTET_STRING = 4;
	public static final int ASN1_NULL = 5;
	public static final int ASN1_OBJECT_ID = 6;
	public static final int ASN1_ENUMERATED = 10;
	public static final int ASN1_UTF8_STRING = 12;
	public static final int ASN1_SEQUENCE = 16;
	public static final int ASN1_SET = 17;
	public static final int ASN1_PRINTABLE_STRING = 19;
	public static final int ASN1_T61_STRING = 20;
	public static final int ASN1_IA5_STRING = 22;
	public static final int ASN1_UTC_TIME = 23;
	public static final int ASN1_GEN_TIME = 24;
	public static final int ASN1_VISIBLE_STRING = 26;
	public static final int ASN1_UNIVERSAL_STRING = 28;
	public static final int ASN1_BMP_STRING = 30;
	public static final int ASN1_HIGH_TAG_NUMBER = 31;
	public static final int ASN1_CONTEXT_SPECIFIC = 32;
	public static final int ASN1_APPLICATION = 33;
	public static final int ASN1_PRIVATE = 34;

	public nsIASN1Object(int /* long */address) {
		super(address);
	}

	/**
	 * Integer attributes are read through element 0 of an array and written by value.
	 */
	public int /* long */GetType(int[] aType) {
		return XPCOM.VtblCall(3, getAddress(), aType);
	}

	public int /* long */SetType(int aType) {
		return XPCOM.VtblCall(4, getAddress(), aType);
	}

	public int /* long */GetTag(int[] aTag) {
		return XPCOM.VtblCall(5, getAddress(), aTag);
	}

	public int /* long */SetTag(int aTag) {
		return XPCOM.VtblCall(6, getAddress(), aTag);
	}

	/**
	 * Text attributes take the address of a native string object in both directions: the getter
	 * fills it and the setter reads from it.
	 */
	public int /* long */GetDisplayName(int /* long */aDisplayName) {
		return XPCOM.VtblCall(7, getAddress(), aDisplayName);
	}

	public int /* long */SetDisplayName(int /* long */aDisplayName) {
		return XPCOM.VtblCall(8, getAddress(), aDisplayName);
	}

	public int /* long */GetDisplayValue(int /* long */aDisplayValue) {
		return XPCOM.VtblCall(9, getAddress(), aDisplayValue);
	}

	public int /* long */SetDisplayValue(int /* long */aDisplayValue) {
		return XPCOM.VtblCall(10, getAddress(), aDisplayValue);
	}
}
