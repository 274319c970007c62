package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.dom.html.JHTMLElement;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMAttr;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.TypeInfo;

/**
 * JAttr class is the JAVA wrapper of DOM Attr interface.
 * <p>
 * The Attr interface represents an attribute in an Element object. Typically the allowable values
 * for the attribute are defined in a document type definition.
 * <p>
 * Attr objects inherit the Node interface, but since they are not actually child nodes of the
 * element they describe, the DOM does not consider them part of the document tree. Thus, the Node
 * attributes parentNode, previousSibling, and nextSibling have a null value for Attr objects. The
 * DOM takes the view that attributes are properties of elements rather than having a separate
 * identity from the elements they are associated with.
 * 
 */
public final class JAttr extends JNode implements Attr {

	/**
	 * Attr constructor.
	 * 
	 * @param wrapper The nsISupports wrapper which owns the attr
	 */
	public JAttr(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	/**
	 * Gets attr.
	 * 
	 * @return The JAVA wrapper of attr
	 */
	nsIDOMAttr getAttr() {
		// Throws ClassCastException if the wrapped node is not an nsIDOMAttr.
		return (nsIDOMAttr) getDOMNode();
	}
	
	/* (non-Javadoc)
	 * @see org.w3c.dom.Attr#getName()
	 */
	public String getName() {
		// The native string is freed on both the failure and the success path, after its text has
		// been copied into a Java String.
		checkThreadAccess();
		DOMString name = new DOMString();
		int rc = getAttr().GetName(name.getAddress());
		if (rc != XPCOM.NS_OK) {
			name.freeMemory();
			throw new JDOMException(rc);
		}
		String result = name.toString();
		name.freeMemory();
		return result;
	}

	public boolean getSpecified() {
		checkThreadAccess();
		int[] specified = new int[1];
		int rc = getAttr().GetSpecified(specified);
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
		// Any nonzero native value counts as true.
		return specified[0] != 0 ? true : false;
	}


	public String getValue() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int rc = getAttr().GetValue(value.getAddress());
		if (rc != XPCOM.NS_OK) {
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String result = value.toString();
		value.freeMemory();
		return result;
	}

	public void setValue(String value) throws DOMException {
		checkThreadAccess();
		DOMString domValue = new DOMString(value);
		int rc = getAttr().SetValue(domValue.getAddress());
		// Freed before the result check so both outcomes release it.
		domValue.freeMemory();
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
	}

	public Element getOwnerElement() {
		checkThreadAccess();
		int[] retElement = new int[1];
		int rc = getAttr().GetOwnerElement(retElement);
		if (rc != XPCOM.NS_OK) {
			throw new JDOMException(rc);
		}
		if (retElement[0] == 0) {
			return null;
		}
		nsIDOMElement element = new nsIDOMElement(retElement[0]);
		// The new element shares this attribute's wrapper; the reference from GetOwnerElement is
		// released once the element wrapper exists.
		JHTMLElement result = JHTMLElement.createHTMLElement(wrapper, element);
		element.Release();
		return result;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Attr#getSchemaTypeInfo()
	 */
	public TypeInfo getSchemaTypeInfo() {
		// Schema type info and ID status are not supported; both throw NOT_SUPPORTED_ERR.
		throw new JDOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented");
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.Attr#isId()
	 */
	public boolean isId() {
		throw new JDOMException(DOMException.NOT_SUPPORTED_ERR, "not implemented");
	}

}
