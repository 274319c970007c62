/*
 * Wraps a native DOM node held at a raw address and exposes its interface methods as Java calls.
 * Each method passes a fixed slot number, the address from getAddress and its own arguments to
 * XPCOM.VtblCall, and returns that call's int unchanged. Results come back either in element 0 of
 * an array argument or through a long address that the callee writes to. Slots count up from
 * nsISupports.LAST_METHOD_ID, so the order of methods here follows the native method order, and
 * subclasses such as nsIDOMNotation number their slots from this class's LAST_METHOD_ID.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMNode extends nsISupports {

// IID
public static final String NS_IDOMNODE_IID_STRING = "cc35b412-009b-46a3-9be0-76448f12548d"; //nsIDOMNode
/**
 * Built from the string above when the class loads, so the two must always name the same
 * interface.
 */
public static final nsID NS_IDOMNODE_IID =
	new nsID(NS_IDOMNODE_IID_STRING);

/**
 * This interface adds 34 slots above nsISupports, one per wrapper below, from +1 in GetNodeName to
 * +34 in Contains. A subclass's first slot is this value plus one.
 */
static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 34;

/**
 * These are the node type codes 1 to 12 that GetNodeType reports. After that call, compare
 * aNodeType[0] against them.
 */
public static final short ELEMENT_NODE = (short) 0x1;
public static final short ATTRIBUTE_NODE = (short) 0x2;
public static final short TEXT_NODE = (short) 0x3;
public static final short CDATA_SECTION_NODE = (short) 0x4;
public static final short ENTITY_REFERENCE_NODE = (short) 0x5;
public static final short ENTITY_NODE = (short) 0x6;
public static final short PROCESSING_INSTRUCTION_NODE = (short) 0x7;
public static final short COMMENT_NODE = (short) 0x8;
public static final short DOCUMENT_NODE = (short) 0x9;
public static final short DOCUMENT_TYPE_NODE = (short) 0xa;
public static final short DOCUMENT_FRAGMENT_NODE = (short) 0xb;
public static final short NOTATION_NODE = (short) 0xc;

/**
 * Each flag is a distinct power of two, and CompareDocumentPosition writes them combined. For
 * example, 0x14 is FOLLOWING (0x04) plus CONTAINED_BY (0x10), so test a flag with a mask such as
 * (r & DOCUMENT_POSITION_FOLLOWING) != 0.
 */
public static final short DOCUMENT_POSITION_DISCONNECTED = (short) 0x01;
public static final short DOCUMENT_POSITION_PRECEDING = (short) 0x02;
public static final short DOCUMENT_POSITION_FOLLOWING = (short) 0x04;
public static final short DOCUMENT_POSITION_CONTAINS = (short) 0x08;
public static final short DOCUMENT_POSITION_CONTAINED_BY = (short) 0x10;
public static final short DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC = (short) 0x20;

/**
 * The address goes to nsISupports and is read back through getAddress by every method here.
 */
public nsIDOMNode(/*long*/long address) {
	super(address);
}

/**
 * The name, value, namespace, prefix, local name, base URI and text content methods take a plain
 * long address rather than an array, so the caller supplies the native memory the result lands in.
 */
public int GetNodeName(/*long*/long aNodeName) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aNodeName);
}

public int GetNodeValue(/*long*/long aNodeValue) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aNodeValue);
}

public int SetNodeValue(/*long*/long aNodeValue) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aNodeValue);
}

/**
 * Pass a one-element array; afterwards aNodeType[0] holds a code to match against the node type
 * constants.
 */
public int GetNodeType(/*short*/short[] aNodeType) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aNodeType);
}

/**
 * Each navigation getter writes a raw native address into element 0 of its array, not a Java
 * object, so it must be wrapped by address before calling methods on it.
 */
public int GetParentNode(/*long*/long[] aParentNode) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aParentNode);
}

public int GetParentElement(/*long*/long[] aParentElement) {
    return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aParentElement);
}

public int GetChildNodes(long[] aChildNodes) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aChildNodes);
}

public int GetFirstChild(/*long*/long[] aFirstChild) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), aFirstChild);
}

public int GetLastChild(/*long*/long[] aLastChild) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aLastChild);
}

public int GetPreviousSibling(/*long*/long[] aPreviousSibling) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aPreviousSibling);
}

public int GetNextSibling(/*long*/long[] aNextSibling) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), aNextSibling);
}

public int GetOwnerDocument(long[] aOwnerDocument) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), aOwnerDocument);
}

/**
 * newChild and refChild are raw node addresses, and retval[0] receives the address of the inserted
 * node.
 */
public int InsertBefore(long newChild, long refChild, long[] retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), newChild, refChild, retval);
}

public int ReplaceChild(long newChild, long oldChild, /*long*/long[] retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), newChild, oldChild, retval);
}

public int RemoveChild(long oldChild, /*long*/long[] retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), oldChild, retval);
}

public int AppendChild(long newChild, /*long*/long[] retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress(), newChild, retval);
}

public int HasChildNodes(/*int*/int[] aHasChildNodes) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 17, getAddress(), aHasChildNodes);
}

/**
 * deep is passed as an int flag, where nonzero also copies descendants; retval[0] receives the
 * copy's address.
 */
public int CloneNode(/*int*/int deep, /*long*/long[] retval) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 18, getAddress(), deep, retval);
}

public int Normalize() {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 19, getAddress());
}

public int GetNamespaceURI(long aNamespaceURI) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 20, getAddress(), aNamespaceURI);
}

public int GetPrefix(long aPrefix) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 21, getAddress(), aPrefix);
}

public int GetLocalName(long aLocalName) {
	return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 22, getAddress(), aLocalName);
}

/**
 * This calls slot 23, which sits between GetLocalName and GetBaseURI, so the slots that follow
 * keep their positions.
 */
public int UnusedPlaceholder(long[] aOwnerElement) {
    return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 23, getAddress(), aOwnerElement);
}

public int GetBaseURI(long aBaseURI) {
    return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 24, getAddress(), aBaseURI);
}

/**
 * retval[0] receives the position flags defined above, telling where other lies relative to this
 * node.
 */
public int CompareDocumentPosition(long other, short retval[]) {
    return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 25, getAddress(), other, retval);
}

public int GetTextContent(long aTextContent) {
    return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 26, getAddress(), aTextContent);
}

public int SetTextContent(long aTextContent) {
    return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 27, getAddress(), aTextContent);
}

public int LookupPrefix(long namespaceURI, long retval) {
    return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 28, getAddress(), namespaceURI, retval);
}

public int IsDefaultNamespace(long namespaceURI, int[] retval) {
    return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 29, getAddress(), namespaceURI, retval);
}

public int LookupNamespaceURI(long prefix, long retval) {
    return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 30, getAddress(), prefix, retval);
}

public int IsEqualNode(long other, /*int*/int[] retval) {
    return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 31, getAddress(), other, retval);
}

/**
 * key and data are raw addresses, and aOldUserData[0] receives whatever was stored under key
 * before.
 */
public int SetUserData(long key, long data, long[] aOldUserData) {
    return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 32, getAddress(), key, data, aOldUserData);
}

public int GetUserData(long key, long[] aUserData) {
    return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 33, getAddress(), key, aUserData);
}

/**
 * This is the highest slot, +34, equal to LAST_METHOD_ID, so adding a method after it also means
 * raising LAST_METHOD_ID.
 */
public int Contains(long other, /*int*/int[] aContains) {
    return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 34, getAddress(), other, aContains);
}
}
