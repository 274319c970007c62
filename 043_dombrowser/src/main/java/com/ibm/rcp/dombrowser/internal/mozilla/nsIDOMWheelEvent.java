package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Extends the mouse event slots with five more, so LAST_METHOD_ID is
 * nsIDOMMouseEvent.LAST_METHOD_ID + 5.
 */
public class nsIDOMWheelEvent extends nsIDOMMouseEvent {

	static final int LAST_METHOD_ID = 64;
	
	/**
	 * Units for deltaX, deltaY and deltaZ. For example, deltaMode 1 with deltaY 3 means three
	 * lines.
	 */
	public static final int DOM_DELTA_PIXEL = 0x00;
	public static final int DOM_DELTA_LINE  = 0x01;
	public static final int DOM_DELTA_PAGE  = 0x02;
	
	public nsIDOMWheelEvent(int /*long*/ address) {
		super(address);
	}
	
	//readonly attribute double deltaX;
	public int /*long*/ GetDeltaX(double[] aDeltaX) {
		return XPCOM.VtblCall(nsIDOMMouseEvent.LAST_METHOD_ID + 1, getAddress(), aDeltaX);
	}
	
	//readonly attribute double deltaY;
	public int /*long*/ GetDeltaY(double[] aDeltaY) {
		return XPCOM.VtblCall(nsIDOMMouseEvent.LAST_METHOD_ID + 2, getAddress(), aDeltaY);
	}
	
	//readonly attribute double deltaZ;
	public int /*long*/ GetDeltaZ(double[] aDeltaZ) {
		return XPCOM.VtblCall(nsIDOMMouseEvent.LAST_METHOD_ID + 3, getAddress(), aDeltaZ);
	}
	
	//readonly attribute unsigned long deltaMode;
	public int /*long*/ GetDeltaMode(int /*long*/[] aDeltaMode) {
		// Holds one of the DOM_DELTA_ values above.
		return XPCOM.VtblCall(nsIDOMMouseEvent.LAST_METHOD_ID + 4, getAddress(), aDeltaMode);
	}
	
	//void initWheelEvent(in DOMString typeArg, in boolean canBubbleArg, in boolean cancelableArg, in nsIDOMWindow viewArg, ..);
	public int /*long*/ InitWheelEvent(int /*long*/ typeArg, int /*long*/ canBubbleArg, int /*long*/ cancelableArg, int /*long*/ viewArg, int /*long*/ detailArg,
			int /*long*/ screenXArg, int /*long*/ screenYArg, int /*long*/ clientXArg, int /*long*/ clientYArg, short buttonArg, int /*long*/ relatedTargetArg, int /*long*/ modifiersArg, double deltaXArg, double deltaYArg, double deltaZArg, int /*long*/ deltaModeArg) {
		// All sixteen arguments go through positionally. buttonArg is a short and the deltas are
		// doubles, so reordering or retyping them shifts every later argument.
		return XPCOM.VtblCall(nsIDOMMouseEvent.LAST_METHOD_ID + 5, getAddress(), typeArg, canBubbleArg, cancelableArg, viewArg, detailArg, screenXArg, screenYArg, clientXArg, clientYArg, buttonArg, relatedTargetArg, modifiersArg, deltaXArg, deltaYArg, deltaZArg, deltaModeArg);
	}
	
	public static final String NS_IDOMWHEELEVENT_IID_STRING = "f1ca2983-8559-43d1-be0e-1af8331755fd";

	public static final nsID NS_IDOMWHEELEVENT_IID = new nsID("f1ca2983-8559-43d1-be0e-1af8331755fd");
}
