/*
 * Registers the application tag and its child tags with the reader. An application start tag
 * creates a new Application, and every later start tag returns that same object, so the attributes
 * and element text of the children collect into it. getApp returns the last application seen, or
 * null before any.
 */
package com.ibm.rcp.portal.app.internal.remote.util.xml;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A listener for the XML application tags.
 */
public class ApplicationTagListener implements XmlTagListener
{
	protected static final String APPLICATION = "application";
	
	/**
	 * Returns the newly found Application object.
	 * 
	 * @return The application, if it exists.
	 */
	public Application getApp()
	{
		return _app;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List getTags()
	{
		List rc = new LinkedList();
		
		rc.add(APPLICATION);
		rc.add(Application.TITLE);
		rc.add(Application.DESCRIPTION);
		rc.add(Application.CATEGORY);
		rc.add(Application.OWNER);
		rc.add(Application.LOCKED);
		rc.add(Application.MODIFIED);
		rc.add(Application.VIEW);
		rc.add(Application.EDIT);
		rc.add(Application.DELETE);
		rc.add(Application.CHANGE_ACCESS);
		rc.add(Application.ID);
		rc.add(Application.TEMPLATE);
		rc.add(Application.CAN_EDIT);
		
		return rc;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public AAFXmlReader.XmlItem startTag(String argQName, Attributes attributes) throws SAXException
	{
		// A second application element replaces the previous object, so only the last one stays
		// reachable through getApp.
		if (argQName.compareToIgnoreCase(APPLICATION) == 0)
			_app = new Application();
		
		return _app;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public AAFXmlReader.XmlItem endTag(String argQName) throws SAXException
	{
		return null;
	}
	
	/**
	 * The Application object constructed.
	 */
	protected Application _app = null;

	static final String COPYRIGHT = "(c) Copyright Example Corp. 2007";
	 	
}
