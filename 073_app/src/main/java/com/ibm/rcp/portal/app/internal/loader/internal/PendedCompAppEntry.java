package com.ibm.rcp.portal.app.internal.loader.internal;

import com.ibm.portal.ListModel;
import com.ibm.wps.app.cai.CompositeApplicationChangeListener;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * This class is a placeholder <code>CompositeApplicationEntry</code> implementation for a CA XML
 * whose provisioning is pended.
 * Only a subset of <code>CompositeApplicationEntry</code> is implemented.
 *
 */
public class PendedCompAppEntry implements CompositeApplicationEntry
{
	// used for persisting
	private static final long serialVersionUID 	= 1762850897030050293L;
	
	/**
	 * Filled only by setInstanceData. Most interface methods return fixed null, false or empty
	 * values.
	 */
	private Date lastModified					= null;
	private GUID guid							= null;
	private GUID categoryId                     = null;
	private String nlsTitle						= null;
	private String name							= null;
	private String ownerDisplayName				= null;
	private URL url								= null;

	/** listeners for changes to this object, if any. */
	private transient Vector listeners	= new Vector();
	
	/**
	 * PendedCompAppEntry constructor method.
	 * @param url - where the CA XML resides (local or remote)
	 * @param lastModifiedMillis the last modification timestamp (of the CA XML file in question)
	 * @param parser parser associated with supplied CA XML file 
	 */
	public PendedCompAppEntry(URL url, long lastModifiedMillis, RequirementsParser parser)
	{
		setInstanceData(url, lastModifiedMillis, parser);
	}
	
	/**
	 * setInstanceData method.
	 * @param url - where the CA XML resides (local or remote)
	 * @param lastModifiedMillis the last modification timestamp (of the CA XML file in question)
	 * @param parser parser associated with supplied CA XML file 
	 */
	public void setInstanceData(URL url, long lastModifiedMillis, RequirementsParser parser)
	{
		this.url = url;
		// Every field is rebuilt from the parser on each call, so a re-pend fully replaces the
		// previous data.
		guid = new GUID(parser.getGuid());
		nlsTitle = parser.getTitle();
		categoryId = new GUID(parser.getCategory());
		name = parser.getName();
		ownerDisplayName = parser.getOwnerDisplayName();
		// Non-positive timestamps, meaning unknown, leave lastModified null rather than the epoch.
		if (lastModifiedMillis>0)
		{
		    lastModified = new Date(lastModifiedMillis);
		}
		else
		{
		    lastModified = null;
		}
		notifyListeners();
	}

	public void addChangeListener(CompositeApplicationChangeListener listener) 
	{
		// Duplicate registrations are ignored.
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public boolean clientEnabled() 
	{
		return false;
	}

	public Object getAttribute(String arg0) 
	{
		return null;
	}

	public Map getAttributes() 
	{
		return null;
	}

	public URL getBrowserUrl() 
	{
		// Delegates to getBrowserURL, so overriding that method changes both.
		return getBrowserURL(); 
	}

	public URL getBrowserURL() {
		return null;
	}
	
	public GUID getCategoryId()
	{
		return categoryId;
	}
	
	public String getDescription(Locale locale)
	{
		return "";
	}

	public GUID getId()
	{
		return guid;
	}

	public Date getLastModified() 
	{
		return lastModified;
	}

	public ListModel getLocales()
	{
		return null;
	}

	/**
	 * @return the name if set, otherwise the title for the default locale
	 */
	public String getName() {
		// When name is null this falls back to the title, which in turn falls back to the id.
		return (name != null) ? name : getTitle(Locale.getDefault());
	}

	public String getOwnerId() {
		return null;
	}

	public String getOwnerName()
	{
		return ownerDisplayName;
	}

	public String getTemplateId()
	{
		return null;
	}

	/**
	 * @return the title if not blank, otherwise the id
	 */
	public String getTitle(Locale locale)
	{
		// Falls back to the id when the title is null or only whitespace; for example, "  " gives
		// the id string.
		String answer = nlsTitle;
		if ((answer == null) || (answer.trim().length() == 0))
		{
			answer = guid.toString();
		}
		return answer;
	}

	public URL getUrl() 
	{
		// Delegates to getURL, so overriding that method changes both.
		return getURL();
	}

	public URL getURL() {
		return url;
	}
	
	public String getUrlAsString()
	{
		// Unlike getURL, this requires url to be non-null.
		return url.toExternalForm();
	}

	public boolean isAvailableOffline() 
	{
		return false;
	}

	public boolean isManager() 
	{
		return false;
	}

	public boolean isPublic()
	{
		return false;
	}

	public void markNotOfflineAvailable() 
	{
	}

	public void markOfflineAvailable() 
	{
	}

	public void markOfflineRequested() 
	{
	}

	public void removeChangeListener(CompositeApplicationChangeListener listener) 
	{
		listeners.remove(listener);
	}

	public void setAttribute(String arg0, Object arg1) 
	{
	}

	public boolean supportsOffline() 
	{
		return false;
	}
	
	/**
	 * notifyListeners method iterates the registered listeners; no event is delivered to them.
	 */
	private void notifyListeners()
	{
		for (CompositeApplicationChangeListener listener : (Vector<CompositeApplicationChangeListener>) listeners)
		{
		}
	}
}
