/*
 * Wraps a native HTML collection so it can be read as a W3C HTMLCollection by length, by position
 * or by name. The wrapper already holds the collection object, so each call casts it and invokes
 * the native method directly. Found entries are turned into Java nodes through JNode.createNode,
 * and the local native reference is then released.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JNode;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLCollection;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLCollection;

public final class JHTMLCollection extends JDOMBase implements HTMLCollection {
	
	public JHTMLCollection(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	private nsIDOMHTMLCollection getHTMLCollection()
	{
		// No QueryInterface is needed here; the wrapped object is assumed to already be a
		// collection.
		return (nsIDOMHTMLCollection) wrapper.getnsISupports();
	}

	public int getLength() {
		checkThreadAccess();
		int[] result = new int[1];
		int rc = getHTMLCollection().GetLength(result);	
		if (rc != 0) 
			throw new JDOMException(rc);		
		return result[0];
	}

	public Node item(int index) {
		checkThreadAccess();	
		int[] result = new int[1];		
		int rc = getHTMLCollection().Item(index, result);
		if (rc != 0) 
			throw new JDOMException(rc);	
		// A zero pointer returned with rc 0 means no node, and the caller gets null rather than an
		// exception.
		if (result[0] == 0)
			return null;
		nsIDOMNode nsIDOMNode = new nsIDOMNode(result[0]);	
		// The Java node shares this collection's wrapper, and the native reference is released
		// only once the node exists.
		Node node = JNode.createNode(wrapper, nsIDOMNode);
		nsIDOMNode.Release();
		return node;
	}

	public Node namedItem(String name) {
		checkThreadAccess();
		DOMString domstring = new DOMString(name);	
		int[] result = new int[1];		
		int rc = getHTMLCollection().NamedItem(domstring.getAddress(), result);
		// The name buffer is freed right after the lookup, before the error check, so it is
		// released on both paths.
		domstring.freeMemory();		
		if (rc != 0) 
			throw new JDOMException(rc);
		if (result[0] == 0)
			return null;
		nsIDOMNode nsIDOMNode = new nsIDOMNode(result[0]);	
		Node node = JNode.createNode(wrapper, nsIDOMNode);
		nsIDOMNode.Release();
		return node;
	}

}
