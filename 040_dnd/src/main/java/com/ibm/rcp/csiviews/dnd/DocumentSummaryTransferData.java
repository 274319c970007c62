/*
 * Holds the fields a document-summary drag carries: folder key, database URL, replica ID, database
 * name, server name, note IDs, column values, an external flag, owner name and instance date.
 * DocumentSummaryTransfer reads the getters to write its byte stream and rebuilds an instance with
 * the ten-argument constructor, passing null for the server name. Note IDs and columns are each
 * stored as one string joined by DS_DELIMITER and split lazily on first request.
 */
package com.ibm.rcp.csiviews.dnd;

import com.ibm.csi.IServiceFactory;
import com.ibm.csi.keys.IFolderKey;

import java.util.Date;

/**
 * Bean class - contains the transferred data
 */
public class DocumentSummaryTransferData 
{
	
	private String m_folderKey = null;
    private String m_replicaID = null;
    private String m_databaseName = null;
    private String m_serverName = null;
    private String m_databaseURL = null;
    private String m_noteIDs = null;
    /**
     * Cache filled by the first getNoteIDList call; nothing resets it, which holds because
     * m_noteIDs has no setter.
     */
    private String[] m_noteIDList = null;
    private String m_noteColumns = null;
    private String[] m_noteColumnsList = null;
	private boolean  m_isExternalDocumentSummary = false; 
	private String m_ownerName = null;
	private Date m_instanceDate = null;
	/**
	 * String.split treats this as a regular expression; it has no metacharacters, so it matches
	 * literally.
	 */
	public static final String DS_DELIMITER = "!D!"; //$NON-NLS-1$

	public  DocumentSummaryTransferData(String folderKey, String databaseURL, String replicaID, String databaseName, 
		String serverName, String noteIDs, String noteColumns) 	
	{
		// Delegating to the two-argument constructor first sets note IDs and columns to empty
		// strings. These are then overwritten, so null arguments still end up null.
		this( folderKey, databaseURL );
		m_replicaID = replicaID;
		m_databaseName = databaseName;
		m_serverName = serverName;
		m_noteIDs = noteIDs;
		m_noteColumns = noteColumns;
	}

	public DocumentSummaryTransferData( String folderKey, String databaseURL ) 
	{
		m_folderKey = folderKey;
	    m_databaseURL = databaseURL;
	    // Empty rather than null, so getNoteIDList yields a one-element array holding an empty
	    // string.
	    m_noteIDs = ""; //$NON-NLS-1$
	    m_noteColumns = ""; //$NON-NLS-1$
	}

	/**
	 * Unlike the two-argument form, this keeps null note IDs or columns, and the list getters then
	 * return null.
	 */
	public DocumentSummaryTransferData(String folderKey, String databaseURL, String noteIDs, String noteColumns) 
	{
		m_folderKey = folderKey;
		m_databaseURL = databaseURL;
		m_noteIDs = noteIDs;
		m_noteColumns = noteColumns;
	}
	
	public DocumentSummaryTransferData(String folderKey, String databaseURL, String replicaID, String databaseName, 
			String serverName, String noteIDs, String noteColumns, 
			boolean isExternalDocumentSummary, String ownerName, Date instanceDate) 
	{
		this(folderKey, databaseURL, replicaID, databaseName, 
				serverName, noteIDs, noteColumns);

		m_isExternalDocumentSummary = isExternalDocumentSummary;
		m_ownerName = ownerName;
		m_instanceDate = instanceDate;			
	}

	public String getFolderKey()
	{
		return m_folderKey;
	}

	public IFolderKey getFolderKey( IServiceFactory serviceFactory )
	{
		IFolderKey k = null;

		try
		{
			// Parses the stored key string through the factory; an IllegalArgumentException from a
			// malformed key becomes a null result.
			k = (IFolderKey)serviceFactory.createKey(IFolderKey.class, m_folderKey);
		}
		catch (IllegalArgumentException e)
		{
			k = null;
		}

		return k;
	}
	
	public String getDatabaseName()
	{
		return m_databaseName;
	}

	public String getReplicaID()
	{
		return m_replicaID;
	}

	public String getServerName()
	{
		return m_serverName;
	}

	public String getDatabaseURL()
	{
		return m_databaseURL;
	}

	public void setDaseURL(String databaseURL)
	{
		m_databaseURL = databaseURL;
	}
	
	public String getNoteIDs()
	{
		return m_noteIDs;
	}

	public String[] getNoteIDList()
	{
		if (m_noteIDList == null && m_noteIDs != null) {
			// Example: "12!D!34!D!" splits to ["12", "34"], because split drops trailing empty
			// entries.
			m_noteIDList = m_noteIDs.split(DS_DELIMITER); 
		}
		return m_noteIDList;
	}

	public String[] getNoteColumnsList()
	{		
		if (m_noteColumnsList == null && m_noteColumns != null) {
			m_noteColumnsList = m_noteColumns.split(DS_DELIMITER);
		}
		return m_noteColumnsList;
	}
	
	public String getNoteColumns()
	{
		return m_noteColumns;
	}
	
	public boolean isExternalDocumentSummary()
	{
		return m_isExternalDocumentSummary;
	}

	public String getOwnerName()
	{
		return m_ownerName;
	}

	public Date getInstanceDate()
	{
		return m_instanceDate;
	}

	public void setInstanceDate( Date instanceDate )
	{
		m_instanceDate = instanceDate;
	}
}
