package com.ibm.rcp.composite.container.browser.internal.dom;

import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.composite.container.browser.BrowserAppContainer;
import com.ibm.rcp.composite.container.browser.view.BrowserAppView;
import com.ibm.rcp.composite.container.core.events.LandmarkEvent;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLTextAreaElement;

public final class DOMHelper
{
	public static final String TAG = "tag";

	public static final String NAME = "name";

	public static final String ID = "id";

	public static final String XPATH = "xpath";

	public static final String ALL = "all";

	private DOMHelper()
	{
		// private constructor
	}

	private static void getTextContent(Node node, StringBuffer buffer)
	{
		if (node instanceof Element)
		{
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
				getTextContent(child, buffer);
		}
		else
		{
			buffer.append(node.getNodeValue());
		}
	}

	public static String getTextContent(Node node)
	{
		StringBuffer sb = new StringBuffer();
		getTextContent(node, sb);
		return sb.toString();
	}

	public static void setTextContent(Node node, String textContent)
	{
		if (node instanceof Element)
		{
			Node child = node.getFirstChild();
			while (child != null)
			{
				Node next = child.getNextSibling();
				node.removeChild(child);
				child = next;
			}
			if (textContent != null && textContent.length() != 0)
			{
				node.appendChild(((HTMLElement) node).getOwnerDocument().createTextNode(textContent));
			}
		}
		else
		{
			node.setNodeValue(textContent == null ? "" : textContent); //$NON-NLS-1$
		}
	}

