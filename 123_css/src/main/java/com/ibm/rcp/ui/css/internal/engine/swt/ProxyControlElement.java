package com.ibm.rcp.ui.css.internal.engine.swt;

import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.ui.css.internal.engine.AbstractProxyElement;

import java.util.Map;

import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;

/**
 * An implementation of StyledElement which proxies a Control object.
 * 
 */
class ProxyControlElement extends AbstractProxyElement {
	
	/**
	 * The wrapped control. Every attribute lookup reads it live, so the proxy keeps no style state
	 * of its own.
	 */
	private Control control;

	/**
	 * Creates a new StyledElement to be used by CSS engine for selector matching,
   * using the {@link Control} control.
	 * @param control the Control
	 */
	public ProxyControlElement( Control control ) {
		this.control = control;
	}
	/**
	 * <p>
	 * Returns the class attribute of the widget (if any).
	 * </p> 
	 * <p>
	 * Note that Controls do not have an attribute named class so it will only be possible
	 * to set this value by using:
	 * </p>
	 * <p>
	 * Control.setData("class","classvalue");
	 * </p>
	 */
	public String getClassName() {
		// Only a String stored under "class" counts. Other data types or no data give null, and no
		// class selector can then match.
		Object data = control.getData("class");
		
		String keyValue = null;
		if (data instanceof String){
			keyValue = (String)data;
		}
		
		return keyValue;
	}

	/**
	 * <p>
	 * Returns the id attribute of the widget (if any).
	 * </p> 
	 * <p>
	 * Note that Controls do not have an attribute named id  so it will only be possible
	 * to set this value by using:
	 * </p>
	 * <p>
	 * Control.setData("id","idvalue");
	 * </p>
	 */
	public String getId() {
		// Same rule as getClassName: non-String data under "id" gives null, so no id selector can
		// match.
		Object data = control.getData("id");
		
		String keyValue = null;
		if (data instanceof String){
			keyValue = (String)data;
		}
		
		return keyValue;
	}

	/**
	 * Gets the type name of this element.
	 */
	public String getElementName() {
		String fullClassName = control.getClass().getName();
		// Keeps only the simple class name, e.g. "org.eclipse.swt.widgets.Text" gives "Text". A
		// name without a dot makes lastIndexOf return -1, so the whole name is kept.
		String elementName = fullClassName.substring(fullClassName.lastIndexOf(".")+1);
		//anything that ends with 2 we trim to remove the 2  (as it looks ugly)
		//for example Text2 should turn to text
		if(elementName.endsWith("2"))
			elementName = elementName.substring(0, elementName.length()-1);
		if(elementName != null)
			elementName = elementName.toLowerCase();
		return elementName.toLowerCase();
	}

	/**
	 * The engine sets colours and fonts on the Control itself, so the map passed here is dropped.
	 */
	public void setStyles(Map styles) {
		//do nothing, it is a proxy, the real thing does it
		return;
	}
	/**
	 * This implementation returns null, controls do not have parents
	 */
	public StyledElement getParentElement() {
		// With no parent, descendant and child selectors can never find an ancestor through this
		// element.
		return null;
	}
	/**
	 * This will return null.  Use getParent on the Control directly
	 */	
	public Node getParentNode() {
		return null;
	}
	/**
	 * This implementation returns null, Controls do not support Pseudomatches
	 */
	public String getPseudoClassName() {
		return null;
	}
	/**
	 * This implementation returns null, controls do not support pseudoelements
	 */
	public String getPseudoElementName() {
		return null;
	}
	/**
	 * Set to false, controls do not support caching
	 */
	public boolean isCacheEnabled() {
		return false;
	}
	/**
	 * Not used for Controls
	 */
	public short compareDocumentPosition(Node other) throws DOMException {
		return 0;
	}
	/**
	 * Not used for Controls
	 */	
	public String getBaseURI() {
		return null;
	}
	/**
	 * Not used for Controls
	 */	
	public Object getFeature(String feature, String version) {
		return null;
	}
	/**
	 * Not used for Controls
	 */
	public String getTextContent() throws DOMException {
		return null;
	}
	/**
	 * Not used for Controls
	 */
	public Object getUserData(String key) {
		return null;
	}
	/**
	 * Not used for Controls
	 */
	public boolean isDefaultNamespace(String namespaceURI) {
		return false;
	}
	/**
	 * Not used for Controls
	 */	
	public boolean isEqualNode(Node arg) {
		return false;
	}
	/**
	 * Not used for Controls
	 */
	public boolean isSameNode(Node other) {
		return false;
	}
	/**
	 * Not used for controls
	 */	
	public String lookupNamespaceURI(String prefix) {
		return null;
	}
	/**
	 * Not used for controls
	 */	
	public String lookupPrefix(String namespaceURI) {
		return null;
	}
	/**
	 * Not used for controls
	 */
	public void setTextContent(String textContent) throws DOMException {
	}
	/**
	 * Not used for controls
	 */	
	public Object setUserData(String key, Object data,
			UserDataHandler handler) {
		return null;
	}
	/**
	 * Not used for controls
	 */	
	public void setIdAttribute(String name, boolean isId) throws DOMException {
	}
	/**
	 * Not used for controls
	 */	
	public void setIdAttributeNS(String namespaceURI, String localName,
			boolean isId) throws DOMException {
	}
	/**
	 * Not used for controls
	 */	
	public void setIdAttributeNode(Attr idAttr, boolean isId)
			throws DOMException {
	}
	/**
	 * Not used for controls
	 */	
	public TypeInfo getSchemaTypeInfo() {
		return null;
	}
}
