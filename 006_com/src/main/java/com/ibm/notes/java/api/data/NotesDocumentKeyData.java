package com.ibm.notes.java.api.data;

import java.io.UnsupportedEncodingException;

import lotus.domino.Base;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;

/**
 * Data object that represents a Notes document in a view based on a key.  This 
 * data object contains a NotesViewData and a document key.  To open a document
 * from a view, the view must be opened and then view.getDocumentByKey() must 
 * be called.
 */

public class NotesDocumentKeyData extends NotesViewObjectData {
	
	// error message
	private static final String URL_ERR = "Cannot construct a NotesDocumentKeyData object with a Notes URL that does not have a document key.";
	private static final String ERR_NO_VIEW = "Cannot construct a NotesDocumentKeyData object with no view.";

	// the key of the document in its view
	private String documentKey;
	
	/**
	 * Constructs a NotesDocumentKeyData from the given Notes URL, which must have a document key and view.
	 * @param url
	 * @throws NotesException
	 */
	public NotesDocumentKeyData(String url) throws NotesException
	{
		super(url);
		NotesUrlParser parser = (NotesUrlParser)getParser();
		String documentKey = parser.getDocumentKey();
		if (documentKey == null)
		{
			throw new NotesException(4000, URL_ERR);
		}
		this.documentKey = documentKey;
		// Lookup by key needs a specific view, so data naming neither a view id nor a view name is
		// rejected.
		if (getViewData().getUnid() == null && getViewData().getName().equals(""))
		{
			throw new NotesException(4000, ERR_NO_VIEW);
		}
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
	 * Constructs a NotesDocumentKeyData from the given view data and document key.
	 * @param viewData
	 * @param documentKey
	 * @throws NotesException
	 */
	public NotesDocumentKeyData(NotesViewData viewData, String documentKey) throws NotesException
	{
		super(viewData);
		if (documentKey == null)
		{
			throw new NotesException(4000, NULL_ERR);
		}
		this.documentKey = documentKey;
		if (getViewData().getUnid() == null && getViewData().getName().equals(""))
		{
			throw new NotesException(4000, ERR_NO_VIEW);
		}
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
	 * Constructs a NotesDocumentKeyData from the given document.
	 * @param document
	 * @throws NotesException
	 */
	public NotesDocumentKeyData(Document document) throws NotesException
	{
		super(document);
		// The key comes from the document itself; a null key is refused because both the URL and
		// open() need it.
		String key = document.getKey();
		if (key == null)
		{
			throw new NotesException(4000, NULL_ERR);
		}
		this.documentKey = key;
		// The same view requirement applies when building from a live document.
		if (getViewData().getUnid() == null && getViewData().getName().equals(""))
		{
			throw new NotesException(4000, ERR_NO_VIEW);
		}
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
	 * Sets the base URL to the value determined from processing.
	 */
	protected void setBaseUrl() throws UnsupportedEncodingException 
	{
		String viewUrl = getViewData().getBaseUrl();
		String encodedKey = encode(this.documentKey);
		this.baseUrl = viewUrl + NOTES_PATH_SEPARATOR + encodedKey;
	}

	/**
	 * Returns the key of the document in its view.
	 */
	public String getDocumentKey() 
	{
		return this.documentKey;
	}

	/**
	 *  Returns a special Notes URL that opens the document by its key.
	 */
	public String getOpenUrl()
   {
      return getBaseUrl() + NOTES_COMMAND_SEPARATOR + "opendocumentbykey";
   }

	/**
	 * A document key data object equals another document key data object if it refers to the same
	 * document key in the same view in the same database.
	 */
	public boolean equals(Object object)
	{
		if (!(object instanceof NotesDocumentKeyData))
		{
			return false;
		}
		NotesDocumentKeyData key = (NotesDocumentKeyData)object;
		// Keys are compared case-sensitively here, whatever the view lookup itself does.
		if (key.getViewData().equals(this.getViewData()) && key.getDocumentKey().equals(this.documentKey))
		{
			return true;
		}
		else
		{
			return false;
		}	
	}

	/**
	 * Opens the document with the given session.
	 */
	public Document open(Session session) throws NotesException
	{
		try
		{
			View view = getViewData().open(session);
			// Returns the first document matching the key, or null when none matches; a null
			// result does not trigger the URL fallback.
			return view.getDocumentByKey(this.documentKey);
		}
		catch (NotesException e)
		{
			try
			{
				// Reached on any failure while opening the view or looking up the key.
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
				// A failure of the fallback is dropped, so the caller sees the original error.
				throw e;
			}
		}
	}

}
