/*
 * Wraps a native DOM range held at a native address and exposes its interface methods to Java as
 * thin forwarding calls. Each method passes a fixed virtual-table slot, the object's address from
 * getAddress and its own arguments to XPCOM.VtblCall, and returns the native status code
 * unchanged. Results come back through the array arguments, which callers allocate before the call
 * and read afterwards. The object keeps no state of its own beyond the address given to the
 * constructor.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMRange extends nsISupports {

	/**
	 * Highest virtual-table slot this class calls; its slots 3 to 32 follow the three slots of
	 * nsISupports, in declaration order.
	 */
	static final int LAST_METHOD_ID = 32;
	
	/**
	 * Interface identifier in text form; the nsID below is built from it once when the class
	 * loads, so both always name the same interface.
	 */
	public static final String NS_IDOMRANGE_IID_STRING = "1f94055c-42e7-4a30-96a1-6a804f1c2d1e";
	public static final nsID NS_IDOMRANGE_IID = new nsID(NS_IDOMRANGE_IID_STRING);

	/**
	 * Values for the how argument of CompareBoundaryPoints, which selects which boundary of this
	 * range is compared with which boundary of sourceRange.
	 */
	public static final short START_TO_START = 0;
	public static final short START_TO_END   = 1;
	public static final short END_TO_END     = 2;
	public static final short END_TO_START   = 3;
		
	public nsIDOMRange(int /*long*/ address) {
		super(address);
	}
	
	/**
	 * The native method writes the start container into the array, so the caller must pass an
	 * array with at least one element; the other getters follow the same pattern.
	 */
	public int GetStartContainer(int[] aStartContainer) {
		return XPCOM.VtblCall(3, getAddress(), aStartContainer);
	}
	
	public int GetStartOffset(int[] aStartOffset) {
		return XPCOM.VtblCall(4, getAddress(), aStartOffset);
	}
	
	public int GetEndContainer(int[] aEndContainer) {
		return XPCOM.VtblCall(5, getAddress(), aEndContainer);
	}
	
	public int GetEndOffset(int[] aEndOffset) {
		return XPCOM.VtblCall(6, getAddress(), aEndOffset);
	}
	
	public int GetCollapsed(int[] aCollapsed) {
		return XPCOM.VtblCall(7, getAddress(), aCollapsed);
	}
	
	public int GetCommonAncestorContainer(int[] aCommonAncestorContainer) {
		return XPCOM.VtblCall(8, getAddress(), aCommonAncestorContainer);
	}
	
	/**
	 * refNode is a raw native address, not a Java wrapper object.
	 */
	public int SetStart(int /*long*/ refNode, int offset) {
		return XPCOM.VtblCall(9, getAddress(), refNode, offset);
	}
	
	public int SetEnd(int /*long*/ refNode, int offset) {
		return XPCOM.VtblCall(10, getAddress(), refNode, offset);
	}
	
	public int SetStartBefore(int /*long*/ refNode) {
		return XPCOM.VtblCall(11, getAddress(), refNode);
	}
	
	public int SetStartAfter(int /*long*/ refNode) {
		return XPCOM.VtblCall(12, getAddress(), refNode);
	}
	
	public int SetEndBefore(int /*long*/ refNode) {
		return XPCOM.VtblCall(13, getAddress(), refNode);
	}
	
	public int SetEndAfter(int /*long*/ refNode) {
		return XPCOM.VtblCall(14, getAddress(), refNode);
	}
	
	/**
	 * toStart carries a true or false flag in integer form.
	 */
	public int Collapse(int toStart) {
		return XPCOM.VtblCall(15, getAddress(), toStart);
	}
	
	public int SelectNode(int /*long*/ refNode) {
		return XPCOM.VtblCall(16, getAddress(), refNode);
	}
	
	public int SelectNodeContents(int /*long*/ refNode) {
		return XPCOM.VtblCall(17, getAddress(), refNode);
	}
	
	/**
	 * how should be one of the four constants above; the comparison result is written as a short
	 * into retval, while the int return is only the call status.
	 */
	public int CompareBoundaryPoints(short how, int /*long*/ sourceRange, short[] retval) {
		return XPCOM.VtblCall(18, getAddress(), how, sourceRange, retval);
	}
	
	public int DeleteContents() {
		return XPCOM.VtblCall(19, getAddress());
	}
	
	public int ExtractContents(int[] aReturn) {
		return XPCOM.VtblCall(20, getAddress(), aReturn);
	}
	
	public int CloneContents(int[] aReturn) {
		return XPCOM.VtblCall(21, getAddress(), aReturn);
	}
	
	public int InsertNode(int /*long*/ aNode) {
		return XPCOM.VtblCall(22, getAddress(), aNode);
	}
	
	public int SurroundContents(int /*long*/ aNewParent) {
		return XPCOM.VtblCall(23, getAddress(), aNewParent);
	}
	
	public int CloneRange(int[] aReturn) {
		return XPCOM.VtblCall(24, getAddress(), aReturn);
	}
	
	/**
	 * The result target is a native address, not a Java array, so the caller must supply memory
	 * the native side can write to.
	 */
	public int ToString(int /*long*/ aReturn) {
		return XPCOM.VtblCall(25, getAddress(), aReturn);
	}
	
	public int Detach() {
		return XPCOM.VtblCall(26, getAddress());
	}
	
	/**
	 * tagStr is also a native address; the created fragment comes back in aReturn.
	 */
	public int CreateContextualFragment(int /*long*/ tagStr, int[] aReturn) {
		return XPCOM.VtblCall(27, getAddress(), tagStr, aReturn);
	}
	
	public int IsPointInRange(int /*long*/ parent, int offset, int[] aReturn) {
		return XPCOM.VtblCall(28, getAddress(), parent, offset, aReturn);
	}
	
	public int ComparePoint(int /*long*/ parent, int offset, short[] aReturn) {
		return XPCOM.VtblCall(29, getAddress(), parent, offset, aReturn);
	}
	
	public int IntersectsNode(int /*long*/ refNode, int[] aReturn) {
		return XPCOM.VtblCall(30, getAddress(), refNode, aReturn);
	}
	
	public int GetClientRects(int[] aReturn) {
		return XPCOM.VtblCall(31, getAddress(), aReturn);
	}
	
	public int GetBoundingClientRect(int[] aReturn) {
		return XPCOM.VtblCall(32, getAddress(), aReturn);
	}
}
