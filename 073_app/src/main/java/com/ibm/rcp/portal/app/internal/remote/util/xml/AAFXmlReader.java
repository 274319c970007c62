package com.ibm.rcp.portal.app.internal.remote.util.xml;

import com.ibm.rcp.portal.app.internal.remote.api.CompositeApplicationRemoteServiceLogMessages;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *	A very simple XML reader for the Portal Composite Application model.
 */
public class AAFXmlReader extends DefaultHandler
{
	/**
	 * The package prefix for AAF System Properties.
	 */
	public static final String PACKAGE_PREFIX = "com.ibm.rcp.aaf.portlet.xml";
	
	/**
	 * Whether to allow unknown tags.
	 */
	public static final String UNKNOWN_TAGS = PACKAGE_PREFIX+".allowUnknownTags";
	/**
	 * The prefix for much of the System Property block.
	 */
	public static final String TAG_PREFIX = PACKAGE_PREFIX+".tags";
	
	/**
	 * An XmlItem represents a tagged block of information.
	 * The full name of an attribute is TagName.Attribute
	 * The text of an element is stored under the element's tag name.
	 */
	public static class XmlItem
	{
		/**
		 * Adds the name/val pair to the XmlItem.
		 * 
		 * @param argName
		 * @param argVal
		 */
		public void put(String argName, String argVal)
		{
			if (argVal != null)
				_props.put(argName, argVal);
		}
		
		/**
		 * Returns an attribute/element.
		 * 
		 * @param argName
		 * @return The value, as a string.
		 */
		public String get(String argName)
		{
			return _props.getProperty(argName);
		}
		
		/**
		 * Returns a String representation of the Properties.
		 * 
		 * @return a dumpable version of the XmlItem.
		 */
		public String toString()
		{
			return _props.toString();
		}
		
		protected Properties _props = new Properties();
	}
	
	/**
	 * Creates an AAFXmlReader without listeners.
	 */
	public AAFXmlReader()
	{
		String tags = System.getProperty(UNKNOWN_TAGS, "true");
		
		// Unknown tags stay allowed unless the property holds something other than 1 or true, so a
		// value like yes turns them off.
		m_allowUnknownTags = tags.equals("1") || tags.equals("true") ? true : false;
	}
	
	/**
	 * Creates an AAFXmlReader that maps nodes to the provided XmlTagListeners.
	 * 
	 * @param argListeners
	 */
	public AAFXmlReader(XmlTagListener[] argListeners)
	{
		this();
		
		for (int i=0; i<argListeners.length; ++i)
		{
			addListener(argListeners[i]);
		}
	}
	
