/*
 * Exposes a native DOM element through the W3C Element interface, so Java callers can read and
 * change its tag name, attributes and attribute nodes, and search its descendants. Each working
 * method follows the same sequence: check the calling thread, copy Java strings into native
 * DOMString buffers, call the native element through getElement, free the buffers, then turn a
 * nonzero result code into a JDOMException. Methods that return objects receive a native pointer
 * through a one-element array. A zero pointer becomes null; anything else is wrapped in a JAttr or
 * JNodeList built from this element's wrapper, and the local reference is then released.
 */
package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMAttr;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNodeList;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

public class JElement extends JNode implements Element {

	public JElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	/**
	 * Casts the node held by JNode to nsIDOMElement, so a wrapper around any other node kind fails
	 * here with ClassCastException on the first call.
	 */
	protected nsIDOMElement getElement() {
		return (nsIDOMElement)getDOMNode();
	}
	
	@Override
	public String getTagName() {
		checkThreadAccess();
		// The empty DOMString receives the native tag name. It owns native memory, so it is freed
		// on both the error path and the success path.
		DOMString tagName = new DOMString();
		int code = getElement().GetTagName(tagName.getAddress());
		if (code != 0) {
			tagName.freeMemory();
			throw new JDOMException(code);
		}
		// toString must run before freeMemory, because the text is read out of the native buffer.
		String tagNameText = tagName.toString();
		tagName.freeMemory();
		return tagNameText;
	}
	
	@Override
	public String getAttribute(String name) {
		checkThreadAccess();
		DOMString nameString = new DOMString(name);
		DOMString valueString = new DOMString();
		// The name buffer is only input, so it is freed right after the call whatever the result.
		int code = getElement().GetAttribute(nameString.getAddress(), valueString.getAddress());
		nameString.freeMemory();
		// Unlike the other accessors, a failing call here yields null rather than an exception;
		// the value buffer is still freed before returning.
		if (code != 0) {
			checkThreadAccess();
			valueString.freeMemory();
			return null;
		}
		String value = valueString.toString();
		valueString.freeMemory();
		return value;
	}
	
	@Override
	public void setAttribute(String name, String value) throws DOMException {
		checkThreadAccess();
		DOMString nameString = new DOMString(name);
		DOMString valueString = new DOMString(value);
		int code = getElement().SetAttribute(nameString.getAddress(), valueString.getAddress());
		// Both buffers are freed before the result code is checked, so a thrown JDOMException
		// leaves neither allocated.
		nameString.freeMemory();
		valueString.freeMemory();
		if (code != 0) {
			throw new JDOMException(code);
		}
	}
	
	@Override
	public void removeAttribute(String name) throws DOMException {
		checkThreadAccess();
		DOMString nameString = new DOMString(name);
		int code = getElement().RemoveAttribute(nameString.getAddress());
		nameString.freeMemory();
		if (code != 0) {
			throw new JDOMException(code);
		}
	}
	
	@Override
	public Attr getAttributeNode(String name) {
		checkThreadAccess();
		DOMString nameString = new DOMString(name);
		// handle is the out-parameter: the native call writes the attribute pointer into
		// handle[0].
		long[] handle = new long[1];
		int code = getElement().GetAttributeNode(nameString.getAddress(), handle);
		nameString.freeMemory();
		if (code != 0) {
			throw new JDOMException(code);
		}
		// A zero pointer after a success code is reported as null rather than wrapped.
		if (handle[0] == 0) return null;
		nsIDOMAttr nsAttr = new nsIDOMAttr(handle[0]);
		// The wrapper is built from this element's wrapper and the native attribute. Release then
		// drops the reference handed back through handle, and it runs only after the JAttr exists.
		JAttr result = new JAttr(new nsISupportsWrapper(wrapper, nsAttr));
		nsAttr.Release();
		return result;
	}
	
