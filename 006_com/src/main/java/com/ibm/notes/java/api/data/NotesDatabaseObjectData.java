package com.ibm.notes.java.api.data;

import lotus.domino.Form;
import lotus.domino.NotesException;
import lotus.domino.View;

/**
 * A NotesData object that is a child of a database and requires data about its database to exist.
 */
/* package */ abstract class NotesDatabaseObjectData extends NotesData {
	
	// data about the database the object belongs to -- the object is fully default-constructible
	// without this object, which is why it might be null
	private NotesDatabaseData databaseData;
		
	/**
	 * The parsed file path is preferred; the replica id is used only when the path is absent.
	 */
	protected NotesDatabaseObjectData(String baseUrl) throws NotesException
	{
		super(baseUrl);
		NotesUrlParser parser = (NotesUrlParser)getParser();
		// create the database data from the parsed URL
		if (parser.getFilePath() == null)
		{
			this.databaseData = new NotesDatabaseData(parser.getServer(), parser.getReplicaId());
		}
		else
		{
			this.databaseData = new NotesDatabaseData(parser.getServer(), parser.getFilePath());
		}
	}
	
	/**
	 * Creates a new object that is the child of the database represented by the given
	 * NotesData object.
	 * @param databaseData
	 * @throws NotesException
	 */
	protected NotesDatabaseObjectData(NotesDatabaseData databaseData) throws NotesException
	{
		super();
		if (databaseData == null)
		{
			// Child objects always need their database; only the no-argument constructor leaves it
			// null.
			throw new NotesException(4000, NULL_ERR);
		}
		this.databaseData = databaseData;
	}
	
	protected NotesDatabaseObjectData()
	{
		super();
	}
	
	/**
	 * Creates a new NotesDatabaseObjectData from the given view.
	 */
	protected NotesDatabaseObjectData(View view) throws NotesException
	{
		super();
		if (view == null)
		{
			throw new NotesException(4000, NULL_ERR);
		}
		// The database data is taken from the view's live parent, so its base URL comes from that
		// database's own Notes URL.
		this.databaseData = new NotesDatabaseData(view.getParent());
	}
	
	/**
	 * Creates a new NotesDatabaseObjectData from the given form.
	 */
	protected NotesDatabaseObjectData(Form form) throws NotesException
	{
		super();
		if (form == null)
		{
			throw new NotesException(4000, NULL_ERR);
		}
		this.databaseData = new NotesDatabaseData(form.getParent());
	}
	
	/**
	 * Returns the database data for the object, which may be null.
	 */
	public NotesDatabaseData getDatabaseData()
	{
		return this.databaseData;
	}
	
}