	private static void getAllNodes(Node root, List nodes)
	{
		NodeList nl = root.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++)
		{
			Node node = nl.item(i);
			if (node.getNodeType() == 1) // element node
				nodes.add(node);
			getAllNodes(node, nodes);
		}
	}

	public static Node[] search(String field, BrowserAppContainer bc, HTMLDocument anchor)
	{
		// check to see if the search is given as:
		// xpath:/*[1] or name:someName or id:someID or just someID
		String value = field;
		String searchType = ID;
		if (value.startsWith(XPATH + ":"))
		{
			value = value.substring(XPATH.length() + 1); // take off the
															// xpath:
			searchType = XPATH;
		}
		else if (value.startsWith(TAG + ":"))
		{
			value = value.substring(TAG.length() + 1); // take off the tag:
			searchType = TAG;
		}
		else if (value.startsWith(NAME + ":"))
		{
			value = value.substring(NAME.length() + 1); // take off the name:
			searchType = NAME;
		}
		else if (value.startsWith(ID + ":"))
		{
			value = value.substring(ID.length() + 1); // take off the id:
			searchType = ID;
		}
		// else default to searchType = ID;

		List nodes = new ArrayList();
		bc.getWebBrowser(anchor);
		if (searchType.equals(ID))
		{
			Element node = anchor.getElementById(value);
			if (node != null)
			{
				nodes.add(node);
			}
		}
		else if (searchType.equals(ALL))
		{
			getAllNodes(anchor, nodes);
		}
		else if (searchType.equals(TAG) || searchType.equals(NAME) || searchType.equals(XPATH))
		{
			NodeList nl = null;
			Node parent = null;
			if (searchType.equals(TAG))
			{
				nl = anchor.getElementsByTagName(value);
			}
			else if (searchType.equals(NAME))
			{
				nl = anchor.getElementsByName(value);
			}
			else if (searchType.equals(XPATH))
			{
				XPathFactory factory = null;
				try
				{
					// prefer the IBM XPath implementation, fall back to the default one
					factory = (XPathFactory) Class.forName("com.ibm.xtq.xpath.jaxp.XPathFactoryImpl").newInstance();
				}
				catch (Exception e)
				{
					factory = XPathFactory.newInstance();
				}

				XPath xpath = factory.newXPath();
				try
				{
					if (value.startsWith("//*[@id='"))
					{
						// parse id
						int termpos = value.indexOf('\'', 9);
						String id = value.substring(9, termpos);
						parent = anchor.getElementById(id);
						if (parent == null)
						{
							return new Node[0];
						}
						int subsel = value.indexOf('/', termpos);
						if (-1 == subsel)
						{
							return new Node[] { parent };
						}
						value = value.substring(subsel + 1);
					}
					else
					{
						parent = anchor.getDocumentElement().getParentNode();
					}

					parent = new DOMFragment(parent, value);
					nl = (NodeList) xpath.evaluate(value, parent, XPathConstants.NODESET);
				}
				catch (XPathExpressionException e)
				{
					// ignore, continue with nl null
				}
			}

			if (nl != null)
			{
				for (int i = 0; i < nl.getLength(); i++)
				{
					Node node = nl.item(i);
					if (node instanceof DOMNodeWrapper)
					{
						// Unwrap the node.
						node = ((DOMNodeWrapper) node).unwrap();
					}

					nodes.add(node);
				}
			}

			if (parent instanceof DOMNodeWrapper)
			{
				// Dispose the fragment that was created to be used as query
				// context.
				((DOMNodeWrapper) parent).dispose();
			}
		}

		return (Node[]) nodes.toArray(new Node[0]);
	}

	private static Display getBrowserDisplay(BrowserAppContainer bc, HTMLDocument anchor)
	{
		WebBrowser b = bc.getWebBrowser(anchor);
		if (b == null)
		{
			// No browser was found.
			return null;
		}

		return b.getDisplay();
	}

	private static String getValue(Node node, String fieldAttribute)
	{
		String value = null;
		if (node.getNodeType() == Node.ELEMENT_NODE)
		{
			if (fieldAttribute != null)
			{
				value = ((Element) node).getAttribute(fieldAttribute);
			}
			else if (node instanceof HTMLInputElement)
			{
				value = ((HTMLInputElement) node).getValue();
			}
			else if (node instanceof HTMLTextAreaElement)
			{
				value = ((HTMLTextAreaElement) node).getValue();
			}
			else
			{
				value = getTextContent(node);
			}
		}
		else
		// Attribute or text node.
		{
			value = node.getNodeValue();
		}

		return value;
	}

	private static void setValue(Node node, String fieldAttribute, String value)
	{
		final Character c = new Character('\u0000');
		value = value.replaceAll(c.toString(), "");

		if (node.getNodeType() == Node.ELEMENT_NODE)
		{

			if (fieldAttribute != null)
			{
				((Element) node).setAttribute(fieldAttribute, value);
			}
			else if (node instanceof HTMLInputElement)
			{
				((HTMLInputElement) node).setValue(value);
			}
			else if (node instanceof HTMLTextAreaElement)
			{
				((HTMLTextAreaElement) node).setValue(value);
			}
			else
			{
				setTextContent(node, value);
			}
		}
		else
		// Attribute or text node.
		{
			node.setNodeValue(value);
		}
	}

	public static String getFieldValue(String field, final BrowserAppContainer bc,
			final HTMLDocument anchor)
	{
		// check to see if we have an Attribute
		int atPos = -1;
		// If the field starts with xpath we do not expect to find @attribute
		if (field.startsWith(XPATH + ":") == false)
		{
			atPos = field.indexOf('@');
		}
		final String key;
		final String attr;
		if (atPos != -1)
		{
			key = field.substring(0, atPos);
			attr = field.substring(atPos + 1);
		}
		else
		// No attribute; get text content.
		{
			key = field;
			attr = null;
		}

		Display d = getBrowserDisplay(bc, anchor);
		if (d == null)
		{
			return null;
		}
		final List values = new ArrayList();
		d.syncExec(new Runnable()
		{
			public void run()
			{
				Node nodes[] = search(key, bc, anchor);
				if (nodes.length == 0)
				{
					return;
				}

				String val = getValue(nodes[0], attr);
				if (val != null)
				{
					values.add(val);
				}
			}
		});

		if (values.size() == 0)
		{
			return null;
		}

		return (String) values.get(0);
	}

	public static void getElementValue(final String property, final String field,
			final BrowserAppContainer bc, final HTMLDocument anchor)
	{
		// check to see if we have an Attribute
		int atPos = -1;
		// If the field starts with xpath we do not expect to find @attribute
		if (field.startsWith(XPATH + ":") == false)
		{
			atPos = field.indexOf('@');
		}
		final String key;
		final String attr;
		if (atPos != -1)
		{
			key = field.substring(0, atPos);
			attr = field.substring(atPos + 1);
		}
		else
		// No attribute; get text content.
		{
			key = field;
			attr = null;
		}

		Display d = getBrowserDisplay(bc, anchor);
		if (d == null)
		{
			return;
		}
		d.syncExec(new Runnable()
		{
			public void run()
			{
				Node nodes[] = search(key, bc, anchor);
				if (nodes.length == 0)
				{
					return;
				}
				String value = getValue(nodes[0], attr);
				String vDelim = bc.getValueDelimiter();
				if (nodes.length > 1)
				{
					for (int i = 1; i < nodes.length; i++)
					{
						String strVal = getValue(nodes[i], attr);
						value += vDelim + strVal;
					}
				}

				if (value != null)
				{
					bc.publishProperty(property, value);
				}
			}
		});
	}

	public static void setElementValue(final String property, final String field,
			final BrowserAppContainer bc, final HTMLDocument anchor)
	{
		// check to see if we have an Attribute
		int atPos = -1;
		// If the field starts with xpath we do not expect to find @attribute
		if (field.startsWith(XPATH + ":") == false)
		{
			atPos = field.indexOf('@');
		}
		final String key;
		final String attr;
		if (atPos != -1)
		{
			key = field.substring(0, atPos);
			attr = field.substring(atPos + 1);
		}
		else
		// No attribute; get text content.
		{
			key = field;
			attr = null;
		}

		Display d = getBrowserDisplay(bc, anchor);
		if (d == null)
		{
			return;
		}
		d.syncExec(new Runnable()
		{
			public void run()
			{
				Node nodes[] = search(key, bc, anchor);
				for (int i = 0; i < nodes.length; i++)
				{
					setValue(nodes[i], attr, property);
				}
			}
		});
	}

	public static List getAllNodes(final BrowserAppContainer bc, final HTMLDocument anchor)
	{
		Display d = getBrowserDisplay(bc, anchor);
		final ArrayList nodes = new ArrayList();
		d.syncExec(new Runnable()
		{
			public void run()
			{
				final BrowserAppView ba = (BrowserAppView) bc.getContainerPart();
				if (ba != null)
				{
					getAllNodes(anchor.getDocumentElement(), nodes);
				}
			}
		});
		return nodes;
	}

	public static void enableInteraction(final String property, final String field,
			final BrowserAppContainer bc, final HTMLDocument anchor)
	{
		// check to see if we have an Attribute
		int atPos = -1;
		// If the field starts with xpath we do not expect to find @attribute
		if (field.startsWith(XPATH + ":") == false)
		{
			atPos = field.indexOf('@');
		}
		final String key;
		final String attr;
		if (atPos != -1)
		{
			key = field.substring(0, atPos);
			attr = field.substring(atPos + 1);
		}
		else
		// No attribute; get text content.
		{
			key = field;
			attr = null;
		}
		final EventListener interaction = new EventListener()
		{
			public void handleEvent(Event event)
			{
				if (event.getType().equals("blur"))
				{
					String value = getValue((Node) event.getTarget(), attr);
					if (value == null)
					{
						value = "";
					}
					LandmarkEvent lme = new LandmarkEvent(110);
					lme.setFieldChange(true);
					lme.setField(field);
					lme.setFieldValue(bc.getField(field, lme, anchor));
					bc.fireEvent(lme, true, anchor);

					// take out blur event
					event.getTarget().removeEventListener("blur", this, false);

				}
				if (event.getType().equals("focus"))
				{
					// watch for blur, but only after listener is on focus
					event.getTarget().addEventListener("blur", this, false);
				}
			}
		};

		Display d = getBrowserDisplay(bc, anchor);
		d.syncExec(new Runnable()
		{
			public void run()
			{
				Node nodes[] = search(key, bc, anchor);
				for (int i = 0; i < nodes.length; i++)
				{
					Node ele = nodes[i];
					try
					{
						((EventTarget) ele).addEventListener("focus", interaction, false);
					}
					catch (ClassCastException cce)
					{
						continue;
					}
				}
			}
		});

	}

	public static int getIndex(Node element)
	{
		int index = 0;
		Node tmp = element;
		do
		{
			if (tmp instanceof Element)
				index++;
			tmp = tmp.getPreviousSibling();
		}
		while (tmp != null);
		return index;
	}

	public static String getXPath(Node element)
	{
		String path = "";
		Node work = element;
		while (work != null && Node.DOCUMENT_NODE != work.getNodeType())
		{
			if (work instanceof Element)
			{
				// If there is an id use it as start, other than starting from
				// the document root.
				String rootId = ((Element) work).getAttribute("id");
				if (rootId != null && rootId.length() != 0)
				{
					return "//*[@id='" + rootId + "']" + path;
				}
			}

			path = "/*[" + getIndex(work) + "]" + path;
			work = work.getParentNode();
		}
		return path;
	}

	public static String getField(Node element)
	{
		if (element instanceof Element)
		{
			Element e = (Element) element;
			String id = e.getAttribute("id");
			if (id != null && id.length() > 0)
			{
				return "id:" + id;
			}

			String name = e.getAttribute("name");
			if (name != null && name.length() > 0)
			{
				HTMLDocument doc = (HTMLDocument) element.getOwnerDocument();
				NodeList nlist = doc.getElementsByName(name);
				if (nlist != null && nlist.getLength() == 1)
				{
					return "name:" + name;
				}
			}
		}

		return "xpath:" + getXPath(element);
	}
}
