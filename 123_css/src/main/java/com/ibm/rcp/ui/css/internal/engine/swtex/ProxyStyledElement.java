/*
 * Wraps a StyledElement so the CSS engine can match selectors against it as a DOM node. Identity,
 * class, pseudo names, parent lookup and setStyles pass straight to the wrapped element, while the
 * remaining DOM Node and Element members return null, false or 0, or do nothing.
 */
package com.ibm.rcp.ui.css.internal.engine.swtex;

import com.ibm.rcp.swt.swidgets.CachedStyledElement;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.ui.css.internal.engine.AbstractProxyElement;

import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;

/**
 * An implementation of {@link StyledElement}, which proxies a
 * {@link StyledElement} object.
 * 
 */
class ProxyStyledElement extends AbstractProxyElement {

	private StyledElement element;

	/**
	 * Creates a new <code>StyledElement</code> to be used by a CSS engine for
	 * selector matching, using the <code>StyledElement</code> element.
	 * 
	 * @param element
	 *            the <code>StyledElement</code>
	 */
	public ProxyStyledElement(StyledElement element) {
		this.element = element;
	}

	public String getClassName() {
		return element.getClassName();
	}

	public String getId() {
		return element.getId();
	}

	public String getElementName() {
		return element.getElementName();
	}

	public void setStyles(Map stylesMap) {
		element.setStyles(stylesMap);
	}

	public String getPseudoClassName() {
		return element.getPseudoClassName();
	}

	public String getPseudoElementName() {
		return element.getPseudoElementName();
	}

	public StyledElement getParentElement() {
		return element.getParentElement();
	}

	public Node getParentNode() {

		// Wraps the parent in a new proxy on each call, so walks up the ancestors stay on proxy
		// nodes; two proxies for the same parent are separate objects, and isSameNode here never
		// reports true.
		if(getParentElement() != null){
			return new ProxyStyledElement(getParentElement());
		}else{
			return null;
		}
	}

	public boolean isCacheEnabled() {
		// Caching is offered only when the wrapped element is a CachedStyledElement.
		return (element instanceof CachedStyledElement);
	}

	public short compareDocumentPosition(Node other) throws DOMException {
		return 0;
	}

	public String getBaseURI() {
		return null;
	}

	public Object getFeature(String feature, String version) {
		return null;
	}

	public String getTextContent() throws DOMException {
		return null;
	}

	public Object getUserData(String key) {
		return null;
	}

	public boolean isDefaultNamespace(String namespaceURI) {
		return false;
	}

	public boolean isEqualNode(Node arg) {
		return false;
	}

	public boolean isSameNode(Node other) {
		return false;
	}

	public String lookupNamespaceURI(String prefix) {
		return null;
	}

	public String lookupPrefix(String namespaceURI) {
		return null;
	}

	public void setTextContent(String textContent) throws DOMException {
	}

	public Object setUserData(String key, Object data, UserDataHandler handler) {
		return null;
	}

	public void setIdAttribute(String name, boolean isId) throws DOMException {
	}

	public void setIdAttributeNS(String namespaceURI, String localName,
			boolean isId) throws DOMException {
	}

	public void setIdAttributeNode(Attr idAttr, boolean isId)
			throws DOMException {
	}

	public TypeInfo getSchemaTypeInfo() {
		return null;
	}
}
