/*
 * Exposes a native attribute map through the W3C NamedNodeMap interface, for lookups by name, by
 * namespace and local name, and by index. Each method checks the thread, passes names as DOMString
 * buffers that are freed right after the native call, and turns a nonzero result code into a
 * JDOMException. A returned node arrives as a native pointer in a one-element int array. Zero
 * becomes null; otherwise JNode.createNode builds the Java node from this map's wrapper, and the
 * local reference is released afterwards.
 */
package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMMozNamedAttrMap;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class JNamedNodeMap extends JDOMBase implements NamedNodeMap {
	
	JNamedNodeMap(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	/**
	 * nsIDOMMozNamedAttrMap getter
	 */
	private nsIDOMMozNamedAttrMap getDOMMozNamedNodeMap() {
		// Casts whatever the wrapper holds, so the wrapper must carry an nsIDOMMozNamedAttrMap or
		// every method fails with ClassCastException.
		return (nsIDOMMozNamedAttrMap)wrapper.getnsISupports();
	}

	@Override
	public Node getNamedItem(String name) {
		checkThreadAccess();
		DOMString nameString = new DOMString(name);
		// handle[0] is the out-parameter for the found node; zero after a success code is returned
		// as null.
		int[] handle = new int[1];
		int code = getDOMMozNamedNodeMap().GetNamedItem(nameString.getAddress(), handle);
		nameString.freeMemory();
		if (code != 0) {
			throw new JDOMException(code);
		}
		if (handle[0] == 0) return null;
		nsIDOMNode nsNode = new nsIDOMNode(handle[0]);
		// createNode runs before Release, so the native node is still referenced while the Java
		// node is made.
		Node result = JNode.createNode(wrapper, nsNode);
		nsNode.Release();
		return result;
	}
	
	@Override
	public Node setNamedItem(Node node) throws DOMException {
		checkThreadAccess();
		// A null node is rejected here with INVALID_ACCESS_ERR instead of failing later in the
		// cast.
		if (node == null) {
			throw new JDOMException(JDOMException.INVALID_ACCESS_ERR, "null argument");
		}
		// Non-null nodes must be JNode instances, because their native node address is what gets
		// passed on.
		JNode jNode = (JNode)node;
		int[] handle = new int[1];
		int code = getDOMMozNamedNodeMap().SetNamedItem(jNode.getDOMNode().getAddress(), handle);
		if (code != 0) {
			throw new JDOMException(code);
		}
		if (handle[0] == 0) return null;
		nsIDOMNode nsNode = new nsIDOMNode(handle[0]);
		Node result = JNode.createNode(wrapper, nsNode);
		nsNode.Release();
		return result;
	}
	
	@Override
	public Node removeNamedItem(String name) throws DOMException {
		checkThreadAccess();
		DOMString nameString = new DOMString(name);
		int[] handle = new int[1];
		int code = getDOMMozNamedNodeMap().RemoveNamedItem(nameString.getAddress(), handle);
		nameString.freeMemory();
		if (code != 0) {
			throw new JDOMException(code);
		}
		if (handle[0] == 0) return null;
		nsIDOMNode nsNode = new nsIDOMNode(handle[0]);
		Node result = JNode.createNode(wrapper, nsNode);
		nsNode.Release();
		return result;
	}
	
	@Override
	public Node item(int index) {
		checkThreadAccess();
		int[] handle = new int[1];
		// index is passed through unchecked. The native map decides the result for a negative or
		// too-large index: a nonzero code throws, and a zero handle becomes null.
		int code = getDOMMozNamedNodeMap().Item(index, handle);
		if (code != 0) {
			throw new JDOMException(code);
		}
		if (handle[0] == 0) return null;
		nsIDOMNode nsNode = new nsIDOMNode(handle[0]);
		Node result = JNode.createNode(wrapper, nsNode);
		nsNode.Release();
		return result;
	}
	
	@Override
	public int getLength() {
		checkThreadAccess();
		// The native call writes the count into length[0], which is returned as is after a success
		// code.
		int[] length = new int[1];
		int code = getDOMMozNamedNodeMap().GetLength(length);
		if (code != 0) {
			throw new JDOMException(code);
		}
		return length[0];
	}

	@Override
	public Node getNamedItemNS(String namespaceURI, String localName) {
		checkThreadAccess();
		
		DOMString namespaceString = new DOMString(namespaceURI);
		DOMString localNameString = new DOMString(localName);
		
		int[] handle = new int[1];
		int code = getDOMMozNamedNodeMap().GetNamedItemNS(namespaceString.getAddress(), localNameString.getAddress(), handle);
		
		namespaceString.freeMemory();
		localNameString.freeMemory();
		
		if(code != 0) {
			throw new JDOMException(code);
		}
		
		if(handle[0] == 0) return null;
		
		nsIDOMNode nsNode = new nsIDOMNode(handle[0]);
		Node result = JNode.createNode(wrapper, nsNode);
		nsNode.Release();
		return result;
	}

	@Override
	public Node setNamedItemNS(Node arg) throws DOMException {
		checkThreadAccess();
		
		// As in setNamedItem, null is refused explicitly before the JNode cast.
		if (arg == null) {
			throw new JDOMException(JDOMException.INVALID_ACCESS_ERR, "null argument");
		}
		
		JNode jNode = (JNode)arg;
		
		int[] handle = new int[1];
		int code = getDOMMozNamedNodeMap().SetNamedItemNS(jNode.getDOMNode().getAddress(), handle);
		
		if (code != 0) {
			throw new JDOMException(code);
		}
		
		if (handle[0] == 0) return null;
		
		nsIDOMNode nsNode = new nsIDOMNode(handle[0]);
		Node result = JNode.createNode(wrapper, nsNode);
		nsNode.Release();
		return result;
	}

	@Override
	public Node removeNamedItemNS(String namespaceURI, String localName)
			throws DOMException {
		checkThreadAccess();
		
		DOMString namespaceString = new DOMString(namespaceURI);
		DOMString localNameString = new DOMString(localName);
		
		int[] handle = new int[1];
		// Both name buffers are freed before the result code is checked, so a thrown exception
		// leaves neither allocated.
		int code = getDOMMozNamedNodeMap().RemoveNamedItemNS(namespaceString.getAddress(), localNameString.getAddress(), handle);
		
		namespaceString.freeMemory();
		localNameString.freeMemory();
		
		if(code != 0) {
			throw new JDOMException(code);
		}
		
		if(handle[0] == 0) return null;
		
		nsIDOMNode nsNode = new nsIDOMNode(handle[0]);
		Node result = JNode.createNode(wrapper, nsNode);
		nsNode.Release();
		return result;
	}
}
