/*
 * Wraps a native XPCOM DOM node behind the W3C Node interface. The working accessors follow one
 * pattern. Each one calls checkThreadAccess and fetches the native nsIDOMNode held by the shared
 * wrapper. It then calls the matching native method with an out-parameter array, turns a failing
 * status into a JDOMException, and maps a zero pointer to null. Native nodes that come back are
 * turned into the right Java subclass by the static createNode, which probes interfaces in a fixed
 * order. The temporary native reference is released once that Java object exists. Strings cross
 * the boundary in DOMString buffers that are freed on both the success and the failure path.
 */
package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.dom.html.JHTMLElement;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMAttr;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCDATASection;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMComment;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocument;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocumentFragment;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMDocumentType;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMMozNamedAttrMap;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNodeList;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNotation;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMProcessingInstruction;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMText;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

public abstract class JNode extends JDOMBase implements Node
{

	public JNode(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	/**
	 * Returns the native node held by the shared wrapper after the thread check. The cast assumes
	 * the wrapper was built around an nsIDOMNode or an interface derived from it, as createNode
	 * arranges. Subclasses cast this result further to their own interface.
	 */
	public nsIDOMNode getDOMNode()
	{
		checkThreadAccess();
		Object obj = wrapper.getnsISupports();
		return (nsIDOMNode) obj;
	}
	
	/**
	 * Asks the native node for its element interface through QueryInterface and throws
	 * JDOMException if it has none. So getAttributes and hasAttributes fail on text, comment or
	 * document nodes instead of returning a value. Callers release the returned element reference
	 * when they are done with it.
	 */
	public nsIDOMElement getDOMElement() {
		int[] retval = new int[1];
		nsIDOMNode domnode = getDOMNode();
		int rc = domnode.QueryInterface(nsIDOMElement.NS_IDOMELEMENT_IID, retval);
		nsIDOMElement domElement = new nsIDOMElement(retval[0]);
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
			
		}
		return domElement;
	}

	/**
	 * Native strings come back through a DOMString buffer whose address is passed as the
	 * out-parameter. The text is copied into a Java String before the buffer is freed.
	 */
	@Override
	public String getNodeName() {
		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		DOMString string = new DOMString();
		int rc = domnode.GetNodeName(string.getAddress());
		if (rc == XPCOM.NS_OK)
		{
			String str = string.toString();
			string.freeMemory();
			return str;
		}
		// The buffer is freed on the failure path too, before the exception leaves the method, so
		// a failing call leaves no native buffer behind.
		string.freeMemory();
		throw new JDOMException(rc);
	}

	@Override
	public String getNodeValue() throws DOMException {
		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		DOMString string = new DOMString();
		int rc = domnode.GetNodeValue(string.getAddress());
		if (rc == XPCOM.NS_OK)
		{
			String str = string.toString();
			string.freeMemory();
			return str;
		}
		string.freeMemory();
		throw new JDOMException(rc);
	}

	/**
	 * The Java string is copied into a native DOMString for the call and freed right after it. The
	 * status check therefore comes after the free, so the buffer is released whether or not the
	 * call succeeded.
	 */
	@Override
	public void setNodeValue(String nodeValue) throws DOMException {
		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		DOMString string = new DOMString(nodeValue);
		int rc = domnode.SetNodeValue(string.getAddress());
		string.freeMemory();
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
	}

	/**
	 * The native type code is returned unchanged, so callers compare it with the W3C constants in
	 * Node, such as ELEMENT_NODE or TEXT_NODE.
	 */
	@Override
	public short getNodeType() {
		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		short[] retval = new short[1];
		int rc = domnode.GetNodeType(retval);
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
		return retval[0];
	}

	/**
	 * A zero pointer means the node has no parent, as for a document or a detached node, and
	 * becomes null. Otherwise the native parent is wrapped by createNode with this node's wrapper
	 * as the factory.
	 */
	@Override
	public Node getParentNode() {
		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		long[] retval = new long[1];
		int rc = domnode.GetParentNode(retval);
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
		if (retval[0] == 0)
		{
			return null;
		}
		nsIDOMNode newNode = new nsIDOMNode(retval[0]);
		Node nod = JNode.createNode(wrapper, newNode);
		// The reference handed back through retval is released once the Java node has been built
		// from it. The same build-then-release step closes every accessor below that returns a
		// node.
		newNode.Release();
		return nod;
	}

