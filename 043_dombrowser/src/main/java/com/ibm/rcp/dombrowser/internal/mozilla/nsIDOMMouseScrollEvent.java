/*
 * Adds scroll-axis access on top of the mouse-event wrapper, using slots 60 and 61, which follow
 * the parent's LAST_METHOD_ID of 59.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMMouseScrollEvent extends nsIDOMMouseEvent {
	static final int LAST_METHOD_ID = 61;

	public static final String NS_IDOMMOUSESCROLLEVENT_IID_STRING = "00404ebe-4598-4c4e-a60a-d7491922f9db"; //$NON-NLS-1$
	public static final nsID NS_IDOMMOUSESCROLLEVENT_IID =
		new nsID(NS_IDOMMOUSESCROLLEVENT_IID_STRING);

	/**
	 * Axis codes. They are int to match GetAxis's int[] and the aAxis argument of
	 * InitMouseScrollEvent.
	 */
	public static final int HORIZONTAL_AXIS = 1;
	public static final int VERTICAL_AXIS = 2;

	/**
	 * The int address widens to long when passed to the nsIDOMMouseEvent constructor.
	 */
	public nsIDOMMouseScrollEvent(int address) {
		super(address);
	}

	public int GetAxis(int[] aAxis) {
		return XPCOM.VtblCall(60, getAddress(), aAxis);
	}

	/**
	 * Same leading arguments as the parent's InitNSMouseEvent, minus pressure and input source,
	 * with aAxis appended, all sent to slot 61.
	 */
	public int InitMouseScrollEvent(int aType, int aCanBubble, int aCancelable, int aView, int aDetail, int aScreenX, int aScreenY, int aClientX, int aClientY, int aCtrlKey, int aAltKey, int aShiftKey, int aMetaKey, short aButton, int aRelatedTarget, int aAxis) {
		return XPCOM.VtblCall(61, getAddress(), aType, aCanBubble, aCancelable, aView, aDetail, aScreenX, aScreenY, aClientX, aClientY, aCtrlKey, aAltKey, aShiftKey, aMetaKey, aButton, aRelatedTarget, aAxis);
	}
}