	@Override
	public Attr setAttributeNode(Attr attr) throws DOMException {
		checkThreadAccess();
		// attr must be a JAttr: any other Attr implementation throws ClassCastException, and null
		// throws NullPointerException at getAttr.
		JAttr jAttr = (JAttr)attr;
		long[] handle = new long[1];
		// No DOMString is involved, so nothing needs freeing before the code check. handle
		// receives the node the native call hands back, which under DOM semantics is the attribute
		// replaced, or zero.
		int code = getElement().SetAttributeNode(jAttr.getAttr().getAddress(), handle);
		if (code != 0) {
			throw new JDOMException(code);
		}
		// Zero means no attribute was replaced, so null is returned.
		if (handle[0] == 0) return null;
		nsIDOMAttr nsAttr = new nsIDOMAttr(handle[0]);
		JAttr result = new JAttr(new nsISupportsWrapper(wrapper, nsAttr));
		nsAttr.Release();
		return result;
	}
	
	@Override
	public Attr removeAttributeNode(Attr attr) throws DOMException {
		checkThreadAccess();
		// The same cast rule as in setAttributeNode applies: only JAttr instances are accepted.
		JAttr jAttr = (JAttr)attr;
		long[] handle = new long[1];
		int code = getElement().RemoveAttributeNode(jAttr.getAttr().getAddress(), handle);
		if (code != 0) {
			throw new JDOMException(code);
		}
		// A nonzero handle is the removed attribute, wrapped and released in the same order as in
		// getAttributeNode.
		if (handle[0] == 0) return null;
		nsIDOMAttr nsAttr = new nsIDOMAttr(handle[0]);
		JAttr result = new JAttr(new nsISupportsWrapper(wrapper, nsAttr));
		nsAttr.Release();
		return result;
	}

	@Override
	public NodeList getElementsByTagName(String name) {
		checkThreadAccess();
		DOMString nameString = new DOMString(name);
		long[] handle = new long[1];
		// The name is matched as a tag name; "*" selects all descendant elements.
		int code = getElement().GetElementsByTagName(nameString.getAddress(), handle);
		nameString.freeMemory();
		if (code != 0) {
			throw new JDOMException(code);
		}
		if (handle[0] == 0) return null;
		nsIDOMNodeList nsList = new nsIDOMNodeList(handle[0]);
		// The native list is wrapped before its handed-back reference is released, following the
		// same order used for attribute nodes.
		JNodeList result = new JNodeList(new nsISupportsWrapper(wrapper, nsList));
		nsList.Release();
		return result;
	}

	@Override
	public String getAttributeNS(String namespaceURI, String localName) {
		checkThreadAccess();
		
		// All three DOMStrings are freed on both paths below; the error branch frees them before
		// throwing.
		DOMString namespaceString = new DOMString(namespaceURI);
		DOMString localNameString = new DOMString(localName);
		
		DOMString valueString = new DOMString();
		int code = getElement().GetAttributeNS(namespaceString.getAddress(), localNameString.getAddress(), valueString.getAddress());
		if (code != 0) {
			namespaceString.freeMemory();
			localNameString.freeMemory();
			valueString.freeMemory();
			throw new JDOMException(code);
		}
		// The value is read out before the buffers are freed.
		String value = valueString.toString();
		
		namespaceString.freeMemory();
		localNameString.freeMemory();
		valueString.freeMemory();		
		return value;
	}

	@Override
	public void setAttributeNS(String namespaceURI, String qualifiedName,
			String value) throws DOMException {
		checkThreadAccess();
		
		DOMString namespaceString = new DOMString(namespaceURI);
		DOMString qualifiedNameString = new DOMString(qualifiedName);
		
		DOMString valueString = new DOMString(value);
		// All three input buffers are freed before the code check, so a failure cannot leave them
		// allocated.
		int code = getElement().SetAttributeNS(namespaceString.getAddress(), qualifiedNameString.getAddress(), valueString.getAddress());
		namespaceString.freeMemory();
		qualifiedNameString.freeMemory();
		valueString.freeMemory();
		if (code != 0) {
			throw new JDOMException(code);
		}
	}

