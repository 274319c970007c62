/*
 * Wraps a native mutation event and adds getters for the related node, old and new values,
 * attribute name and change kind, plus an initializer, at slots 29 to 34 on top of nsIDOMEvent.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMMutationEvent extends nsIDOMEvent {
	static final int LAST_METHOD_ID = 34;

	public static final String NS_IDOMMUTATIONEVENT_IID_STRING = "df7e4cd9-e41f-4c8e-a764-2e3191d2f463"; //$NON-NLS-1$
	public static final nsID NS_IDOMMUTATIONEVENT_IID =
		new nsID(NS_IDOMMUTATIONEVENT_IID_STRING);

	/**
	 * Change-kind codes. They are short to match GetAttrChange's short[] and InitMutationEvent's
	 * aAttrChange, for example REMOVAL is 3.
	 */
	public static final short MODIFICATION = 1;
	public static final short ADDITION = 2;
	public static final short REMOVAL = 3;

	public nsIDOMMutationEvent(int address) {
		super(address);
	}

	public int GetRelatedNode(int[] aRelatedNode) {
		return XPCOM.VtblCall(29, getAddress(), aRelatedNode);
	}

	/**
	 * Prev value, new value and attribute name each take an int handle that the callee fills. Only
	 * the related node comes back through an array.
	 */
	public int GetPrevValue(int aPrevValue) {
		return XPCOM.VtblCall(30, getAddress(), aPrevValue);
	}

	public int GetNewValue(int aNewValue) {
		return XPCOM.VtblCall(31, getAddress(), aNewValue);
	}

	public int GetAttrName(int aAttrName) {
		return XPCOM.VtblCall(32, getAddress(), aAttrName);
	}

	public int GetAttrChange(short[] aAttrChange) {
		return XPCOM.VtblCall(33, getAddress(), aAttrChange);
	}

	/**
	 * aRelatedNode is a long handle, while the string arguments are int handles. All go to slot 34
	 * in this order.
	 */
	public int InitMutationEvent(int aType, int aCanBubble, int aCancelable, long aRelatedNode, int aPrevValue, int aNewValue, int aAttrName, short aAttrChange) {
		return XPCOM.VtblCall(34, getAddress(), aType, aCanBubble, aCancelable, aRelatedNode, aPrevValue, aNewValue, aAttrName, aAttrChange);
	}
}
