/*
 * Wraps a native drag event on top of the mouse-event wrapper, adding slot 60 to read the data
 * transfer and slot 61 to initialise the event.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMDragEvent extends nsIDOMMouseEvent {
	static final int LAST_METHOD_ID = 61;

	public static final String	NS_IDOMDRAGEVENT_IID_STRING	= "12aabbe9-7c70-4bf9-b133-a8d6a120679e";

	public static final nsID	NS_IDOMDRAGEVENT_IID		= new nsID(
			NS_IDOMDRAGEVENT_IID_STRING);

	public nsIDOMDragEvent(final long /* int */address) {
		super(address);
	}

	public int GetDataTransfer(final long /* int */[] aDataTransfer) {
		return XPCOM.VtblCall(60, getAddress(), aDataTransfer);
	}

	/**
	 * All sixteen arguments go positionally to slot 61, so their order and types, including
	 * aButton as a short, must stay as they are; the method adds no checks of its own.
	 */
	public int InitDragEvent(final long /* int */aType, final long /* int */aCanBubble,
			final long /* int */aCancelable, final long /* int */aView, final long /* int */aDetail,
			final long /* int */aScreenX, final long /* int */aScreenY, final long /* int */aClientX,
			final long /* int */aClientY, final long /* int */aCtrlKey, final long /* int */aAltKey,
			final long /* int */aShiftKey, final long /* int */aMetaKey, final short aButton,
			final long /* int */aRelatedTarget, final long /* int */aDataTransfer) {
		return XPCOM
				.VtblCall(61, getAddress(), aType, aCanBubble, aCancelable, aView, aDetail,
						aScreenX, aScreenY, aClientX, aClientY, aCtrlKey, aAltKey, aShiftKey, aMetaKey,
						aButton, aRelatedTarget, aDataTransfer);
	}
}
