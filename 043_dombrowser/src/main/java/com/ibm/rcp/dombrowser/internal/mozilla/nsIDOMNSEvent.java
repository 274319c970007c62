/*
 * Holds the interface id and modifier bit masks of an event interface that adds no callable
 * methods of its own.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMNSEvent extends nsISupports {
	/**
	 * This is 2, one below slot 3 where this package's other direct nsISupports subclasses start,
	 * because no methods are added here.
	 */
	static final int LAST_METHOD_ID = 2;

	public static final String NS_IDOMNSEVENT_IID_STRING = "2580b4a2-6d85-4ca6-9be2-98f3406ad296"; //$NON-NLS-1$
	public static final nsID NS_IDOMNSEVENT_IID =
		new nsID(NS_IDOMNSEVENT_IID_STRING);

	/**
	 * Each mask is a distinct bit, so masks combine with OR. For example, CONTROL_MASK |
	 * SHIFT_MASK is 0x6, and testing (state & SHIFT_MASK) != 0 isolates Shift.
	 */
	public static final int ALT_MASK = 0x00000001;
	public static final int CONTROL_MASK = 0x00000002;
	public static final int SHIFT_MASK = 0x00000004;
	public static final int META_MASK = 0x00000008;

	public nsIDOMNSEvent(int address) {
		super(address);
	}
}
