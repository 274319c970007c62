/*
 * Wraps a native document and reaches its calls through vtable slots counted from
 * nsIDOMNode.LAST_METHOD_ID. Factory methods such as CreateElement, CreateRange or CreateEvent
 * pass their inputs as raw longs and hand over an int array to receive the new object. GetTitle,
 * GetURL and similar getters pass the address of a native string to be filled. LAST_METHOD_ID
 * reserves sixty-four slots past nsIDOMNode, more than the highest slot used here, so a subclass
 * numbers its own slots beyond all of them. Every method returns the status from XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * A document: its type, element, and factory methods for nodes, ranges, iterators and events.
 */
public class nsIDOMDocument extends nsIDOMNode {

	/**
	 * The string form is kept public beside the nsID that is built from it once, when the class is
	 * initialised.
	 */
	public static final String NS_IDOMDOCUMENT_IID_STRING = "00000000-0000-0000-0000-000000000005";
	public static final nsID NS_IDOMDOCUMENT_IID = new nsID(NS_IDOMDOCUMENT_IID_STRING);

	static final int LAST_METHOD_ID = nsIDOMNode.LAST_METHOD_ID + 64;

	public nsIDOMDocument(long address) {
		super(address);
	}

	public int GetDoctype(int[] aDoctype) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 1, getAddress(), aDoctype);
	}

	public int GetImplementation(int[] aImplementation) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 2, getAddress(), aImplementation);
	}

	public int GetDocumentElement(int[] aDocumentElement) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 3, getAddress(), aDocumentElement);
	}

	public int CreateElement(long tagName, int[] _retval) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 4, getAddress(), tagName, _retval);
	}

	public int CreateDocumentFragment(int[] _retval) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 5, getAddress(), _retval);
	}

	public int CreateTextNode(long data, int[] _retval) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 6, getAddress(), data, _retval);
	}

	public int CreateComment(long data, int[] _retval) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 7, getAddress(), data, _retval);
	}

	public int CreateCDATASection(long data, int[] _retval) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 8, getAddress(), data, _retval);
	}

	public int CreateProcessingInstruction(long target, long data, int[] _retval) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 9, getAddress(), target, data, _retval);
	}

	public int GetElementsByTagName(long tagname, int[] _retval) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 11, getAddress(), tagname, _retval);
	}

	/**
	 * Both importedNode and deep are passed through as longs, so the caller supplies the native
	 * node address and the flag value as numbers.
	 */
	public int ImportNode(long importedNode, long deep, int[] _retval) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 12, getAddress(), importedNode, deep, _retval);
	}

	public int CreateElementNS(long namespaceURI, long qualifiedName, int[] _retval) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 13, getAddress(), namespaceURI, qualifiedName, _retval);
	}

	public int CreateAttributeNS(long namespaceURI, long qualifiedName, int[] _retval) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 14, getAddress(), namespaceURI, qualifiedName, _retval);
	}

	public int GetElementsByTagNameNS(long namespaceURI, long localName, int[] _retval) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 15, getAddress(), namespaceURI, localName, _retval);
	}

	public int GetElementById(long elementId, int[] _retval) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 16, getAddress(), elementId, _retval);
	}

	public int CreateRange(int[] _retval) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 20, getAddress(), _retval);
	}

	/**
	 * whatToShow is the DOM bit mask of node types, passed as a long. CreateTreeWalker, in the
	 * next slot, takes the same three inputs in the same order.
	 */
	public int CreateNodeIterator(long root, long whatToShow, long filter, int[] _retval) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 21, getAddress(), root, whatToShow, filter, _retval);
	}

	public int CreateTreeWalker(long root, long whatToShow, long filter, int[] _retval) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 22, getAddress(), root, whatToShow, filter, _retval);
	}

	public int CreateEvent(long eventType, int[] _retval) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 23, getAddress(), eventType, _retval);
	}

	public int GetTitle(long aTitle) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 29, getAddress(), aTitle);
	}

	public int SetTitle(long aTitle) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 30, getAddress(), aTitle);
	}

	public int GetReferrer(long aReferrer) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 33, getAddress(), aReferrer);
	}

	/**
	 * This overload and the long[] one reach the same slot. Java picks the VtblCall overload from
	 * the static type of the out-array, so a caller uses whichever array it already holds.
	 */
	public int GetStyleSheets(int[] aStyleSheets) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 35, getAddress(), aStyleSheets);
	}

	public int GetStyleSheets(long[] aStyleSheets) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 35, getAddress(), aStyleSheets);
	}

	/**
	 * GetURL and GetCompatMode sit in adjacent slots, and each takes the address of a native
	 * string to fill.
	 */
	public int GetURL(long aURL) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 40, getAddress(), aURL);
	}

	public int GetCompatMode(long aCompatMode) {
		return XPCOM.VtblCall(nsIDOMNode.LAST_METHOD_ID + 41, getAddress(), aCompatMode);
	}
}
