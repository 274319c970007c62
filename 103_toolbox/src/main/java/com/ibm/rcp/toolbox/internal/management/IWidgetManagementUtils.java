package com.ibm.rcp.toolbox.internal.management;

import com.ibm.rcp.toolbox.admin.ToolDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * Utility interface for widget management
 */
public interface IWidgetManagementUtils {

	/**
	 * used to report any failure that may have occurred during content validation in the replica operations.
	 * 
	 * @param badWidgets
	 * @param downloaded
	 */
	public void reportFailedInstalls(Map<String, Integer> badWidgets, Map<String, ToolDescriptor> downloaded);

	/**
	 * used to identify if the host is using Windows
	 * 
	 * @return true if we are on windows
	 */
	public boolean isRunningOnWindows();
	
	/**
	 * used to identify if local replicas are on
	 * 
	 * @return true if local replicas are enabled
	 */
	public boolean useLocalReplica();
	
	/**
	 * used to get the resolved url for the combination of catalog id and scope
	 * 
	 * @param id
	 * @return
	 */
	public String getWidgetUrlsForCatalogAndScope(String id);
	
	/**
	 * used to set the resolved URL for a specific catalog and scope combination
	 * 
	 * @param id
	 * @param urls a json string of replica URLs
	 */
	public void setWidgetUrlsForCatalogAndScope(String id, String urls);
	
	/**
	 * used to get the modified date for the server replica or catalog document
	 * 
	 * @param id
	 * @return
	 */
	public String getWidgetAttachmentModifiedDate(String id);	
	
	/**
	 * used to set the attachment modified date for the server replica or catalog document
	 * 
	 * @param id
	 * @param date
	 */
	public void setWidgetAttachmentModifiedDate(String id, String date);
	
	/**
	 * used to get the file for the provided URL (or <code>null</code> if one can't be found)
	 * considering each replicas local cache location for the file
	 * 
	 * @param fileUrl
	 * @return
	 */
	public File getLocalFile(String fileUrl);
	
	/**
	 * used to create a file on disk based on provided stream data.  The data is not intended
	 * to be copied just to create a location to cache it in the local replica
	 * 
	 * @param in
	 * @param url
	 * @return
	 * @throws IOException
	 */
	public File createFileFromStream(InputStream in, URL url) throws IOException;
	
	/**
	 * used to get the scope of the document that has the id URL
	 * 
	 * @param id
	 * @return
	 */
	public String getScope(String id);
	
	/**
	 * used to delete widget data based on their url
	 * 
	 * @param urls
	 * @param preserveSignedWidgets
	 * @return
	 */
	public String[] removeItemsByUrl(String[] urls, boolean preserveSignedWidgets);
	
	/**
	 * used to remove the data associted with a widget
	 * 
	 * @param widgetIds
	 */
	public void removeItemsByWidgetId(String[] widgetIds);
	
	/**
	 * used to add new data to the database
	 * 
	 * @param tag
	 * @param jsonString
	 * @param location
	 * @param desc
	 * @param category
	 */
	public int load(String tag, String jsonString, String location, ToolDescriptor desc, String category);

	/**
	 * used to initialize the widget store
	 */
	public void initWidgetStore();
	
	/**
	 * used to register the replica(s) in a catalog replica to listen for installs failing or needing to update themselves
	 * 
	 */
	public void addTransactionListener(Object obj);
	
	/**
	 * used to notify a set of listeners that a event has occurred
	 * 
	 * @param id
	 * @param eventType
	 */
	public void fireEvent(String id, String eventType);

	/**
	 * used to trigger the chain of directives for a catalog event
	 * 
	 * @param string
	 * @param oldValue
	 * @param newValue
	 * @param transacted 
	 */
	public void fireDataStoreEvent(String string, Object oldValue,
			Object newValue, boolean transacted);

	/**
	 * used to get the replica id
	 * 
	 * @return
	 */
	public String getCatalogReplicaId();

	/**
	 * used to start up the update on the server
	 */
	public void runWidgetUpdate();

	/**
	 * used to get the categories to be hidden from an organization's catalog policy
	 * 
	 * @return
	 */
	public String getCatalogManagedCategories();

	/**
	 * used to get the categories the users has chosen to hide in the palette
	 * 
	 * @return
	 */
	public String getUserSelectedCategories();

	/**
	 * used to see what category names the user want to have hidden from them
	 * 
	 * @param widgetCategories
	 */
	public void setUserSelectedCategories(String widgetCategories);

	/**
	 * used to get a list of all the preference names for widget management
	 * 
	 * @return
	 */
	public String[] getAllWidgetManagementPreferenceNames();

	/**
	 * used to get the value set for a requested preference key
	 * 
	 * @param string
	 * @return
	 */
	public String getWidgetManagementPreference(String string);
	
	/**
	 * used to persist a preference
	 * 
	 * @param key
	 * @param value
	 */
	public void setWidgetManagementPreference(String key, String value);

	/**
	 * used to remove a set of manager URLs from the management replica
	 * 
	 * @param managerUrls
	 */
	public void removeManagerUrlTags(String[] managerUrls);

	/**
	 * used to remove all manager Urls from the manager replica
	 * 
	 */
	public void removeAllManagerUrls();

	/**
	 * used to check whether the widget with the given id is trusted
	 * 
	 * @param id
	 * @return
	 */
	public boolean isWidgetTrusted(String id);

	/**
	 * used to identify widgets based on the policy's management URLs
	 * 
	 * @param jsonStringManagedWidgetUrls
	 */
	public void setPolicyControlledWidgetUrls(String jsonStringManagedWidgetUrls);
	
	/**
	 * used to call the registered validator for the widget datastore or do a direct validate if its not a serverside replica
	 */
	public void callWidgetDataStoreValidator();

	/**
	 * used to get the installation state of the given widget within
	 * the backing datastore (or false if not applicable)
	 * 
	 * @param widgetId
	 * @return
	 */
	public boolean isWidgetInstalled(String widgetId);
	
}
