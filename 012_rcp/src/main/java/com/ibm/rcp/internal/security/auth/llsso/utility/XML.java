package com.ibm.rcp.internal.security.auth.llsso.utility;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM helpers for reading SAML documents: element navigation by namespace and local name.
 */
public class XML {

	private XML() {
	}

	/**
	 * @return the trimmed value, or <code>null</code> for a null or blank value (DOM gives "" for
	 *         an absent attribute)
	 */
	public static String assign(String value) {
		if (value == null)
			return null;
		value = value.trim();
		return value.length() == 0 ? null : value;
	}

	public static boolean isElementNamed(Element element, String ns, String localName) {
		return element != null && ns != null && ns.equals(element.getNamespaceURI())
				&& localName.equals(element.getLocalName());
	}

	/**
	 * @return the first child of the node that is an element, or <code>null</code>
	 */
	public static Element getFirstChildElement(Node node) {
		Node child = node == null ? null : node.getFirstChild();
		while (child != null && child.getNodeType() != Node.ELEMENT_NODE)
			child = child.getNextSibling();
		return (Element) child;
	}

	/**
	 * @return the first child element of the node with the given namespace and local name, or
	 *         <code>null</code>
	 */
	public static Element getFirstChildElement(Node node, String ns, String localName) {
		Element child = getFirstChildElement(node);
		while (child != null && !isElementNamed(child, ns, localName))
			child = getNextSiblingElement(child);
		return child;
	}

	/**
	 * @return the next sibling of the node that is an element, or <code>null</code>
	 */
	public static Element getNextSiblingElement(Node node) {
		Node sibling = node == null ? null : node.getNextSibling();
		while (sibling != null && sibling.getNodeType() != Node.ELEMENT_NODE)
			sibling = sibling.getNextSibling();
		return (Element) sibling;
	}

	/**
	 * @return the next sibling element of the node with the given namespace and local name, or
	 *         <code>null</code>
	 */
	public static Element getNextSiblingElement(Node node, String ns, String localName) {
		Element sibling = getNextSiblingElement(node);
		while (sibling != null && !isElementNamed(sibling, ns, localName))
			sibling = getNextSiblingElement(sibling);
		return sibling;
	}
}
