package com.ibm.notes.java.api.data;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import lotus.domino.Base;
import lotus.domino.Database;
import lotus.domino.Form;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * Data object that represents a Notes form.
 */
public class NotesFormData extends NotesDatabaseObjectData {
		
	// error messages
	private static final String URL_ERR = "Cannot create a NotesFormData object from a URL that does not have a form.";

	// name of the form
	private String name;

	/**
	 * this map contains items whose values will be preloaded into the document if 
	 * the form is used to compose a new document
	 */
	private Map items;
		
	/**
	 * Creates a new form data from a special-case Notes URL.
	 * @param baseUrl
	 * @throws NotesException
	 */
	public NotesFormData(String baseUrl) throws NotesException
	{
		// The parent constructors take the database data from the URL; a form name must also be
		// present.
		super(baseUrl);
		NotesUrlParser parser = (NotesUrlParser)getParser();
		String name = parser.getFormName();
		if (name == null)
		{
			throw new NotesException(4000, URL_ERR);
		}
		this.name = name;
		// create a new HashMap in case this form is used to compose a new document
		this.items = new HashMap();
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
	 * Creates new the form with the given database data and name.
	 * @param dbData
	 * @param name
	 * @throws NotesException
	 */
	public NotesFormData(NotesDatabaseData dbData, String name) throws NotesException
	{
		super(dbData);
		if (name == null)
		{
			throw new NotesException(4000, NULL_ERR);
		}
		this.name = name;
		// Each form starts with its own empty compose map, never a shared one.
		this.items = new HashMap();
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
	 * Constructs a NotesData object from a live form.  
	 */
	public NotesFormData(Form form) throws NotesException
	{
		super(form);
		// The live form's URL, minus any command, is used as it is, so setBaseUrl() is not called
		// here.
		this.baseUrl = removeCommandAndParams(form.getNotesURL());
		this.name = form.getName();
		// create a new HashMap in case this form is used to compose a new document
		this.items = new HashMap();
	}

	/**
	 * Sets the base URL to the value determined from processing.
	 */
	protected void setBaseUrl() throws UnsupportedEncodingException 
	{
		String dbUrl = getDatabaseData().getBaseUrl();
		String encodedName = encode(this.name);
		this.baseUrl = dbUrl + NOTES_PATH_SEPARATOR + encodedName;
	}
	
	/**
	 * Returns the name of the form.
	 */
	public String getName() 
	{
		return this.name;
	}

	/**
	 * Returns the map of items whose values will be preloaded into the form when it is opened.
	 */
	public Map getComposeItems()
	{
		// The live map is returned; changes made through it affect equals() and what is preloaded.
		return this.items;
	}
	
	/**
	 * Adds an item to the list of items to preload when opening the form.  The item will 
	 * be loaded as a field when the form is opened to compose a new document.
	 * @param name
	 * @param value
	 * @return the previous value of the item, or null
	 */
	public Object addComposeItem(String name, Object value)
	{
		return this.items.put(name, value);
	}
	
	/**
	 * Removes an item from the list of items to preload to the form when it is opened.
	 * @param name
	 * @return the removed value, or null
	 */
	public Object removeComposeItem(String name)
	{
		return this.items.remove(name);
	}
	
	/**
	 * A form data object equals another form data object if it refers to the same
	 * form and has the same items to preload when the form is opened.
	 */
	public boolean equals(Object object)
	{
		if (!(object instanceof NotesFormData))
		{
			return false;
		}
		NotesFormData form = (NotesFormData)object;
		// Compose items take part, so the same form with different preload values is unequal.
		if (form.getDatabaseData().equals(this.getDatabaseData()) && 
				form.getName().equals(this.name) && form.getComposeItems().equals(this.items))
		{
			return true;
		}
		else
		{
			return false;
		}	
	}
	
	/**
	 * Returns a special Notes URL that opens the form.
	 */
	public String getOpenUrl()
	{
		// The compose items are not added to this URL.
		return getBaseUrl() + NOTES_COMMAND_SEPARATOR + "openform";
	}
	
	/**
	 * Opens the form with the given session.  If opening it from its database fails,
	 * the form's Notes URL is resolved instead.
	 */
	public Form open(Session session) throws NotesException
	{
		try
		{
			Database database = getDatabaseData().open(session);
			// getForm() returns null when no form has that name; that null is returned rather than
			// treated as a failure.
			return database.getForm(name);
		}
		catch (NotesException e)
		{
			try
			{
				// Any failure opening the database falls back to resolving the form's open URL.
				Base base = session.resolve(getOpenUrl());
				if (base instanceof Form)
				{
					return (Form)base;
				}
				else
				{
				    if (base != null)
				    {
				        base.recycle();
				    }
				    // if the base is not a form, throw the original exception
				    throw e;
				}
			}
			catch (NotesException e2)
			{
				// If resolving fails too, the original exception is rethrown.
				throw e;
			}
		}
	}


}
