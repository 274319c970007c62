/*
 * Wraps a native address as a CDATA-section interface on nsIDOMText and adds only ID constants, no
 * calls.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMCDATASection extends nsIDOMText {

public nsIDOMCDATASection (int address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMCDATASECTION_IID_STRING = "e14ef131-34cc-40c8-9c99-a403c001184a";
public static final nsID NS_IDOMCDATASECTION_IID = new nsID(NS_IDOMCDATASECTION_IID_STRING);

/**
 * Repeats the last slot index reached through nsIDOMText; a subclass here would start its own
 * slots at 48.
 */
static final int LAST_METHOD_ID = 47;

}
