// Stands in for com.ibm.wps.app.catalog.CompositeApplicationEntry of the portal
// composite-application client API, which no registry serves: an application as a catalog lists
// it (and the base of an installed application).
package com.ibm.wps.app.catalog;

import com.ibm.portal.ListModel;
import com.ibm.wps.app.cai.CompositeApplicationChangeListener;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.impl.LocalizedDescription;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public interface CompositeApplicationEntry extends LocalizedDescription, Serializable {

	public GUID getId();

	public String getName();

	public String getTitle(Locale locale);

	public String getDescription(Locale locale);

	/**
	 * @return the locales the entry has titles in
	 */
	public ListModel getLocales();

	public GUID getCategoryId();

	/**
	 * @return the URL of the application's XML
	 */
	public URL getURL();

	public URL getUrl();

	public String getUrlAsString();

	/**
	 * @return the URL of the application in a browser, or null
	 */
	public URL getBrowserURL();

	public Date getLastModified();

	public String getOwnerId();

	public String getOwnerName();

	public String getTemplateId();

	public Object getAttribute(String name);

	public void setAttribute(String name, Object value);

	public Map getAttributes();

	public boolean clientEnabled();

	public boolean isManager();

	public boolean isPublic();

	public boolean supportsOffline();

	public boolean isAvailableOffline();

	public void markOfflineRequested();

	public void markOfflineAvailable();

	public void markNotOfflineAvailable();

	public void addChangeListener(CompositeApplicationChangeListener listener);

	public void removeChangeListener(CompositeApplicationChangeListener listener);
}