	/**
	 * Called to parse an XML string.
	 * 
	 * @param argXMLStr The string.
	 * @throws AAFXmlReaderException
	 */
	public void parse(String argXMLStr) throws AAFXmlReaderException
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		
		try
		{
			// Do not resolve external entities
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			SAXParser saxParser = spf.newSAXParser();
			
			saxParser.parse(new InputSource(new StringReader(argXMLStr)), this);
		}
		catch (ParserConfigurationException e)
		{
			// All three failure kinds are wrapped so callers handle one exception type.
			throw new AAFXmlReaderException(e);
		}
		catch (SAXException e)
		{
			throw new AAFXmlReaderException(e);
		}
		catch (IOException e)
		{
			throw new AAFXmlReaderException(e);
		}
	}
	
	/**
	 * Adds a listener to the current set.
	 * 
	 * @param argListener The listener.
	 */
	public void addListener(XmlTagListener argListener)
	{
		Iterator it = argListener.getTags().iterator();
		
		while (it.hasNext())
		{
			// Each tag maps to one listener; a later listener naming the same tag replaces the
			// earlier one.
			m_listeners.put(it.next(), argListener);
		}
	}
	
	/**
	 * Returns the listener associated with the provided XML tag.
	 * 
	 * @param argName
	 * @return The listener
	 * @throws SAXException On failure.
	 */
	private XmlTagListener getListener(String argName) throws SAXException
	{
		return (XmlTagListener)m_listeners.get(argName);
	}

	/**
	 * {@inheritDoc}
	 */
	public void startElement(String argURI, String argLocalName, String argQName, Attributes argAttributes)
	throws SAXException
	{
		super.startElement(argURI, argLocalName, argQName, argAttributes);
		
		XmlItem created = null;
		
		// Tags match by exact qualified name. A tag with no listener is skipped when unknown tags
		// are allowed, otherwise parsing stops with the tag name as the message.
		XmlTagListener listener = getListener(argQName);
		
		if (listener != null)
			created = listener.startTag(argQName, argAttributes);
		else if (!m_allowUnknownTags)
			throw new SAXException(argQName);
		
		// Attributes are kept only when a listener returned an item; a lang attribute on a title
		// tag is stored under title.lang.
		if (created != null)
		{
			//Store each attribute as TagName.Attribute
			for (int i=0; i<argAttributes.getLength(); ++i)
			{
				String key = argAttributes.getValue(i);
				
				created.put(argQName+"."+argAttributes.getQName(i), key);
			}
		}
		
		// Every element pushes exactly one entry, null for untracked tags, so each end tag pops
		// once and the stack follows the nesting.
		push(created, m_curItem);
		
		m_curItem = created;
	}

	/**
	 * {@inheritDoc}
	 */
	public void endElement(String argURI, String argLocalName, String argQName)
	throws SAXException
	{
		super.endElement(argURI, argLocalName, argQName);
		
		// Text gathered since the last end tag is stored under this tag's name, trimmed, so a
		// title element holding " Foo " gives title=Foo. Blank text is not stored.
		if (m_curItem != null)
		{
			String val = m_textBuf.toString().trim();
			
			if (val != null && val.length() > 0)
				m_curItem.put(argQName, val);
		}
		
		XmlTagListener listener = getListener(argQName);
		
		if (listener != null)
		{
			listener.endTag(argQName);
		}
		
		pop(m_curItem);
		
		// The enclosing element's entry, possibly null, becomes current again. After the outermost
		// end tag the stack is empty and m_curItem is cleared.
		if (!m_stateStack.empty())
		{
			m_curItem = peek();
		}
		else
		{
			m_curItem = null;
		}
		
		//Start a fresh buffer for the next element's text
		m_textBuf = null;
		m_textBuf = new StringBuffer();
	}
	

	/**
	 * {@inheritDoc}
	 */
	public void characters(char[] argChars, int argStart, int argLength)
	{
		m_textBuf.append(argChars, argStart, argLength);
	}

	/**
	 * {@inheritDoc}
	 */
	public void ignorableWhitespace(char[] ch, int start, int length)
	{
		// Ignorable whitespace joins the text buffer; the trim at end tags removes it.
		characters(ch, start, length);
	}

	/**
	 * Pushes onto the stack.
	 * 
	 * @param o The object to push.
	 * @param expectedPeek The object I expect to find on the stack before I push.
	 * @throws SAXException On failure. <code>expectedPeek</code> does not match the peek'ed object on the stack.
	 */
	protected void push(Object o, Object expectedPeek) throws SAXException
	{
		// The top must be the very object expected. A null expectation skips the check, which is
		// what lets the first push run on an empty stack.
		if (expectedPeek != null && m_stateStack.peek() != expectedPeek)
			throw new SAXException(CompositeApplicationRemoteServiceLogMessages.err_XMLReader_IllegalStackState);
		
		m_stateStack.push(o);
	}
	
	/**
	 * Pops off the stack.
	 * 
	 * @param expectedPop The object I expect to find on the stack before I pop.
	 * @throws SAXException On failure. <code>expectedPop</code> does not match the peek'ed object on the stack.
	 */
	protected void pop(Object expectedPop) throws SAXException
	{
		if (expectedPop != null && m_stateStack.peek() != expectedPop)
			throw new SAXException(CompositeApplicationRemoteServiceLogMessages.err_XMLReader_IllegalStackState);
		
		m_stateStack.pop();
	}
	
	/**
	 * Returns the peek'ed object instead of just popping.
	 * 
	 * @return whatever is on the top of the stack.
	 */
	protected XmlItem peek()
	{
		// May return null, since untracked tags push null entries.
		return (XmlItem)m_stateStack.peek();
	}
	
	private StringBuffer m_textBuf = new StringBuffer();
	private Stack m_stateStack = new Stack();
	private XmlItem m_curItem;
	private HashMap m_listeners = new HashMap();
	private boolean m_allowUnknownTags = true;
}
