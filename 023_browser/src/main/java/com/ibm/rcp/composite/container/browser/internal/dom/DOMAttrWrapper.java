package com.ibm.rcp.composite.container.browser.internal.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.TypeInfo;

/**
 * Read-only attribute wrapper. Attributes report no children or attributes, and setValue has no
 * effect.
 */
public class DOMAttrWrapper extends DOMNodeWrapper implements Attr {

	public DOMAttrWrapper(Node node, DOMNodeWrapper parent, DOMWrapperContext context){
		super(node, parent, context);
	}

	/**
	 * @see org.w3c.dom.Attr#getName()
	 */
	public String getName() {
		return ((Attr)wrapped).getName();
	}

	/**
	 * @see org.w3c.dom.Attr#getOwnerElement()
	 */
	public Element getOwnerElement() {
		// The owner is the wrapper passed in as parent, not the underlying attribute's owner node.
		return (Element)parent;
	}

	/**
	 * @see org.w3c.dom.Attr#getSchemaTypeInfo()
	 */
	public TypeInfo getSchemaTypeInfo() {
		return ((Attr)wrapped).getSchemaTypeInfo();
	}

	/**
	 * @see org.w3c.dom.Attr#getSpecified()
	 */
	public boolean getSpecified() {
		return ((Attr)wrapped).getSpecified();
	}

	/**
	 * @see org.w3c.dom.Attr#getValue()
	 */
	public String getValue() {
		return ((Attr)wrapped).getValue();
	}
	
	/**
	 * @see org.w3c.dom.Node#getFirstChild()
	 */
	public Node getFirstChild() {
		// Attribute values are not really Nodes
		return null;
	}

	/**
	 * @see org.w3c.dom.Node#hasAttributes()
	 */
	public boolean hasAttributes() {
		// Attributes do not have attributes
		return false;
	}

	/**
	 * @see org.w3c.dom.Node#hasChildNodes()
	 */
	public boolean hasChildNodes() {
		// Attributes do not have children fundamentally
		return false;
	}

	/**
	 * @see org.w3c.dom.Attr#isId()
	 */
	public boolean isId() {
		return ((Attr)wrapped).isId();
	}

	/**
	 * @see org.w3c.dom.Attr#setValue(java.lang.String)
	 */
	public void setValue(String value) throws DOMException {
		// Not supported
	}


}
