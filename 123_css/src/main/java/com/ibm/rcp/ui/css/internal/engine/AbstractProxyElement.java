/*
 * Presents a styled element as a read-only DOM Element so that CSS matching code can query it. The
 * only attributes that answer are "id", "class" and "pseudo", which map to the abstract getters a
 * subclass supplies. The tag name and local name both come from getElementName. The remaining DOM
 * tree, attribute-node and mutation methods are no-ops that return null, false or 0. The element
 * therefore looks childless and detached from any document, and getParentNode is its only link to
 * other nodes. AbstractStyleEngine2 builds its style-cache keys from getParentNode, getLocalName
 * and these three attributes.
 */
package com.ibm.rcp.ui.css.internal.engine;

import com.ibm.rcp.swt.swidgets.StyledElement;

import java.util.Map;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 
 * Abstract base implementaiton of StyledElement and Element.
 * 
 */
public abstract class AbstractProxyElement
        implements StyledElement, Element {

    /**
     * Attribute name answered by getPseudoClassName, not by getPseudoElementName. The match is
     * exact and case-sensitive, like the other two names.
     */
    private static final String PSEUDO = "pseudo";//$NON-NLS-1$

    /**
     * Attribute name answered by getClassName.
     */
    private static final String CLASS = "class";//$NON-NLS-1$

    /**
     * Attribute name answered by getId.
     */
    private static final String ID = "id";//$NON-NLS-1$

    /**
     * {@inheritDoc}
     * 
     * @see org.w3c.dom.Node#getParentNode()
     */
    @Override
    public abstract Node getParentNode();

    /**
     * {@inheritDoc}
     * 
     * @see com.ibm.rcp.swt.swidgets.StyledElement#getClassName()
     */
    @Override
    public abstract String getClassName();

    /**
     * {@inheritDoc}
     * 
     * @see com.ibm.rcp.swt.swidgets.StyledElement#getId()
     */
    @Override
    public abstract String getId();

    /**
     * {@inheritDoc}
     * 
     * @see com.ibm.rcp.swt.swidgets.StyledElement#getElementName()
     */
    @Override
    public abstract String getElementName();

    /**
     * {@inheritDoc}
     * 
     * @see com.ibm.rcp.swt.swidgets.StyledElement#setStyles(java.util.Map)
     */
    @Override
    public abstract void setStyles(Map styles);

    /**
     * {@inheritDoc}
     * 
     * @see com.ibm.rcp.swt.swidgets.StyledElement#getPseudoClassName()
     */
    @Override
    public abstract String getPseudoClassName();

    /**
     * {@inheritDoc}
     * 
     * @see com.ibm.rcp.swt.swidgets.StyledElement#getPseudoElementName()
     */
    @Override
    public abstract String getPseudoElementName();

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.swt.swidgets.StyledElement#getParentElement()
     */
    @Override
    public abstract StyledElement getParentElement();
    
	/*
	 * Whether the styles of this element may be cached by the style engine.
	 */
	public abstract boolean isCacheEnabled();

    /*
     * (non-javadoc)
     * 
     * @see org.w3c.dom.Element#getAttribute(java.lang.String)
     */
    @Override
    public String getAttribute(String name) {
        // The namespace is ignored, so getAttribute("id") and getAttributeNS(anyUri, "id") return
        // the same value.
        return this.getAttributeNS(null, name);
    }

    /*
     * (non-javadoc)
     * 
     * @see org.w3c.dom.Element#getAttributeNS(java.lang.String, java.lang.String)
     */
    @Override
    public String getAttributeNS(String namespaceURI, String localName)
            throws DOMException {

        // Does not support proper name spaces so ignore.

        if (ID.equals(localName)) {
            // Whatever the subclass returns is passed through, including null, which hasAttribute
            // and hasAttributeNS then report as absent.
            return getId();
        } else if (CLASS.equals(localName)) {
            return getClassName();
        } else if (PSEUDO.equals(localName)) {
            // For example, a subclass whose pseudo-class name is "hover" makes
            // getAttribute("pseudo") return "hover".
            return getPseudoClassName();
        }

        // Any other name, including a null localName, gives null rather than an empty string, so
        // callers must null-check.
        return null;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Element#getTagName()
     */
    @Override
    public String getTagName() {
        // This is the same value as getLocalName, so StyleRuleMap and the engine's cache key see
        // one name for the element.
        return this.getElementName();
    }
    
    /* (non-Javadoc)
     * @see org.w3c.dom.Element#hasAttributeNS(java.lang.String, java.lang.String)
     */
    @Override
    public boolean hasAttributeNS(String namespaceURI, String localName)
            throws DOMException {
        // Presence means a non-null value. An id of "" counts as present, while a null id counts
        // as absent.
        if(this.getAttributeNS(namespaceURI, localName)!=null){
            return true;
        } else {
            return false;
        }
    }

    // Some methods not supported

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Element#getAttributeNodeNS(java.lang.String, java.lang.String)
     */
    @Override
    public org.w3c.dom.Attr getAttributeNodeNS(String namespaceURI,
                                               String localName)
            throws DOMException {
        // No Attr objects exist, so attribute values can be read only as strings through
        // getAttribute or getAttributeNS.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Element#getAttributeNode(java.lang.String)
     */
    @Override
    public org.w3c.dom.Attr getAttributeNode(String name) {
        // Same as getAttributeNodeNS: no Attr objects are produced.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Element#getElementsByTagNameNS(java.lang.String, java.lang.String)
     */
    @Override
    public org.w3c.dom.NodeList getElementsByTagNameNS(String namespaceURI, String localName)
            throws DOMException {
        // This returns null rather than an empty NodeList, so a caller that iterates the result
        // must check for null first.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Element#getElementsByTagName(java.lang.String)
     */
    @Override
    public org.w3c.dom.NodeList getElementsByTagName(String name) {
        // Null, as with the namespace form; the element has no descendants to search.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Element#hasAttribute(java.lang.String)
     */
    @Override
    public boolean hasAttribute(String name) {
        // Presence follows getAttribute, as in hasAttributeNS.
        return this.getAttribute(name) != null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Element#removeAttributeNS(java.lang.String, java.lang.String)
     */
    @Override
    public void removeAttributeNS(String namespaceURI, String localName)
            throws DOMException {
        // Attributes are derived from the getters, so they cannot be removed through the DOM.
        return;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Element#removeAttributeNode(org.w3c.dom.Attr)
     */
    @Override
    public org.w3c.dom.Attr removeAttributeNode(org.w3c.dom.Attr oldAttr)
            throws DOMException {
        // This returns null and ignores oldAttr.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Element#removeAttribute(java.lang.String)
     */
    @Override
    public void removeAttribute(String name)
            throws DOMException {
        // This ignores the call. To change id, class or pseudo, change what the subclass getters
        // return.
        return;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Element#setAttributeNodeNS(org.w3c.dom.Attr)
     */
    @Override
    public org.w3c.dom.Attr setAttributeNodeNS(org.w3c.dom.Attr newAttr)
            throws DOMException {
        // The new attribute is discarded and null is returned.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Element#setAttributeNode(org.w3c.dom.Attr)
     */
    @Override
    public org.w3c.dom.Attr setAttributeNode(org.w3c.dom.Attr newAttr)
            throws DOMException {
        // The new attribute is discarded and null is returned.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Element#setAttributeNS(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void setAttributeNS(String namespaceURI,
                               String qualifiedName,
                               String value)
            throws DOMException {
        // The value is discarded; a later getAttributeNS still reads the getters.
        return;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Element#setAttribute(java.lang.String, java.lang.String)
     */
    @Override
    public void setAttribute(String name, String value)
            throws DOMException {
        // The value is discarded; a later getAttribute still reads the getters.
        return;
    }

    

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#appendChild(org.w3c.dom.Node)
     */
    @Override
    public org.w3c.dom.Node appendChild(org.w3c.dom.Node newChild)
            throws DOMException {
        // Nothing is added, so the element stays childless, consistent with hasChildNodes
        // returning false.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#cloneNode(boolean)
     */
    @Override
    public org.w3c.dom.Node cloneNode(boolean deep) {
        // This returns null, so a caller cannot copy the element through the DOM.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getAttributes()
     */
    @Override
    public org.w3c.dom.NamedNodeMap getAttributes() {
        // This returns null even though getAttribute answers for three names, so attribute values
        // cannot be enumerated.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getChildNodes()
     */
    @Override
    public org.w3c.dom.NodeList getChildNodes() {
        // Null rather than an empty list; the element never has children.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getFirstChild()
     */
    @Override
    public org.w3c.dom.Node getFirstChild() {
        // The element has no children, so there is no first child.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getLastChild()
     */
    @Override
    public org.w3c.dom.Node getLastChild() {
        // The element has no children, so there is no last child.
        return null;
    }

    /* (non-Javadoc)
     * @see org.w3c.dom.Node#getLocalName()
     */
    @Override
    public String getLocalName() {
        // StyleRuleMap.get(Element) and the engine's cache key both read the element type through
        // this method.
        return this.getElementName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNamespaceURI()
     */
    @Override
    public String getNamespaceURI() {
        // Together with getPrefix returning null, this makes the element namespace-less.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNextSibling()
     */
    @Override
    public org.w3c.dom.Node getNextSibling() {
        // The element reports no siblings, so a matcher that walks to the next sibling stops
        // immediately.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeName()
     */
    @Override
    public String getNodeName() {
        // This returns null rather than the element name, so callers should use getTagName or
        // getLocalName instead.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeType()
     */
    @Override
    public short getNodeType() {
        // 0 equals none of the Node type constants, so a check for Node.ELEMENT_NODE does not
        // recognise this node.
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getNodeValue()
     */
    @Override
    public String getNodeValue()
            throws DOMException {
        // Null, as elements have no node value.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getOwnerDocument()
     */
    @Override
    public Document getOwnerDocument() {
        // The element belongs to no Document, so a caller cannot reach document-level data from
        // it.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getPrefix()
     */
    @Override
    public String getPrefix() {
        // There is no prefix, which agrees with the null namespace URI.
        return null;
    }


    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#getPreviousSibling()
     */
    @Override
    public org.w3c.dom.Node getPreviousSibling() {
        // The element reports no siblings, so there is no previous sibling.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#hasAttributes()
     */
    @Override
    public boolean hasAttributes() {
        // This returns false even when getAttribute returns a value, because it agrees with
        // getAttributes returning null.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#hasChildNodes()
     */
    @Override
    public boolean hasChildNodes() {
        // This returns false, matching the null child getters.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#insertBefore(org.w3c.dom.Node, org.w3c.dom.Node)
     */
    @Override
    public org.w3c.dom.Node insertBefore(org.w3c.dom.Node newChild, org.w3c.dom.Node refChild)
            throws DOMException {
        // Nothing is inserted, and null is returned.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#isSupported(java.lang.String, java.lang.String)
     */
    @Override
    public boolean isSupported(String feature, String version) {
        // This reports no DOM feature as supported.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#normalize()
     */
    @Override
    public void normalize() {
        // There are no children, so there is nothing to normalize.
        return;
    }

     /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#removeChild(org.w3c.dom.Node)
     */
    @Override
    public org.w3c.dom.Node removeChild(org.w3c.dom.Node oldChild)
            throws DOMException {
        // Nothing can be removed, since the element has no children.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#replaceChild(org.w3c.dom.Node, org.w3c.dom.Node)
     */
    @Override
    public org.w3c.dom.Node replaceChild(org.w3c.dom.Node newChild, org.w3c.dom.Node oldChild)
            throws DOMException {
        // Nothing is replaced, and null is returned.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#setNodeValue(java.lang.String)
     */
    @Override
    public void setNodeValue(String nodeValue)
            throws DOMException {
        // The value is ignored, and getNodeValue stays null.
        return;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.Node#setPrefix(java.lang.String)
     */
    @Override
    public void setPrefix(String prefix)
            throws DOMException {
        // The prefix is ignored, and getPrefix stays null.
        return;
    }

}