	/**
	 * The list is not a node, so it is wrapped directly rather than through createNode. JNodeList
	 * asks the native list for its length and items on each call, so it reflects later changes to
	 * the children.
	 */
	@Override
	public NodeList getChildNodes() {
		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		long[] retval = new long[1];
		int rc = domnode.GetChildNodes(retval);
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
		if (retval[0] == 0)
		{
			return null;
		}
		nsIDOMNodeList newNodeList = new nsIDOMNodeList(retval[0]);
		JNodeList nodeList = new JNodeList(new nsISupportsWrapper(wrapper, newNodeList));
		newNodeList.Release();
		return nodeList;
	}

	/**
	 * Returns null for a node with no children, because the native call then yields a zero
	 * pointer.
	 */
	@Override
	public Node getFirstChild() {
		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		long[] retval = new long[1];
		int rc = domnode.GetFirstChild(retval);
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
		if (retval[0] == 0)
		{
			return null;
		}
		nsIDOMNode newNode = new nsIDOMNode(retval[0]);
		Node nod = JNode.createNode(wrapper, newNode);
		newNode.Release();
		return nod;
	}

	@Override
	public Node getLastChild() {
		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		long[] retval = new long[1];
		int rc = domnode.GetLastChild(retval);
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
		if (retval[0] == 0)
		{
			return null;
		}
		nsIDOMNode newNode = new nsIDOMNode(retval[0]);
		Node nod = JNode.createNode(wrapper, newNode);
		newNode.Release();
		return nod;
	}

	/**
	 * Used with getNextSibling to walk one level of the tree. At the first or last child, the zero
	 * pointer gives null and ends the walk.
	 */
	@Override
	public Node getPreviousSibling() {
		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		long[] retval = new long[1];
		int rc = domnode.GetPreviousSibling(retval);
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
		if (retval[0] == 0)
		{
			return null;
		}
		nsIDOMNode newNode = new nsIDOMNode(retval[0]);
		Node nod = JNode.createNode(wrapper, newNode);
		newNode.Release();
		return nod;
	}

	@Override
	public Node getNextSibling() {
		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		long[] retval = new long[1];
		int rc = domnode.GetNextSibling(retval);
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
		if (retval[0] == 0)
		{
			return null;
		}
		nsIDOMNode newNode = new nsIDOMNode(retval[0]);
		Node nod = JNode.createNode(wrapper, newNode);
		newNode.Release();
		return nod;
	}

	/**
	 * Goes through getDOMElement, so on a node that is not an element this throws JDOMException
	 * rather than returning null. The element reference is released before the status check, so it
	 * is dropped on both paths.
	 */
	@Override
	public NamedNodeMap getAttributes() {
		checkThreadAccess();
		nsIDOMElement domElement = getDOMElement();
		long[] retval = new long[1];
		int rc = domElement.GetAttributes(retval);
		domElement.Release();
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
		if (retval[0] == 0)
		{
			return null;
		}
		nsIDOMMozNamedAttrMap namedNodeMap = new  nsIDOMMozNamedAttrMap(retval[0]);
		JNamedNodeMap nodeList = new JNamedNodeMap(new nsISupportsWrapper(wrapper, namedNodeMap));
		namedNodeMap.Release();
		return nodeList;
	}

	/**
	 * Builds the result with JDocument.CreateDocument directly, skipping the probes in createNode,
	 * because the native call already returns the document interface. A zero pointer, as for a
	 * document itself, gives null.
	 */
	@Override
	public Document getOwnerDocument() {
		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		long[] retval = new long[1];
		int rc = domnode.GetOwnerDocument(retval);
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
		if (retval[0] == 0)
		{
			return null;
		}
		nsIDOMDocument newNode = new nsIDOMDocument(retval[0]);
		Document document = JDocument.CreateDocument(wrapper, newNode);
		newNode.Release();
		return document;
	}

	/**
	 * Both arguments are cast to JNode to reach their native nodes, so a Node from another DOM
	 * implementation throws ClassCastException. A null refChild is passed as address 0, which
	 * under the DOM rules appends newChild at the end. The inserted node returned by the native
	 * call is wrapped through createNode.
	 */
	@Override
	public Node insertBefore(Node newChild, Node refChild)
			throws DOMException {
		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		JNode newDomnode = (JNode)newChild;
		JNode refDomnode = null;
		if (refChild != null)
		{
			refDomnode = (JNode)refChild;
		}

		long[] retval = new long[1];
		int rc = domnode.InsertBefore(newDomnode.getDOMNode().getAddress(), refDomnode == null ? 0 : refDomnode.getDOMNode().getAddress(), retval);
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
		if (retval[0] == 0)
		{
			return null;
		}
		nsIDOMNode newNode = new nsIDOMNode(retval[0]);
		Node node = JNode.createNode(wrapper, newNode);
		newNode.Release();
		return node;
	}

