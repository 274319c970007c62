/*
 * Wraps a DOM element read-only. Attribute reads and namespace lookups pass through to the wrapped
 * element, while every mutating method and a few queries throw NOT_SUPPORTED_ERR. Names of HTML
 * elements come back lowercased. Attribute nodes are handed out as DOMAttrWrapper instances whose
 * parent is this wrapper. getAttributes builds and caches a map of them, limited to the names the
 * shared DOMWrapperContext lists when it lists any. dispose releases that cached map after the
 * base wrapper cleanup.
 */
package com.ibm.rcp.composite.container.browser.internal.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.html.HTMLElement;

class DOMElementWrapper extends DOMNodeWrapper implements Element {

    /**
     * Cached result of getAttributes; null until first built and cleared again by dispose.
     */
    private DOMNamedNodeMap attributes;
    
    public DOMElementWrapper(Node node, DOMNodeWrapper parent, DOMWrapperContext context) {
        super(node, parent, context);
    }

    /**
     * Only HTMLElement names are lowercased, so a reported INPUT becomes input while names of
     * other element kinds keep their case.
     */
    @Override
    public String getLocalName() {
        String name = super.getLocalName();
        if (wrapped instanceof HTMLElement) {
            name = name.toLowerCase();
        }
        return name;
    }
    
    /**
     * Same lowercasing as getLocalName, so node name and local name agree for HTML elements.
     */
    @Override
    public String getNodeName() {
        String name = super.getNodeName();
        if (wrapped instanceof HTMLElement) {
            name = name.toLowerCase();
        }
        return name;
    }
    
    /**
     * With no context, no map is built and null is returned; once a map exists, the same instance
     * is returned on every later call.
     */
    public NamedNodeMap getAttributes() {
        if (context == null) {
            return null;
        }
        if (attributes != null) {
            return attributes;
        }
        if (context.attributes == null) {
            // Get all attributes (slow, but context was not configured)
            attributes = new DOMNamedNodeMap();
            NamedNodeMap attrs = wrapped.getAttributes();
            for (int i=0; i < attrs.getLength(); ++i) {
                attributes.add(new DOMAttrWrapper(attrs.item(i), this, context));
            }
        } else {
            // Walks the configured names from last to first and keeps only those present on the
            // element. For names {id, name, href} on an element carrying id and href, the map
            // holds href then id. If none is present the map stays null, null is returned, and the
            // lookup runs again on the next call.
            for (int i=context.attributes.length; i-- > 0;) {
                Attr attr = getAttributeNode(context.attributes[i]);
                if (attr != null) {
                    if (attributes == null) {
                        attributes = new DOMNamedNodeMap();
                    }
                    attributes.add(attr);
                }
            }
        }
        return attributes;
    }
    
    /**
     * @see org.w3c.dom.Element#getAttribute(java.lang.String)
     */
    public String getAttribute(String name) {
        return ((Element)wrapped).getAttribute(name);
    }

    /**
     * @see org.w3c.dom.Element#getAttributeNS(java.lang.String, java.lang.String)
     */
    public String getAttributeNS(String namespaceURI, String localName) {
        return ((Element)wrapped).getAttributeNS(namespaceURI, localName);
    }

    /**
     * @see org.w3c.dom.Element#getAttributeNode(java.lang.String)
     */
    public Attr getAttributeNode(String name) {
        // Each call makes a new DOMAttrWrapper with this element as parent, so its getOwnerElement
        // yields this wrapper rather than the underlying element. A null from the wrapped element,
        // meaning no such attribute, passes through unwrapped.
        Attr attr = ((Element)wrapped).getAttributeNode(name);
        if (attr != null) {
            attr = new DOMAttrWrapper(attr, this, context);
        }
        return attr;
    }

    /**
     * @see org.w3c.dom.Element#getAttributeNodeNS(java.lang.String, java.lang.String)
     */
    public Attr getAttributeNodeNS(String namespaceURI, String localName) {
        // Same wrapping as getAttributeNode, applied to the namespace-qualified lookup.
        Attr attr = ((Element)wrapped).getAttributeNodeNS(namespaceURI, localName);
        if (attr != null) {
            attr = new DOMAttrWrapper(attr, this, context);
        }
        return attr;
    }

    /**
     * @see org.w3c.dom.Element#hasAttribute(java.lang.String)
     */
    public boolean hasAttribute(String name) {
        return ((Element)wrapped).hasAttribute(name);
    }

    /**
     * @see org.w3c.dom.Element#hasAttributeNS(java.lang.String, java.lang.String)
     */
    public boolean hasAttributeNS(String namespaceURI, String localName) {
        return ((Element)wrapped).hasAttributeNS(namespaceURI, localName);
    }

    /**
     * @see org.w3c.dom.Element#getTagName()
     */
    public String getTagName(){
        // The tag name is not exposed through this wrapper; getNodeName and getLocalName remain
        // available and return the lowercased form for HTML elements.
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
    }

    /**
     * @see org.w3c.dom.Element#getElementsByTagName(java.lang.String)
     */
    public NodeList getElementsByTagName(String name) {
        // Searching descendants by tag name is not offered by the wrapper.
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
    }

    /**
     * @see org.w3c.dom.Element#getElementsByTagNameNS(java.lang.String, java.lang.String)
     */
    public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
    }

    /**
     * @see org.w3c.dom.Element#removeAttribute(java.lang.String)
     */
    public void removeAttribute(String name) throws DOMException {
        // This and every remaining attribute mutator throws, so the wrapped DOM cannot be changed
        // through this wrapper.
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
    }

    /**
     * @see org.w3c.dom.Element#removeAttributeNS(java.lang.String, java.lang.String)
     */
    public void removeAttributeNS(String namespaceURI, String localName) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
    }

    /**
     * @see org.w3c.dom.Element#removeAttributeNode(org.w3c.dom.Attr)
     */
    public Attr removeAttributeNode(Attr oldAttr) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
    }

    /**
     * @see org.w3c.dom.Element#setAttribute(java.lang.String, java.lang.String)
     */
    public void setAttribute(String name, String value) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
    }

    /**
     * @see org.w3c.dom.Element#setAttributeNS(java.lang.String, java.lang.String, java.lang.String)
     */
    public void setAttributeNS(String namespaceURI, String qualifiedName, String value) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
    }

    /**
     * @see org.w3c.dom.Element#setAttributeNode(org.w3c.dom.Attr)
     */
    public Attr setAttributeNode(Attr newAttr) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
    }

    /**
     * @see org.w3c.dom.Element#setAttributeNodeNS(org.w3c.dom.Attr)
     */
    public Attr setAttributeNodeNS(Attr newAttr) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
    }

    /**
     * @see org.w3c.dom.Element#getSchemaTypeInfo()
     */
    public TypeInfo getSchemaTypeInfo() {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
    }

    /**
     * @see org.w3c.dom.Element#setIdAttribute(java.lang.String, boolean)
     */
    public void setIdAttribute(String name, boolean isId) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
    }

    /**
     * @see org.w3c.dom.Element#setIdAttributeNS(java.lang.String, java.lang.String, boolean)
     */
    public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
    }

    /**
     * @see org.w3c.dom.Element#setIdAttributeNode(org.w3c.dom.Attr, boolean)
     */
    public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
    }

    /**
     * Runs the base cleanup first, then disposes the cached attribute map and drops the reference.
     */
    public void dispose() {
        super.dispose();
        if (attributes != null) {
            attributes.dispose();
            attributes = null;
        }
    }
}
