package com.ibm.rcp.internal.security.auth.xml.loader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base of the XML login configuration loaders.
 */
public abstract class AbstractXmlLoader {

	/**
	 * @return the direct child elements of the element with the given tag name, in document order
	 */
	protected Iterator getChildrenByTagName(Element element, String tagName) {
		List children = new ArrayList();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && tagName.equals(child.getNodeName()))
				children.add(child);
		}
		return children.iterator();
	}
}