	/**
	 * Returns the replaced node, wrapped through createNode. Unlike refChild in insertBefore,
	 * oldChild must not be null, because it is dereferenced for its native address.
	 */
	@Override
	public Node replaceChild(Node newChild, Node oldChild)
			throws DOMException {
		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		JNode newDomnode = (JNode)newChild;
		JNode oldDomnode = (JNode)oldChild;
		
		long[] retval = new long[1];
		int rc = domnode.ReplaceChild(newDomnode.getDOMNode().getAddress(), oldDomnode.getDOMNode().getAddress(), retval);
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
		if (retval[0] == 0)
		{
			return null;
		}
		nsIDOMNode newNode = new nsIDOMNode(retval[0]);
		Node node = JNode.createNode(wrapper, newNode);
		newNode.Release();
		return node;
	}

	/**
	 * oldChild is cast to JNode and dereferenced, so a null or foreign Node fails before any
	 * native call is made.
	 */
	@Override
	public Node removeChild(Node oldChild) throws DOMException {
		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		JNode oldDomnode = (JNode)oldChild;
		
		long[] retval = new long[1];
		int rc = domnode.RemoveChild(oldDomnode.getDOMNode().getAddress(), retval);
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
		if (retval[0] == 0)
		{
			return null;
		}
		nsIDOMNode newNode = new nsIDOMNode(retval[0]);
		Node node = JNode.createNode(wrapper, newNode);
		newNode.Release();
		return node;
	}

	/**
	 * Under the DOM rules, appending a node that already has a parent moves it, and a document
	 * fragment contributes its children rather than itself.
	 */
	@Override
	public Node appendChild(Node newChild) throws DOMException {
		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		JNode newDomnode = (JNode)newChild;
		
		long[] retval = new long[1];
		int rc = domnode.AppendChild(newDomnode.getDOMNode().getAddress(), retval);
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
		if (retval[0] == 0)
		{
			return null;
		}
		nsIDOMNode newNode = new nsIDOMNode(retval[0]);
		Node node = JNode.createNode(wrapper, newNode);
		newNode.Release();
		return node;
	}

	/**
	 * The native boolean arrives as an int, and any non-zero value counts as true.
	 */
	@Override
	public boolean hasChildNodes() {
		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		
		int[] retval = new int[1];
		int rc = domnode.HasChildNodes(retval);
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
		if (retval[0] != 0x0)
			return true;
		return false;
	}

	@Override
	public Node cloneNode(boolean deep) {
		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		
		long[] retval = new long[1];
		// deep is sent as 1 or 0. With 1 the whole subtree is copied; with 0 only the node itself
		// and, for elements, its attributes.
		int rc = domnode.CloneNode(deep ? 1 : 0, retval);
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
		if (retval[0] == 0)
		{
			return null;
		}
		nsIDOMNode newNode = new nsIDOMNode(retval[0]);
		Node node = JNode.createNode(wrapper, newNode);
		newNode.Release();
		return node;
	}

	/**
	 * Merges adjacent text nodes and drops empty ones throughout the subtree on the native side.
	 * Nothing is returned, so only the status is checked.
	 */
	@Override
	public void normalize() {
		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		
		int rc = domnode.Normalize();
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
	}

