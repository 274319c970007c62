package com.ibm.rcp.toolbox.admin;

import java.io.File;
import java.net.URI;
import java.util.Map;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.ui.IWorkbenchPage;

/**
 * This is the interface to the catalog providers
 */

public interface ICatalogProvider {

	/**
	 * Startup for this provider happens early in the perspective
	 * @return a map of perspective parameters to be merged with the perspective parms in progress
	 */
	public Map earlyPerspectiveStartup();
	
	/**
	 * Initialize the preference store
	 */
	public void initializeDefaultPreferences (IPreferenceStore store);
	
	/**
	 * Publish a tool to the catalog
	 * @param action the action of the operation
	 * @param description the description to be published
	 * @param iconFile the icon to be published
	 * @param toolDefFile the tool definition to be published.
	 * @param location the publishing location
	 */
	public void publishToCatalog(String action, String description,
			File iconFile, File toolDefFile, int location);
	
	/**
	 * Is this catalog configured
	 * @return true if so, false if not
	 */
	public boolean isConfigured();
	
	/**
	 * open the configured catalog
	 */
	public void openCatalog(IWorkbenchPage myPage);
	
	/**
	 * Runs an update of the catalog
	 */
	public void runUpdate();
	
	
	/**
	 * Gets the delegate for working with Preference pages
	 * You should instantiate one of these per Preference page.
	 * @return the delegate for the page
	 */
	public IPreferencePageDelegate getPreferencePageDelegate(PreferencePage prefPage);
	
	/**
	 * Gets the delegate for working with Preference Change events. Could be null.
	 * @return the delegate
	 */
	public IPreferenceChangeDelegate getPreferenceChangeDelegate();
	
	/**
	 * Return the preferences for this provider
	 * @return the preferences
	 */
	public IEclipsePreferences getPreferences();
	
	
	/**
	 * Get the identifier of a provider
	 */
	public String getIndentifier();

	/** 
	 * Tests if a URL represents one of the tools in the catalog, or the URL needs to be 
	 * converted to a real URL based on some catalog specific criteria
	 * @param String url the url to test
	 * @return is a valid tool URL
	 */
	public boolean isURLFromCatalog(String url);
	
	/**
	 * Get the tool description (something that can be used in a recognizer) for a tool/url
	 * @param URI uri the url to use in the description
	 * @return the description
	 */
	public ToolDescriptor getToolDescriptor(URI uri);
	
	/** 
	 * Converts a URL that represents one of the tools in the catalog to a real URL based 
	 * on some catalog specific criteria
	 * @param URI uri the uri of the tool to convert
	 * @param String fileName the filename
	 * @return the real URL of the tool
	 */
	public URI convertUri(URI uri, String fileName);
	
	/**
	 * Get the job that retrieves the catalog categories
	 * @return the job
	 */
	public GetCatalogCategoriesJob getGetCatalogCategoriesJob();
	
	/**
	 * Does this catalog allow publish to happen
	 * @return true if so, false if not
	 */
	public boolean allowsPublish();

}
