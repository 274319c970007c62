package com.ibm.rcp.portal.app.internal.remote.util.xml;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * AAFXmlReader sends a tag to a listener by exact qualified name. The item returned by startTag
 * receives that element's attributes and text, and a null item drops them. The value returned by
 * endTag is not used.
 */
public interface XmlTagListener
{
	/**
	 * Returns the tags that this XmlTagListener handles. When one of these is encountered,
	 * the Xml-enabling library will make a call into the listener.
	 * 
	 * @return The list of XML tags.
	 */
	public List getTags();
	
	/**
	 * Called by the XML-enabling API when an XML tag has been encountered.
	 * 
	 * @param argQName The full name of the element
	 * @param argAttributes The attributes of the node
	 * @return An XmlItem object to collect children nodes into. This object may be null.
	 * @throws SAXException
	 */
	public AAFXmlReader.XmlItem startTag(String argQName, Attributes argAttributes) throws SAXException;
	
	/**
	 * Called by the XML-enabling API when an XML tag is closed
	 * 
	 * @param argQName The full name of the element
	 * @return An XmlItem object, or null.
	 * @throws SAXException
	 */
	public AAFXmlReader.XmlItem endTag(String argQName) throws SAXException;
}
