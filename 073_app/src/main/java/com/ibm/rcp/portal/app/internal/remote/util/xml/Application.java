package com.ibm.rcp.portal.app.internal.remote.util.xml;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 	Represents a Project item from the server.
 */
public class Application extends AAFXmlReader.XmlItem
{
	private static final String CLASSNAME = Application.class.getName();
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
	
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
	public static final String MODIFIED = "last-modified";
	
	/**
	 * The suffix of the key holding an element's value attribute.
	 */
	public static final String VALUE = ".value";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String VIEW = "viewAccess" + VALUE;
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String EDIT = "editAccess" + VALUE;
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String CAN_EDIT = "canEdit";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String DELETE = "deleteAccess" + VALUE;
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String CHANGE_ACCESS = "changeAccess" + VALUE;
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String TEMPLATE = "template";
	
	/**
	 * The key of the element.
	 *  
	 */
	public static final String ID = "id";
	
	public String getName()
	{
		// Element text is stored under the bare tag name.
		return get(TITLE);
	}
	
	public String getID()
	{
		// The id element carries its value as an attribute, which the reader stores as id.value.
		return get(ID+VALUE);
	}
	
	public String getCategory()
	{
		return get(CATEGORY+VALUE);
	}
	
	public String getDescription()
	{
		return get(DESCRIPTION);
	}
	
	/**
	 * Returns the date this project was last updated.
	 * 
	 * @return The date the item was last modified, or null if it cannot be parsed.
	 */
	public Date getLastModified()
	{
		String inDate = get(MODIFIED);
		// Expects the default locale's full-style date-time text; any other format fails to parse,
		// is logged, and null is returned.
		DateFormat df = DateFormat.getDateTimeInstance(
			DateFormat.FULL, DateFormat.FULL);
		Date date = null;
		
		try
		{
			if (inDate != null)
				date = df.parse(inDate);
		}
		catch (ParseException e)
		{
			logger.logp(Level.SEVERE, CLASSNAME, "getLastModified",
				"Date parse error when parsing portlet response", e);
		}

		return date;
	}
	
	public String getOwner()
	{		
		// The displayName attribute of the owner element, stored by the reader as
		// owner.displayName.
		return get(OWNER_NAME);
	}
	
	public String getIsLocked()
	{		
		return get(LOCKED);
	}

	public boolean getCanEdit()
	{		
		// Reads the value attribute of canEdit; only the exact text true gives true.
		return get(CAN_EDIT+VALUE).equals("true");
	}

	public String getTemplate()
	{		
		return get(TEMPLATE);
	}
}
