/*
 * Extends the mouse event wrapper with gesture data, namely allowed and actual direction, a double
 * delta and a click count, read from slots 60 to 64, plus an initializer on slot 65. Every call
 * forwards the event's address and arguments to XPCOM.VtblCall and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMSimpleGestureEvent extends nsIDOMMouseEvent {

	static final int LAST_METHOD_ID = 65;
	
	public static final String NS_IDOMSIMPLEGESTUREEVENT_IID_STRING = "1b9afbf0-2cf0-4a7b-99bc-cd35dbd5b637";
	public static final nsID NS_IDOMSIMPLEGESTUREEVENT_IID = new nsID(NS_IDOMSIMPLEGESTUREEVENT_IID_STRING);
	
	/**
	 * Direction flags occupy separate bits, so they combine with bitwise OR: DIRECTION_UP |
	 * DIRECTION_LEFT gives 0x05, which SetAllowedDirections can take as its directions argument.
	 */
	public static final int DIRECTION_UP = 0x01;
	public static final int DIRECTION_DOWN = 0x02;
	public static final int DIRECTION_LEFT = 0x04;
	public static final int DIRECTION_RIGHT = 0x08;
	/**
	 * Rotation values reuse 0x01 and 0x02, the same numbers as DIRECTION_UP and DIRECTION_DOWN, so
	 * only the context tells whether a value is a rotation or a direction.
	 */
	public static final int ROTATION_COUNTERCLOCKWISE = 0x01;
	public static final int ROTATION_CLOCKWISE = 0x02;
	
	public nsIDOMSimpleGestureEvent(int /*long*/ address) {
		super(address);
	}

	public int GetAllowedDirections(int []aDirections) {
		return XPCOM.VtblCall(60, getAddress(), aDirections);
	}
	
	public int SetAllowedDirections(int directions) {
		return XPCOM.VtblCall(61, getAddress(), directions);
	}

	public int GetDirection(int []aDirection) {
		return XPCOM.VtblCall(62, getAddress(), aDirection);
	}
	
	public int GetDelta(double[] aDelta) {
		return XPCOM.VtblCall(63, getAddress(), aDelta);
	}
	
	public int GetClickCount(int []aClickCount) {
		return XPCOM.VtblCall(64, getAddress(), aClickCount);
	}
	
	/**
	 * Takes all mouse event fields followed by the gesture fields, in the exact order the native
	 * slot expects; boolean flags are passed as ints.
	 */
	public int InitSimpleGestureEvent(int /*long*/ typeArg,
			int canBubbleArg,
			int cancelableArg,
			int /*long*/ viewArg,
			int detailArg,
			int screenXArg,
			int screenYArg,
			int clientXArg,
			int clientYArg,
			int ctrlKeyArg,
			int altKeyArg,
			int shiftKeyArg,
			int metaKeyArg,
			short buttonArg,
			int /*long*/ relatedTargetArg,
			int allowedDirectionsArg,
			int directionArg,
			double deltaArg,
			int clickCountArg) 
	{
		return XPCOM.VtblCall(65, getAddress(), typeArg, canBubbleArg, cancelableArg, viewArg, detailArg, screenXArg, screenYArg, clientXArg, clientYArg, ctrlKeyArg, altKeyArg, shiftKeyArg, metaKeyArg, buttonArg, relatedTargetArg, allowedDirectionsArg, directionArg, deltaArg, clickCountArg);
	}
}
