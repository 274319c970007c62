package com.ibm.notes.java.api.data;

import java.io.UnsupportedEncodingException;

import lotus.domino.NotesException;

/**
 * Data object that represents a Notes frameset.
 */
public class NotesFramesetData extends NotesDatabaseObjectData {
	
	// error messages
	private static final String URL_ERR = "Cannote create a NotesFramesetData object from a URL that does not have a URL.";
	private static final String UNID_ERR = "The view parameter passed in must be a universal id.";
	
	// the name of the frameset
	private String name;
	// the universal id of the frameset
	private String unid;
	// the universal id of an optional view to show
	private String viewUnid;
	
	/**
	 * Parameter prefix used to pass the view universal id in a Notes URL used to open a frameset.
	 */
	private static final String VIEW_PARAMETER = "view=";

	/**
	 * Constructs a new frameset via a Notes URL.
	 * @param baseUrl
	 * @throws NotesException
	 */
	public NotesFramesetData(String baseUrl) throws NotesException
	{
		super(baseUrl);
		NotesUrlParser parser = (NotesUrlParser)getParser();
		String name = parser.getFramesetName();
		String unid = parser.getFramesetUnid();
		// Either a name or a universal id must be present; when both are, the name wins in the URL
		// and in equals().
		if (name == null && unid == null)
		{
			throw new NotesException(4000, URL_ERR);
		}
		this.unid = unid;
		this.name = name;
		// The view id parameter is optional and may be null.
		this.viewUnid = parser.getViewUnidParameterValue();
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
	 * Constructs a new frameset object with the given database data.  unidOrName can either be a
	 * universal id or a name -- the constructor checks to see if it looks like a universal id.
	 * @param dbData
	 * @param unidOrName
	 * @throws NotesException
	 */
	public NotesFramesetData(NotesDatabaseData dbData, String unidOrName) throws NotesException
	{
		super(dbData);
		if (unidOrName == null)
		{
			throw new NotesException(4000, NULL_ERR);
		}
		// A string shaped like a universal id is always stored as the id, never as the name, so
		// exactly one of the two is set.
		if (NotesUrlParser.isUniversalId(unidOrName))
		{
			this.unid = unidOrName;
		}
		else
		{
			this.name = unidOrName;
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
		String dbUrl = getDatabaseData().getBaseUrl();
		String unidOrName;
		// The name is preferred; the id is used only when there is no name.
		if (name == null)
		{
			unidOrName = encode(this.unid);
		}
		else
		{
			unidOrName = encode(this.name);
		}
		this.baseUrl = dbUrl + NOTES_PATH_SEPARATOR + unidOrName;
	}
	
	/**
	 * Returns the name of the frameset.
	 */
	public String getName() 
	{
		return this.name;
	}
	
	/**
	 * Returns the universal id of the frameset.
	 */
	public String getFramesetUnid()
	{
		return this.unid;
	}

	/**
	 * Returns a NotesViewData to display in the frameset when it is opened, or null if there is none.
	 */
	public NotesViewData getViewData() throws NotesException
	{
		if (this.viewUnid == null)
		{
			return null;
		}
		return new NotesViewData(getDatabaseData(), this.viewUnid);
	}
	
	/**
	 * A NotesFramesetData data object equals another NotesFramesetData data object if it refers to the 
	 * same frameset in the same database.
	 */
	public boolean equals(Object object)
	{
		if (!(object instanceof NotesFramesetData))
		{
			return false;
		}
		NotesFramesetData frameset = (NotesFramesetData)object;
		// The other object's name decides which field is compared, so a name-based and an id-based
		// object for the same frameset are unequal.
		if (frameset.getName() != null)
		{
			if (frameset.getDatabaseData().equals(this.getDatabaseData()) && frameset.getName().equals(this.name))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			if (frameset.getDatabaseData().equals(this.getDatabaseData()) && frameset.getFramesetUnid().equals(this.unid))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	/**
	 * Returns a special Notes URL that opens the frameset.
	 */
	public String getOpenUrl()
	{
		try
		{
			// The stored view id comes from the parser, not through isUniversalId(); if it fails
			// that check, the URL without a view parameter is returned.
			return getOpenUrl(this.viewUnid);
		}
		catch (NotesException e)
		{
			return getBaseUrl() + NOTES_COMMAND_SEPARATOR + "openframeset";
		}
	}
	
	/**
	 * Returns a Notes URL that opens the frameset with the given view unid.
	 * @param viewUnid
	 * @throws NotesException if viewUnid is not a universal id
	 */
	public String getOpenUrl(String viewUnid) throws NotesException
	{
		// A null view id is allowed and simply leaves out the parameter.
		if (viewUnid != null && !NotesUrlParser.isUniversalId(viewUnid))
		{
			throw new NotesException(4000, UNID_ERR);
		}
		String url = getBaseUrl() + NOTES_COMMAND_SEPARATOR + "openframeset";
		if (viewUnid != null)
		{
			try
			{
				url += NOTES_PARAMETER_SEPARATOR + VIEW_PARAMETER + encode(viewUnid);
			}
			catch (UnsupportedEncodingException e)
			{
				// The raw id is used only if UTF-8 encoding fails.
				url += NOTES_PARAMETER_SEPARATOR + VIEW_PARAMETER + viewUnid;
			}
		}
		return url;
	}
	
	/**
	 * Returns a Notes URL that opens the frameset using the view in the given viewData.
	 * @param viewData
	 * @throws NotesException
	 */
	public String getOpenUrl(NotesViewData viewData) throws NotesException
	{
		// viewData must be non-null; a view data without an id gives the URL without a view
		// parameter.
		return getOpenUrl(viewData.getUnid());
	}
}