	@Override
	public void removeAttributeNS(String namespaceURI, String localName)
			throws DOMException {

		checkThreadAccess();
		
		DOMString namespaceString = new DOMString(namespaceURI);
		DOMString localNameString = new DOMString(localName);
		
		// Only input buffers are used, so they are freed right after the call and before any
		// exception.
		int code = getElement().RemoveAttributeNS(namespaceString.getAddress(), localNameString.getAddress());
		namespaceString.freeMemory();
		localNameString.freeMemory();
		if (code != 0) {
			throw new JDOMException(code);
		}
	}

	@Override
	public Attr getAttributeNodeNS(String namespaceURI, String localName) {
		checkThreadAccess();
		
		DOMString namespaceString = new DOMString(namespaceURI);
		DOMString localNameString = new DOMString(localName);
		
		long[] handle = new long[1];
		// Both name buffers are freed right after the call, before the result code can throw.
		int code = getElement().GetAttributeNodeNS(namespaceString.getAddress(), localNameString.getAddress(), handle);
		
		namespaceString.freeMemory();
		localNameString.freeMemory();
		
		if(code != 0) {
			throw new JDOMException(code);
		}
		if (handle[0] == 0) return null;
		nsIDOMAttr nsAttr = new nsIDOMAttr(handle[0]);
		JAttr result = new JAttr(new nsISupportsWrapper(wrapper, nsAttr));
		nsAttr.Release();
		return result;
	}

	@Override
	public Attr setAttributeNodeNS(Attr newAttr) throws DOMException {
		
		checkThreadAccess();
		// newAttr must be a JAttr, since its raw native attribute address is what the native call
		// receives.
		JAttr jAttr = (JAttr)newAttr;
		long[] handle = new long[1];
		int code = getElement().SetAttributeNodeNS(jAttr.getAttr().getAddress(), handle);
		if (code != 0) {
			throw new JDOMException(code);
		}
		if (handle[0] == 0) return null;
		nsIDOMAttr nsAttr = new nsIDOMAttr(handle[0]);
		JAttr result = new JAttr(new nsISupportsWrapper(wrapper, nsAttr));
		nsAttr.Release();
		return result;
	}

	@Override
	public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
		checkThreadAccess();
		
		DOMString namespaceString = new DOMString(namespaceURI);
		DOMString localNameString = new DOMString(localName);
		
		long[] handle = new long[1];
		// handle[0] receives the native node list, and zero after success becomes null below.
		int code = getElement().GetElementsByTagNameNS(namespaceString.getAddress(), localNameString.getAddress(), handle);
		
		namespaceString.freeMemory();
		localNameString.freeMemory();
		
		if(code != 0) {
			throw new JDOMException(code);
		}
		
		if (handle[0] == 0) return null;
		
		nsIDOMNodeList nsList = new nsIDOMNodeList(handle[0]);
		JNodeList result = new JNodeList(new nsISupportsWrapper(wrapper, nsList));
		nsList.Release();
		return result;
	}
	
	@Override
	public TypeInfo getSchemaTypeInfo() {
		throw new JDOMException(JDOMException.NOT_SUPPORTED_ERR, "not implemented");
	}
	
	@Override
	public boolean hasAttribute(String name) {
		throw new JDOMException(JDOMException.NOT_SUPPORTED_ERR, "not implemented");
	}
	
	@Override
	public boolean hasAttributeNS(String namespaceURI, String localName)
			throws DOMException {
		throw new JDOMException(JDOMException.NOT_SUPPORTED_ERR, "not implemented");
	}
	
	@Override
	public void setIdAttribute(String name, boolean isId) throws DOMException {
		throw new JDOMException(JDOMException.NOT_SUPPORTED_ERR, "not implemented");
	}
	
	@Override
	public void setIdAttributeNS(String namespaceURI, String localName,
			boolean isId) throws DOMException {
		throw new JDOMException(JDOMException.NOT_SUPPORTED_ERR, "not implemented");
	}
	
	@Override
	public void setIdAttributeNode(Attr idAttr, boolean isId)
			throws DOMException {
		throw new JDOMException(JDOMException.NOT_SUPPORTED_ERR, "not implemented");
	}
}