	public boolean supports(String feature, String version) {
		System.out.println("complier error from commented Xul methods");
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED); 
	}

	@Override
	public String getNamespaceURI() {

		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		DOMString string = new DOMString();
		int rc = domnode.GetNamespaceURI(string.getAddress());
		if (rc == XPCOM.NS_OK)
		{
			String str = string.toString();
			string.freeMemory();
			return str;
		}
		string.freeMemory();
		throw new JDOMException(rc);
	}

	@Override
	public String getPrefix() {

		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		DOMString string = new DOMString();
		int rc = domnode.GetPrefix(string.getAddress());
		if (rc == XPCOM.NS_OK)
		{
			String str = string.toString();
			string.freeMemory();
			return str;
		}
		string.freeMemory();
		throw new JDOMException(rc);
	}

	@Override
	public void setPrefix(String prefix) throws DOMException {
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	@Override
	public String getLocalName() {

		checkThreadAccess();
		nsIDOMNode domnode = getDOMNode();
		DOMString string = new DOMString();
		int rc = domnode.GetLocalName(string.getAddress());
		if (rc == XPCOM.NS_OK)
		{
			String str = string.toString();
			string.freeMemory();
			return str;
		}
		string.freeMemory();
		throw new JDOMException(rc);
	}

	/**
	 * Takes the same element-only path as getAttributes, so non-elements throw from getDOMElement.
	 * The int result is non-zero for true, and the element reference is released before the status
	 * check.
	 */
	@Override
	public boolean hasAttributes() {
		checkThreadAccess();
		nsIDOMElement domnode = getDOMElement();
		
		int[] retval = new int[1];
		int rc = domnode.HasAttributes(retval);
		domnode.Release();
		if (rc != XPCOM.NS_OK)
		{
			throw new JDOMException(rc);
		}
		if (retval[0] != 0x0)
			return true;
		return false;
	}

	@Override
	public short compareDocumentPosition(Node other) throws DOMException {
		throw new JDOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented");
	}

	@Override
	public String getBaseURI() {
		throw new JDOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented");
	}

	@Override
	public Object getFeature(String feature, String version) {
		throw new JDOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented");
	}

	@Override
	public String getTextContent() throws DOMException {
		throw new JDOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented");
	}

	@Override
	public Object getUserData(String key) {
		throw new JDOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented");
	}

	@Override
	public boolean isDefaultNamespace(String namespaceURI) {
		throw new JDOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented");
	}

	@Override
	public boolean isEqualNode(Node arg) {
		throw new JDOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented");
	}

	@Override
	public boolean isSameNode(Node other) {
		throw new JDOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented");
	}

	@Override
	public String lookupNamespaceURI(String prefix) {
		throw new JDOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented");
	}

	@Override
	public String lookupPrefix(String namespaceURI) {
		throw new JDOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented");
	}

	@Override
	public void setTextContent(String textContent) throws DOMException {
		throw new JDOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented");
	}

	@Override
	public Object setUserData(String key, Object data,
			UserDataHandler handler) {
		throw new JDOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented");

	}

	
	@Override
	public boolean isSupported(String feature, String version) {
		System.out.println("complier error from commented Xul methods");
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}
	
	/**
	 * Determine the Node Class type.
	 */
	public static Node createNode(nsISupportsWrapper factory, nsIDOMNode domnode) {
		// Returns null for a null input. Otherwise it probes the native node with QueryInterface
		// for one interface after another and wraps it in the Java class of the first that
		// answers. The order matters where interfaces overlap.
		if (domnode == null)
			return null;
		// One out-slot is reused by every probe. Each test requires both an OK status and a
		// non-zero pointer, so a value left in the slot by an earlier failed probe is not taken as
		// a match on its own.
		int[] retval = new int[1];
		int nodeRC = domnode.QueryInterface(nsIDOMDocument.NS_IDOMDOCUMENT_IID, retval);
		if (retval[0] != 0 && nodeRC == XPCOM.NS_OK)
		{
			nsIDOMDocument doc = new nsIDOMDocument(retval[0]);
			Document document = JDocument.CreateDocument(factory, doc);
			doc.Release();
			return document;
		}
		
		// HTML elements are tried well before the generic element probe at the end, so they get
		// the JHTMLElement wrapper. A non-HTML element reaches JElement only after failing this
		// probe.
		nodeRC = domnode.QueryInterface(nsIDOMHTMLElement.NS_IDOMHTMLELEMENT_IID, retval);
		if (retval[0] != 0 && nodeRC == XPCOM.NS_OK)
		{
			nsIDOMHTMLElement element = new nsIDOMHTMLElement(retval[0]);
			JHTMLElement html = JHTMLElement.createHTMLElement(factory, element);
			element.Release();
			return html;
		}
		
		
		nodeRC = domnode.QueryInterface(nsIDOMAttr.NS_IDOMATTR_IID, retval);
		if (retval[0] != 0 && nodeRC == XPCOM.NS_OK)
		{
			nsIDOMAttr attr = new nsIDOMAttr(retval[0]);
			JAttr jattr = new JAttr(new nsISupportsWrapper(factory, attr));
			attr.Release();
			return jattr;
		}
		
		// CDATA sections are tested ahead of text because in the DOM a CDATA section is also a
		// Text node, and probing Text first would wrap them as JText. A CDATA node fails the
		// document, HTML and attribute probes and matches on this fourth one.
		nodeRC = domnode.QueryInterface(nsIDOMCDATASection.NS_IDOMCDATASECTION_IID, retval);
		if (retval[0] != 0 && nodeRC == XPCOM.NS_OK)
		{
			nsIDOMCDATASection section = new nsIDOMCDATASection(retval[0]);
			JCDATASection cdataSection = new JCDATASection(new nsISupportsWrapper(factory, section));
			section.Release();
			return cdataSection;
		}
		
		nodeRC = domnode.QueryInterface(nsIDOMComment.NS_IDOMCOMMENT_IID, retval);
		if (retval[0] != 0 && nodeRC == XPCOM.NS_OK)
		{
			nsIDOMComment comment = new nsIDOMComment(retval[0]);
			JComment jcomment = new JComment(new nsISupportsWrapper(factory, comment));
			comment.Release();
			return jcomment;
		}
		
		nodeRC = domnode.QueryInterface(nsIDOMDocumentFragment.NS_IDOMDOCUMENTFRAGMENT_IID, retval);
		if (retval[0] != 0 && nodeRC == XPCOM.NS_OK)
		{
			nsIDOMDocumentFragment fragment =  new nsIDOMDocumentFragment(retval[0]);
			JDocumentFragment docFragment = new JDocumentFragment(new nsISupportsWrapper(factory, fragment));
			fragment.Release();
			return docFragment;
		}
		
		nodeRC = domnode.QueryInterface(nsIDOMDocumentType.NS_IDOMDOCUMENTTYPE_IID, retval);
		if (retval[0] != 0 && nodeRC == XPCOM.NS_OK)
		{
			nsIDOMDocumentType type = new nsIDOMDocumentType(retval[0]);
			JDocumentType docType = new JDocumentType(new nsISupportsWrapper(factory, type));
			type.Release();
			return docType;
		}
		
		nodeRC = domnode.QueryInterface(nsIDOMNotation.NS_IDOMNOTATION_IID, retval);
		if (retval[0] != 0 && nodeRC == XPCOM.NS_OK)
		{
			nsIDOMNotation notation = new nsIDOMNotation(retval[0]);
			JNotation jnotation = new JNotation(new nsISupportsWrapper(factory, notation));
			notation.Release();
			return jnotation;
		}
		
		nodeRC = domnode.QueryInterface(nsIDOMProcessingInstruction.NS_IDOMPROCESSINGINSTRUCTION_IID, retval);
		if (retval[0] != 0 && nodeRC == XPCOM.NS_OK)
		{
			nsIDOMProcessingInstruction processingInstruction = new nsIDOMProcessingInstruction(retval[0]);
			JProcessingInstruction instruction = new JProcessingInstruction(new nsISupportsWrapper(factory, processingInstruction));
			processingInstruction.Release();
			return instruction;
		}
		
		// A plain text node reaches this tenth probe after failing the nine above and becomes a
		// JText.
		nodeRC = domnode.QueryInterface(nsIDOMText.NS_IDOMTEXT_IID, retval);
		if (retval[0] != 0 && nodeRC == XPCOM.NS_OK)
		{
			// Each branch wraps the interface-specific pointer, which lets subclasses such as
			// JText later cast getDOMNode to their own interface. The branch then releases the
			// reference QueryInterface handed back.
			nsIDOMText text = new nsIDOMText(retval[0]);
			JText jtext = new JText(new nsISupportsWrapper(factory, text));
			text.Release();
			return jtext;
		}
		
		// An element without the HTML element interface, such as an SVG or XML element, is wrapped
		// as a plain JElement.
		nodeRC = domnode.QueryInterface(nsIDOMElement.NS_IDOMELEMENT_IID, retval);
		if (retval[0] != 0 && nodeRC == XPCOM.NS_OK)
		{
			nsIDOMElement element = new nsIDOMElement(retval[0]);
			JElement jelement = new JElement(new nsISupportsWrapper(factory, element));
			element.Release();
			return jelement;
		}
		
		// Reached by any node matching none of the probes.
		return null;
	}
}
