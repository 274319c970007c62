/*
 * Wraps a native drag session: paired getters and setters for whether a drop is allowed,
 * chrome-only drops, the drag action, target size and data transfer, readers for the item count
 * and source document and node, and calls to fetch data, test a flavor and signal events. Getters
 * write through the passed array, and every method returns the native status code from vtable
 * slots 3 to 20.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/** nsIDragSession */
public class nsIDragSession extends nsISupports {

	static final int LAST_METHOD_ID = 20;

	public static final String NS_IDRAGSESSION_IID_STRING = "25bce737-73f0-43c7-bc20-c71044a73c5a"; //$NON-NLS-1$
	public static final nsID NS_IDRAGSESSION_IID = new nsID(NS_IDRAGSESSION_IID_STRING);

	public nsIDragSession(int address) {
		super(address);
	}

	public int GetCanDrop(int[] aCanDrop) {
		return XPCOM.VtblCall(3, getAddress(), aCanDrop);
	}

	public int SetCanDrop(int aCanDrop) {
		return XPCOM.VtblCall(4, getAddress(), aCanDrop);
	}

	public int GetOnlyChromeDrop(int[] aOnlyChromeDrop) {
		return XPCOM.VtblCall(5, getAddress(), aOnlyChromeDrop);
	}

	public int SetOnlyChromeDrop(int aOnlyChromeDrop) {
		return XPCOM.VtblCall(6, getAddress(), aOnlyChromeDrop);
	}

	public int GetDragAction(int[] aDragAction) {
		return XPCOM.VtblCall(7, getAddress(), aDragAction);
	}

	public int SetDragAction(int aDragAction) {
		return XPCOM.VtblCall(8, getAddress(), aDragAction);
	}

	public int GetTargetSize(int[] aTargetSize) {
		return XPCOM.VtblCall(9, getAddress(), aTargetSize);
	}

	public int SetTargetSize(int aTargetSize) {
		return XPCOM.VtblCall(10, getAddress(), aTargetSize);
	}

	public int GetNumDropItems(int[] aNumItems) {
		return XPCOM.VtblCall(11, getAddress(), aNumItems);
	}
	
	public int GetSourceDocument(int[] aDocument) {
		return XPCOM.VtblCall(12, getAddress(), aDocument);
	}
	
	public int GetSourceNode(int[] aNode) {
		return XPCOM.VtblCall(13, getAddress(), aNode);
	}
	
	public int GetDataTransfer(int[] aDataTransfer) {
		return XPCOM.VtblCall(14, getAddress(), aDataTransfer);
	}

	public int SetDataTransfer(int aDataTransfer) {
		return XPCOM.VtblCall(15, getAddress(), aDataTransfer);
	}

	public int GetData(int aTransferable, int aItemIndex) {
		return XPCOM.VtblCall(16, getAddress(), aTransferable, aItemIndex);
	}

	/**
	 * The flavor is passed as a byte array and the answer is written into aIsSupported, so the
	 * return value only reports the status of the call itself.
	 */
	public int IsDataFlavorSupported(byte[] aDataFlavor, int[] aIsSupported) {
		return XPCOM.VtblCall(17, getAddress(), aDataFlavor, aIsSupported);
	}

	/**
	 * The last three calls take no arguments beyond the object address.
	 */
	public int UserCancelled() {
		return XPCOM.VtblCall(18, getAddress());
	}

	public int DragEventDispatchedToChildProcess() {
		return XPCOM.VtblCall(19, getAddress());
	}

	public int UpdateDragEffect() {
		return XPCOM.VtblCall(20, getAddress());
	}
}
