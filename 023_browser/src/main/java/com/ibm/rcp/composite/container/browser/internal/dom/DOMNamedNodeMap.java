/*
 * Holds an ordered list of nodes reachable only by position; every lookup or change by name throws
 * NOT_SUPPORTED_ERR, so nodes enter only through add and leave only through dispose.
 */
package com.ibm.rcp.composite.container.browser.internal.dom;

import java.util.ArrayList;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DOMNamedNodeMap implements NamedNodeMap
{
	private ArrayList nodes = new ArrayList();

	public int getLength()
	{
		return nodes.size();
	}

	public Node item(int index)
	{
		return (Node) nodes.get(index);
	}

	public Node getNamedItem(String name)
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public Node getNamedItemNS(String namespaceURI, String localName) throws DOMException
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public Node removeNamedItem(String name) throws DOMException
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public Node setNamedItem(Node arg) throws DOMException
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public Node setNamedItemNS(Node arg) throws DOMException
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public void add(Node node)
	{
		nodes.add(node);
	}

	/**
	 * Every stored node must be a DOMNodeWrapper or the cast throws ClassCastException; nodes are
	 * disposed last to first and the list is then dropped, so a second call does nothing while
	 * getLength or item afterwards fail on the null list.
	 */
	public void dispose()
	{
		if (nodes != null)
		{
			for (int i = nodes.size(); i-- > 0;)
				((DOMNodeWrapper) nodes.get(i)).dispose();
			nodes = null;
		}
	}
}
