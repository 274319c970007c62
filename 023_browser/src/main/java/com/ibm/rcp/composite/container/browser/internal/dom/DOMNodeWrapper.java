/*
 * Mirrors an existing DOM node as a read-only Node whose first child and next sibling are wrapped
 * on first request and cached, so the wrapper tree grows only along the paths a caller walks. Each
 * wrapper keeps the wrapper parent it was given and hands the shared DOMWrapperContext to every
 * wrapper it creates. Reads are forwarded to the wrapped node and most other calls throw
 * NOT_SUPPORTED_ERR. DOMHelper.search turns results back into real nodes with unwrap and releases
 * the tree with dispose on its query root.
 */
package com.ibm.rcp.composite.container.browser.internal.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

class DOMNodeWrapper implements Node
{
	/**
	 * A null node gives null, which is how getFirstChild and getNextSibling report the end of a
	 * list; elements get DOMElementWrapper, all other node types this class.
	 */
	static DOMNodeWrapper wrap(Node node, DOMNodeWrapper parent, DOMWrapperContext context)
	{
		if (node == null)
			return null;

		if (node instanceof Element)
			return new DOMElementWrapper(node, parent, context);

		return new DOMNodeWrapper(node, parent, context);
	}

	protected Node wrapped;

	protected DOMNodeWrapper parent;

	protected DOMNodeWrapper nextSibling;

	protected DOMNodeWrapper firstChild;

	protected DOMWrapperContext context;

	/**
	 * parent is the wrapper that created this one, not the wrapped node's own parent, so
	 * getParentNode stays inside the wrapper tree and returns null at its top.
	 */
	public DOMNodeWrapper(Node wrapped, DOMNodeWrapper parent, DOMWrapperContext context)
	{
		this.wrapped = wrapped;
		this.parent = parent;
		this.context = context;
	}

	public Node unwrap()
	{
		return wrapped;
	}

	/**
	 * Equality is identity of the wrapped nodes, so two wrappers over one node compare equal; arg
	 * must itself be a DOMNodeWrapper or the cast throws ClassCastException.
	 */
	public boolean isEqualNode(Node arg)
	{
		if (((DOMNodeWrapper) arg).wrapped == wrapped)
			return true;
		else
			return false;
	}

	public boolean isSameNode(Node arg)
	{
		if (((DOMNodeWrapper) arg).wrapped == wrapped)
			return true;
		else
			return false;
	}

	public NamedNodeMap getAttributes()
	{
		return null;
	}

	/**
	 * Caching keeps repeated calls returning one object: for wrapper A, the first call builds
	 * wrapper B for its first child with parent A, and later calls return B again.
	 */
	public Node getFirstChild()
	{
		if (firstChild == null)
			firstChild = wrap(wrapped.getFirstChild(), this, context);

		return firstChild;
	}

	public String getLocalName()
	{
		return wrapped.getLocalName();
	}

	public String getNamespaceURI()
	{
		return wrapped.getNamespaceURI();
	}

	/**
	 * The sibling inherits this wrapper's parent, so B.getNextSibling builds C whose parent is
	 * still A; a null result is not cached, so the wrapped node is asked again on each call.
	 */
	public Node getNextSibling()
	{
		if (nextSibling == null)
			nextSibling = wrap(wrapped.getNextSibling(), parent, context);

		return nextSibling;
	}

	public String getNodeName()
	{
		return wrapped.getNodeName();
	}

	public short getNodeType()
	{
		return wrapped.getNodeType();
	}

	public String getNodeValue() throws DOMException
	{
		return wrapped.getNodeValue();
	}

	public Document getOwnerDocument()
	{
		return wrapped.getOwnerDocument();
	}

	public Node getParentNode()
	{
		return parent;
	}

	public String getPrefix()
	{
		try
		{
			return wrapped.getPrefix();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public boolean hasChildNodes()
	{
		return wrapped.hasChildNodes();
	}

	public boolean isSupported(String feature, String version)
	{
		return wrapped.isSupported(feature, version);
	}

	public boolean hasAttributes()
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	/**
	 * Only forward walking through getFirstChild and getNextSibling is offered; backward or
	 * list-based navigation is refused.
	 */
	public Node getPreviousSibling()
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public NodeList getChildNodes()
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public Node getLastChild()
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public Node insertBefore(Node newChild, Node refChild) throws DOMException
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public Node appendChild(Node newChild) throws DOMException
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public Node cloneNode(boolean deep)
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public void normalize()
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public Node removeChild(Node oldChild) throws DOMException
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public Node replaceChild(Node newChild, Node oldChild) throws DOMException
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public void setNodeValue(String nodeValue) throws DOMException
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public void setPrefix(String prefix) throws DOMException
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public short compareDocumentPosition(Node other) throws DOMException
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public String getBaseURI()
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public Object getFeature(String feature, String version)
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public String getTextContent() throws DOMException
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public Object getUserData(String key)
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public boolean isDefaultNamespace(String namespaceURI)
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public String lookupNamespaceURI(String prefix)
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public String lookupPrefix(String namespaceURI)
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public void setTextContent(String textContent) throws DOMException
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	public Object setUserData(String key, Object data, UserDataHandler handler)
	{
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported");
	}

	/**
	 * Disposing the top wrapper releases every cached child and sibling beneath it; afterwards
	 * unwrap returns null and forwarded reads fail on the null node.
	 */
	public void dispose()
	{
		wrapped = null;
		context = null;
		parent = null;

		if (firstChild != null)
		{
			firstChild.dispose();
			firstChild = null;
		}

		if (nextSibling != null)
		{
			nextSibling.dispose();
			nextSibling = null;
		}
	}
}
