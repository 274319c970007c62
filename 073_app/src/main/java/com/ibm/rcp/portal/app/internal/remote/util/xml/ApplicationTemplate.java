package com.ibm.rcp.portal.app.internal.remote.util.xml;

import com.ibm.rcp.portal.app.internal.remote.util.nl.NLUtil;

import java.util.Date;
import java.util.HashMap;

/**
 * 	Represents an Application Template item from the server.
 */
public class ApplicationTemplate extends AAFXmlReader.XmlItem
{
	/**
	 * The key of the element.
	 *  
	 */
	public static final String TITLE = "title";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String DESCRIPTION = "description";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String CATEGORY = "category";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String OWNER = "owner";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String OWNER_NAME = "owner.displayName";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String LOCKED = "locked";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String LOCKED_VALUE = LOCKED + ".value";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String MODIFIED = "last-modified";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String VIEW = "viewAccess";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String EDIT = "editAccess";

	/**
	 * The key of the element.
	 *  
	 */
	public static final String EDIT_VALUE = EDIT + ".value";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String DELETE = "deleteAccess";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String INSTANTIATE = "instantiateAccess";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String CHANGE_ACCESS = "changeAccess";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String GUID = "template-guid";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String GUID_VALUE = GUID + ".value";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String TEMPLATE_PATH = "template-path";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String TEMPLATE_IMPORT = "template-import";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String TEMPLATE = "template";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String TEMPLATE_ID = TEMPLATE + "-description.id";
	
	/**
	 * The string value for true.
	 *  
	 */
	public static final String TRUE = "true";
	
	public HashMap getTitles()
	{
		return _titles;
	}
	
	public String getTitle()
	{
		return get(TITLE);
	}
	public HashMap getDescr()
	{
		return _descr;
	}
	
	
	//Cached titles and descriptions
	private HashMap _titles = new HashMap();
	/**
	 * Language-keyed maps. When not empty they take precedence over the plain title and
	 * description elements.
	 */
	private HashMap _descr = new HashMap();

	
	public String getID()
	{
		String id = get(GUID_VALUE);
		if (id == null)    //Not every Composite App contained a GUID: try for Descr ID.
			id = get(TEMPLATE_ID);
		return id;
	}
	
	public String getCategory()
	{
		return get(CATEGORY);
	}
	
	public String getDescription()
	{
		// With a non-empty map the current language's entry is chosen through NLUtil, which may
		// write an entry back into this map.
		if (_descr == null || _descr.isEmpty())
			return get(DESCRIPTION);
		else
			return NLUtil.getCurrentLanguageValue(_descr);
	}
	
	public String getName()
	{
		if (_titles == null || _titles.isEmpty())
			return getTitle();
		else
			return NLUtil.getCurrentLanguageValue(_titles);
	}
	
	/**
	 * Returns the date this project was last updated.
	 * 
	 * @return The date the item was last modified.
	 */
	public Date getLastModified()
	{
		// last-modified holds epoch milliseconds as decimal text, so 1000 is one second after the
		// epoch. A missing or non-numeric value throws NumberFormatException.
		long inDate = (new Long(get(MODIFIED))).longValue();
		
		return new Date(inDate);
	}
	
	/**
	 * Returns the date this project was last updated.
	 * 
	 * @return The date the item was last modified.
	 */
	public Date getLastModifiedDate()
	{
		long inDate = (new Long(get(MODIFIED))).longValue();
		
		return new Date(inDate);
	}
	
	public String getOwner()
	{
		//Most applications return the owner in an LDAP-like format:
		// "uid=jdoe,ou=sales,o=example"
		//Cull out everything but the name.
		String owner = get(OWNER_NAME);
		// Keeps the text between uid= and the next comma: uid=a,o=b and uid=a,ou=b,o=c both
		// give a. Without both uid= and ,o= the value is returned unchanged.
		int begIndex = owner.indexOf("uid=");
		int endIndex = owner.indexOf(",o=");
		if (begIndex != -1 && endIndex != -1)
			owner = owner.substring(begIndex+4, owner.indexOf(',', begIndex));
		
		return owner;
	}
	
	public String getIsLocked()
	{		
		//Most applications return the locked user in an LDAP-like format:
		//"uid=jdoe,ou=sales,o=example"
		//Cull out everything but the name.
		String locked = get(LOCKED_VALUE);
		// Same culling as getOwner, applied to the value attribute of the locked element.
		int begIndex = locked.indexOf("uid=");
		int endIndex = locked.indexOf(",o=");
		if (begIndex != -1 && endIndex != -1)
			locked = locked.substring(begIndex+4, locked.indexOf(',', begIndex));
		
		return locked;
	}

	public boolean getCanEdit()
	{		
		// Reads the value attribute of editAccess; only the exact text true counts.
		return get(EDIT_VALUE).equals("true");
	}
}
