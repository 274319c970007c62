package com.ibm.rcp.csiviews.offline;

import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore;

import java.util.Map;

/**
 * Represents an offline provider that stores and removes documents
 * in an offline data store.
 */
public interface IOfflineProvider
{
	/**
	 * Get the database name of this offline provider
	 */
	public String getDatabaseName();

	/**
	 * Set the database name for this offline provider
	 * @param dbName
	 */
	public void setDatabaseName(String dbName);

	/**
	 * Get the server name of this offline provider
	 */
	public String getServerName();

	/**
	 * Set the server name for this offline provider
	 * @param serverName
	 */
	public void setServerName(String serverName);

	/**
	 * Get the date separator used by this implementation
	 */
	public String getDateSep();

	/**
	 * Get the date format used by this implementation
	 */
	public String getDateFormat();

	/**
	 * Get the date/time format used by this implementation
	 */
	public String getDateTimeFormat();

	/**
	 * Get the short time format used by this implementation
	 */
	public String getShortTimeFormat();

	/**
	 * Get the AM/PM symbols used by this implementation
	 */
	public String[] getAmPmSymbols();

	/**
	 * Get the session used by the offline methods.  The type of the
	 * returned object depends on the implementation.
	 */
	public Object getSession();
	
	/**
	 * Dispose the session used by the offline methods.
	 */
	public void disposeSession();
	
	/**
	 * Saves documents to the offline data store.
	 *
	 * @param dbName	The database name
	 * @param viewName	The view name
	 * @param profile	The document listing profile
	 * @param itemMap	Map of item values
	 */
	public void saveDocuments(String dbName,
			String viewName,
			BaseDocumentListingProfile profile,
			Map itemMap);
	
	/**
	 * Deletes all the documents from the offline data store.
	 *
	 * @param dbName	The database name
	 * @param viewName	The view name
	 * @param store	The external runtime document store
	 */
	public void deleteAllDocuments(String dbName, 
			String viewName, 
			IExternalRuntimeDocumentStore store); 
}
