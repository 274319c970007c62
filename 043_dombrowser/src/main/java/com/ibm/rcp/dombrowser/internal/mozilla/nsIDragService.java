/*
 * Wraps a native drag service: three ways to start a drag session, from a node, a node with an
 * image, or a selection, plus calls to fetch, start and end the current session, fire events at
 * its source, suppress and unsuppress it, report movement and register a child process. Each
 * forwards in order to vtable slots 3 to 13 and returns the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** nsIDragService */
public class nsIDragService extends nsISupports {

	static final int LAST_METHOD_ID = 13;

	public static final String NS_IDRAGSERVICE_IID_STRING = "ebd6b3a2-af16-43af-a698-3091a087dd62"; //$NON-NLS-1$
	public static final nsID NS_IDRAGSERVICE_IID = new nsID(NS_IDRAGSERVICE_IID_STRING);

	/**
	 * Drag actions are bit flags, so they combine with OR: COPY | MOVE gives 0x3, and
	 * UNINITIALIZED at 0x40 stays clear of the three action bits.
	 */
	public static final int DRAGDROP_ACTION_NONE = 0x0;
	public static final int DRAGDROP_ACTION_COPY = 0x1;
	public static final int DRAGDROP_ACTION_MOVE = 0x2;
	public static final int DRAGDROP_ACTION_LINK = 0x4;
	public static final int DRAGDROP_ACTION_UNINITIALIZED = 0x40;
	
	public nsIDragService(int address) {
		super(address);
	}
	
	public int InvokeDragSession(int aDomNode, int aArrayTransferables,
			int aRegion, int aActionType) {
		return XPCOM.VtblCall(3, getAddress(), aDomNode, aArrayTransferables, aRegion, aActionType);
	}

	/**
	 * All nine arguments are forwarded in order as ints, with the image offset given by imageX and
	 * imageY.
	 */
	public int InvokeDragSessionWithImage(int aDomNode,
			int aArrayTransferables, int aRegion, int aActionType,
			int imgOrCanvas, int imageX, int imageY, int dragEvent, int aDataTransfer) {
		return XPCOM.VtblCall(4, getAddress(), aDomNode,
				aArrayTransferables, aRegion, aActionType, imgOrCanvas,
				imageX, imageY, dragEvent, aDataTransfer);
	}

	public int InvokeDragSessionWithSelection(int aSelection,
			int aArrayTransferables, int aRegion, int event, int aDataTransfer) {
		return XPCOM.VtblCall(5, getAddress(), aSelection,
				aArrayTransferables, aRegion, event, aDataTransfer);
	}
	
	public int GetCurrentSession(int[] aSession) {
		return XPCOM.VtblCall(6, getAddress(), aSession);
	}

	public int StartDragSession() {
		return XPCOM.VtblCall(7, getAddress());
	}
	
	public int EndDragSession(int aDoneDrag) {
		return XPCOM.VtblCall(8, getAddress(), aDoneDrag);
	}

	public int FireDragEventAtSource(int aEventMessage) {
		return XPCOM.VtblCall(9, getAddress(), aEventMessage);
	}
	
	public int Suppress() {
		return XPCOM.VtblCall(10, getAddress());
	}
	
	public int Unsuppress() {
		return XPCOM.VtblCall(11, getAddress());
	}
	
	public int DragMoved(int aX, int aY) {
		return XPCOM.VtblCall(12, getAddress(), aX, aY);
	}

	public int MaybeAddChildProcess(int aChildProcess) {
		return XPCOM.VtblCall(13, getAddress(), aChildProcess);
	}
}
