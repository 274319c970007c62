/*
 * Wraps a native XUL document, adding popup and tooltip node access, the command dispatcher, size,
 * attribute-based element lookup, broadcast listeners, persistence, box objects and overlay
 * loading to the document wrapper it extends. Methods use consecutive slots 101 to 116 in
 * declaration order. Each returns the native status code, and int[] arguments receive outputs.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULDocument extends nsIDOMDocument {

	static final int LAST_METHOD_ID = 116;
	public static final String NS_IDOMXULDOCUMENT_IID_STRING = "5d876ab0-5525-4f38-bc3b-f1190e3e3b90"; //$NON-NLS-1$
	public static final nsID NS_IDOMXULDOCUMENT_IID =
		new nsID(NS_IDOMXULDOCUMENT_IID_STRING);

public nsIDOMXULDocument(int address) {
	super(address);
}

/**
 * Slot numbering here starts at 101, so inserting or reordering a method would shift every later
 * call onto the wrong native entry.
 */
public int GetPopupNode(int[] aPopupNode) {
	return XPCOM.VtblCall(101, getAddress(), aPopupNode);
}

public int SetPopupNode(int aPopupNode) {
	return XPCOM.VtblCall(102, getAddress(), aPopupNode);
}

public int GetPopupRangeParent(int[] aPopupRangeParent) {
	return XPCOM.VtblCall(103, getAddress(), aPopupRangeParent);
}

public int GetPopupRangeOffset(int[] aPopupRangeOffset) {
	return XPCOM.VtblCall(104, getAddress(), aPopupRangeOffset);
}

public int GetTooltipNode(int[] aTooltipNode) {
	return XPCOM.VtblCall(105, getAddress(), aTooltipNode);
}

public int SetTooltipNode(int aTooltipNode) {
	return XPCOM.VtblCall(106, getAddress(), aTooltipNode);
}

public int GetCommandDispatcher(int[] aCommandDispatcher) {
	return XPCOM.VtblCall(107, getAddress(), aCommandDispatcher);
}

public int GetWidth(int[] aWidth) {
	return XPCOM.VtblCall(108, getAddress(), aWidth);
}

public int GetHeight(int[] aHeight) {
	return XPCOM.VtblCall(109, getAddress(), aHeight);
}

/**
 * nsIDOMXULElement offers the same pair of lookups at slots 152 and 153; here they run on the
 * document at 110 and 111.
 */
public int GetElementsByAttribute(int aName, int aValue, int[] _retval) {
	return XPCOM.VtblCall(110, getAddress(), aName, aValue, _retval);
}

public int GetElementsByAttributeNS(int aNameSpaceURI, int aName, int aValue, int[] _retval) {
	return XPCOM.VtblCall(111, getAddress(), aNameSpaceURI, aName, aValue, _retval);
}

public int AddBroadcastListenerFor(int aBroadcaster, int aListener, int aAttr) {
	return XPCOM.VtblCall(112, getAddress(), aBroadcaster, aListener, aAttr);
}

public int RemoveBroadcastListenerFor(int aBroadcaster, int aListener, int aAttr) {
	return XPCOM.VtblCall(113, getAddress(), aBroadcaster, aListener, aAttr);
}

public int Persist(int aId, int aAttr) {
	return XPCOM.VtblCall(114, getAddress(), aId, aAttr);
}

public int GetBoxObjectFor(int aElement, int[] _retval) {
	return XPCOM.VtblCall(115, getAddress(), aElement, _retval);
}

/**
 * Both url and observer are passed as raw ints, and nothing on the Java side checks them before
 * the call.
 */
public int LoadOverlay(int url, int observer) {
	return XPCOM.VtblCall(116, getAddress(), url, observer);
}

}
