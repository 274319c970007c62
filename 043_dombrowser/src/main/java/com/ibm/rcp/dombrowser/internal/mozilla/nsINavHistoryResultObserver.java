/*
 * Lets Java code call into a native history result observer. Each method invokes its vtable slot,
 * from 3 to 20, on the object at getAddress() through XPCOM.VtblCall and returns that call's
 * status code. The class therefore drives an existing native observer rather than receiving
 * callbacks itself. Most notifications pass native addresses for the changed node and its parent
 * or new value, and a few carry 64-bit values or a short sorting mode. GetResult and SetResult at
 * the end read and set the observer's result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINavHistoryResultObserver extends nsISupports
{
	/**
	 * Slot of SetResult, the last method here; nsINavHistoryResultTreeViewer continues from slot
	 * 21.
	 */
	static final int LAST_METHOD_ID = 20;
	public static final String NS_INAVHISTORYRESULTOBSERVER_IID_STRING = "f62d8b6b-3c4e-4a9f-a897-db605d0b7a0f"; //$NON-NLS-1$
	public static final nsID NS_INAVHISTORYRESULTOBSERVER_IID = new nsID(NS_INAVHISTORYRESULTOBSERVER_IID_STRING);
	
	public nsINavHistoryResultObserver(int /*long*/ address) {
		super(address);
	}

	/**
	 * The index is passed as an int-sized value after the parent and node addresses; NodeRemoved
	 * uses the same layout.
	 */
	public int NodeInserted(int /*long*/ parent, int /*long*/ node, int /*long*/ newIndex) {
		return XPCOM.VtblCall(3, getAddress(), parent, node, newIndex);
	}

	public int NodeRemoved(int /*long*/ parent, int /*long*/ node, int /*long*/ oldIndex) {
		return XPCOM.VtblCall(4, getAddress(), parent, node, oldIndex);
	}

	/**
	 * Five arguments describe a move completely: the node, its old parent and index, and its new
	 * parent and index.
	 */
	public int NodeMoved(int /*long*/ node, int /*long*/ oldParent, int /*long*/ oldIndex, int /*long*/ newParent, int /*long*/ newIndex) {
		return XPCOM.VtblCall(5, getAddress(), node, oldParent, oldIndex, newParent, newIndex);
	}

	public int NodeTitleChanged(int /*long*/ node, int /*long*/ newTitle) {
		return XPCOM.VtblCall(6, getAddress(), node, newTitle);
	}

	public int NodeURIChanged(int /*long*/ node, int /*long*/ newURI) {
		return XPCOM.VtblCall(7, getAddress(), node, newURI);
	}

	public int NodeIconChanged(int /*long*/ node) {
		return XPCOM.VtblCall(8, getAddress(), node);
	}

	/**
	 * visitTime is a Java long, so a 64-bit value goes out in that position while the node and
	 * count are int-sized.
	 */
	public int NodeHistoryDetailsChanged(int /*long*/ node, long visitTime, int /*long*/ accessCount) {
		return XPCOM.VtblCall(9, getAddress(), node, visitTime, accessCount);
	}

	public int NodeTagsChanged(int /*long*/ node) {
		return XPCOM.VtblCall(10, getAddress(), node);
	}

	public int NodeKeywordChanged(int /*long*/ node, int /*long*/ newKeyword) {
		return XPCOM.VtblCall(11, getAddress(), node, newKeyword);
	}

	public int NodeAnnotationChanged(int /*long*/ node, int /*long*/ annoName) {
		return XPCOM.VtblCall(12, getAddress(), node, annoName);
	}

	/**
	 * newValue is a 64-bit long, as it is in NodeLastModifiedChanged.
	 */
	public int NodeDateAddedChanged(int /*long*/ node, long newValue) {
		return XPCOM.VtblCall(13, getAddress(), node, newValue);
	}

	public int NodeLastModifiedChanged(int /*long*/ node, long newValue) {
		return XPCOM.VtblCall(14, getAddress(), node, newValue);
	}

	/**
	 * The old and new states are passed as int-sized values next to the container address.
	 */
	public int ContainerStateChanged(int /*long*/ aContainerNode, int /*long*/ aOldState, int /*long*/ aNewState) {
		return XPCOM.VtblCall(15, getAddress(), aContainerNode, aOldState, aNewState);
	}

	public int InvalidateContainer(int /*long*/ aContainerNode) {
		return XPCOM.VtblCall(16, getAddress(), aContainerNode);
	}

	/**
	 * The sorting mode goes out as a short, the same width as the SORT_BY constants in
	 * nsINavHistoryQueryOptions.
	 */
	public int SortingChanged(short sortingMode) {
		return XPCOM.VtblCall(17, getAddress(), sortingMode);
	}

	public int Batching(int /*long*/ aToggleMode) {
		return XPCOM.VtblCall(18, getAddress(), aToggleMode);
	}

	/**
	 * Receives the result's native address in aResult.
	 */
	public int GetResult(int /*long*/[] aResult) {
		return XPCOM.VtblCall(19, getAddress(), aResult);
	}

	public int SetResult(int /*long*/ aResult) {
		return XPCOM.VtblCall(20, getAddress(), aResult);
	}

}
