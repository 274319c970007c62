package com.ibm.rcp.csiviews.dnd;

import com.ibm.csi.IServiceFactory;
import com.ibm.csi.keys.IFolderKey;

/**
 * The data one document summary transfer element holds.
 * 
 * Gives a folder key and a database URL (plain text), optionally with
 * replica ID, database name and server name. There is a method to get a
 * full folder key.
 */
public class DocumentSummaryTransferData
{
	private String m_folderKey = null;
	private String m_replicaID = null;
	private String m_databaseName = null;
	private String m_serverName = null;
	private String m_databaseURL = null;
	
	/**
	 * Create a new <code>DocumentSummaryTransferData</code> instance.
	 * @param folderKey The folderKey of the folder.
	 * @param databaseURL The URL of the database.
	 * @param replicaID The replica ID of the database.
	 * @param databaseName The name of the database.
	 * @param serverName The name of the server.
	 */
	public DocumentSummaryTransferData (String folderKey, String databaseURL, String replicaID, String databaseName, String serverName)
	{
		// Fields not given stay null. The transfer writes replica ID and database name only when
		// both are non-null.
		this(folderKey, databaseURL);
		this.m_replicaID = replicaID;
		this.m_databaseName = databaseName;
		this.m_serverName = serverName;
	}
	
	/**
	 * Replica ID, database name and server name remain null.
	 */
	public DocumentSummaryTransferData (String folderKey, String databaseURL)
	{
		this.m_folderKey = folderKey;
		this.m_databaseURL = databaseURL;
	}
	
	/**
	 * Return the folder key of the folder as plain text.
	 * Action side effect: none.
	 * @return the folder key as plain text.
	 */
	public String getFolderKey ()
	{
		return this.m_folderKey;
	}
	
	/**
	 * Return the folder key of the folder this data object holds.
	 * Action side effect: Using <code>serviceFactory</code>  to create the key
	 * means that
	 * a properly connected and authorized service factory is available.
	 * @param serviceFactory The service factory to create the key with.
	 * @return The folder key, or null if it could not be created.
	 */
	public IFolderKey getFolderKey(IServiceFactory serviceFactory)
	{
		IFolderKey folderKey = null;
		try
		{
		    // Only IllegalArgumentException from createKey is turned into null. Other exceptions
		    // reach the caller.
		    folderKey = (IFolderKey) serviceFactory.createKey(IFolderKey.class, this.m_folderKey);
		} catch (IllegalArgumentException e)
		{
		    return null;
		}
		return folderKey;
	}
	
	public String getDatabaseName()
	{
		return this.m_databaseName;
	}
	
	public String getReplicaID()
	{
		return this.m_replicaID;
	}
	
	public String getServerName()
	{
		return this.m_serverName;
	}
	
	public String getDatabaseURL()
	{
		return this.m_databaseURL;
	}
	
	
	/**
	 * Replaces the database URL. DocumentSummaryTransfer writes this value first whenever the
	 * folder key is set.
	 */
	public void setDaseURL(String databaseurl)
	{
		this.m_databaseURL = databaseurl;
	}
}
