package com.ibm.notes.java.api.data;

import java.io.UnsupportedEncodingException;

import lotus.domino.Base;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * Data object that represents a Notes document in a view.  This data object contains a NotesViewData
 * and a universal id.  To open the document, its database is opened and then 
 * database.getDocumentByUNID() is called.
 */
public class NotesDocumentData extends NotesViewObjectData {
	
	// error message
	private static final String URL_ERR = "Cannot construct a NotesDocumentData object from a URL without a document.";

	// universal id of the document
	private String unid;
	
	/**
	 * Constructs a NotesDocumentData from the given Notes URL, which must have a document universal id.
	 * @param url
	 * @throws NotesException
	 */
	public NotesDocumentData(String url) throws NotesException
	{
		// The parent constructors parse the view and database from the URL; the document id must
		// also be present.
		super(url);
		NotesUrlParser parser = (NotesUrlParser)getParser();
		String unid = parser.getDocument();
		if (unid == null)
		{
			throw new NotesException(4000, URL_ERR);
		}
		this.unid = unid;
		try
		{
			// Built only after the id is set, because the URL is the view URL, then "/", then the
			// encoded id.
			setBaseUrl();
		}
		catch (UnsupportedEncodingException e)
		{
			throw new NotesException(4000, ENCODE_ERR, e);
		}		
	}

	/**
	 * Constructs a NotesDocumentData from the given view data and the universal id of 
	 * the document in the view.
	 * @param viewData
	 * @param unid
	 * @throws NotesException
	 */
	public NotesDocumentData(NotesViewData viewData, String unid) throws NotesException
	{
		super(viewData);
		if (unid == null)
		{
			throw new NotesException(4000, NULL_ERR);
		}
		this.unid = unid;
		try
		{
			setBaseUrl();
		}
		catch (UnsupportedEncodingException e)
		{
			throw new NotesException(4000, ENCODE_ERR, e);
		}		
	}

	/**
	 * Constructs a NotesDocumentData from the given database data and document universal id,
	 * using a view with an empty name.
	 * @param dbData
	 * @param unid
	 * @throws NotesException
	 */
	public NotesDocumentData(NotesDatabaseData dbData, String unid) throws NotesException
	{
		// The view has an empty name; open() still finds the document by universal id through its
		// database.
		this(new NotesViewData(dbData, ""), unid);
	}
	
	/**
	 * Constructs a NotesData object from a live document in a view.  
	 * @param document
	 * @throws NotesException
	 */
	public NotesDocumentData(Document document) throws NotesException
	{
		super(document);
		// The document's own Notes URL, minus any command, replaces the built one, so setBaseUrl()
		// is not called.
		this.baseUrl = removeCommandAndParams(document.getNotesURL());
		String unid = document.getUniversalID();
		// getUniversalID() returned null
		if (unid == null)
		{
			throw new NotesException(4000, NULL_ERR);
		}
		this.unid = unid;
	}

	/**
	 * Sets the base URL to the value determined from processing.
	 */
	protected void setBaseUrl() throws UnsupportedEncodingException 
	{
		String viewUrl = getViewData().getBaseUrl();
		String encodedUnid = encode(this.unid);
		this.baseUrl = viewUrl + NOTES_PATH_SEPARATOR + encodedUnid;
	}
	
	/**
	 * Returns the universal id of the document.
	 */
	public String getUnid() 
	{
		return this.unid;
	}

	/**
	 * A document data object equals another document data object if it refers to the same document in the
	 * same view in the same database.
	 */
	public boolean equals(Object object)
	{
		if (!(object instanceof NotesDocumentData))
		{
			return false;
		}
		NotesDocumentData document = (NotesDocumentData)object;
		// The view data is compared, so the same document reached through two views is unequal.
		if (document.getViewData().equals(this.getViewData()) && document.getUnid().equals(this.unid))
		{
			return true;
		}
		else
		{
			return false;
		}	
	}

	/**
	 * Returns a special Notes URL that opens the document.
	 */
	public String getOpenUrl()
	{
		return (getBaseUrl() + NOTES_COMMAND_SEPARATOR + "opendocument");
	}

	/**
	 * Returns a special Notes URL that edits the document.
	 */
	public String getEditUrl()
	{
		return (getBaseUrl() + NOTES_COMMAND_SEPARATOR + "editdocument");
	}

	/**
	 * Opens the document with the given session.  If opening it from its database fails,
	 * the document's Notes URL is resolved instead.
	 */
	public Document open(Session session) throws NotesException
	{
		try
		{
			// Opening through the database uses only the universal id; the view plays no part.
			Database database = getViewData().getDatabaseData().open(session);
			return database.getDocumentByUNID(getUnid());
		}
		catch (NotesException e)
		{
			try
			{
				// Any failure of the first attempt, including failing to open the database, falls
				// back to resolving the URL.
				Base base = session.resolve(getOpenUrl());
				if (base instanceof Document)
				{
					return (Document)base;
				}
				else
				{
				    if (base != null)
				    {
				        base.recycle();
				    }
				    // if the base is not a document, throw the original exception
				    throw e;
				}
			}
			catch (NotesException e2)
			{
				// If resolving also fails, the first exception is reported and the second is
				// dropped.
				throw e;
			}
		}
	}

}
