package com.ibm.notes.java.api.data;

import java.io.UnsupportedEncodingException;

import lotus.domino.Base;
import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * Data object representing a Domino database.
 */

public class NotesDatabaseData extends NotesData {

	// error messages
	private static final String OPEN_ERR = "Could not open database with given session.";
	private static final String REPLICA_ERR = " is not a valid replica id.";
	private static final String PATH_REPLICA_ERR = "The file path and replica id cannot both be null.";
	
	// the name of the Domino server the database resides on
	private String server;
	// the file path the database resides at
	private String filePath;
	// the replica id of the database
	private String replicaId;
	// title if it should be displayed
	private String title;

	/**
	 * Constructs a new NotesDatabaseData from the given parameters.  filePathOrReplicaId is checked to see
	 * whether it's a file path or a replica id.  If it looks like a replica id, it must be a replica id.
	 */
	public NotesDatabaseData(String server, String filePathOrReplicaId) throws NotesException
	{
		// The server and one of file path or replica id are required, because setBaseUrl() encodes
		// them.
		super();
		if (server == null || filePathOrReplicaId == null)
		{
			throw new NotesException(4000, NULL_ERR);
		}
		this.server = server;
		
		// if filePathOrReplicaId is a replica ID, set it as replicaId
		// otherwise, set it as filePath
		if (NotesUrlParser.isReplicaId(filePathOrReplicaId))
		{
			this.replicaId = filePathOrReplicaId;
		}
		else
		{
			this.filePath = filePathOrReplicaId;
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
	 * Constructs a new NotesDatabaseData from the given parameters.  replicaId and filePath 
	 * cannot both be null, and replicaId must be a valid replica id.  If a replica id is set, it is
	 * used in the base URL; otherwise the file path is used.
	 * @param server
	 * @param filePath
	 * @param replicaId
	 * @param title
	 * @throws NotesException
	 */
	public NotesDatabaseData(String server, String filePath, String replicaId, String title) throws NotesException
	{
		super();
		if (server == null)
		{
			throw new NotesException(4000, NULL_ERR);
		}
		// At least one of the two must be given, so that setBaseUrl() has a path or an id to
		// encode.
		if (filePath == null && replicaId == null)
		{
			throw new NotesException(4000, NULL_ERR);
		}
		// check the replica id anyway
		if (replicaId != null && !NotesUrlParser.isReplicaId(replicaId))
		{
			throw new NotesException(4000, replicaId + REPLICA_ERR);
		}
		this.server = server;
		this.filePath = filePath;
		this.replicaId = replicaId;
		// The title is stored but never becomes part of the base URL.
		this.title = title;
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
	 * Constructs a new NotesDatabaseData from the given parameters.  filePathOrReplicaId is checked to see
	 * whether it's a file path or a replica id.  If it looks like a replica id, it must be a replica id.
	 */
	public NotesDatabaseData(String server, String filePathOrReplicaId, String title) throws NotesException
	{
		// The title is set after the delegated constructor has built the base URL, which does not
		// include it.
		this(server, filePathOrReplicaId);
		this.title = title;
	}

	/**
	 * Constructs a new NotesDatabaseData from the given Notes URL.  
	 */
	public NotesDatabaseData(String baseUrl) throws NotesException
	{
		super(baseUrl);
		// Any of the parsed values may be null; setBaseUrl() then prefers the replica id to the
		// file path.
		NotesUrlParser parser = (NotesUrlParser)getParser();
		this.server = parser.getServer();
		this.replicaId = parser.getReplicaId();
		this.filePath = parser.getFilePath();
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
	 * Constructs a new NotesData object from a live, open database.  
	 */
	public NotesDatabaseData(Database database) throws NotesException
	{
		super();
		// The live database's own Notes URL is kept, minus any command, rather than rebuilt from
		// server and path.
		this.baseUrl = removeCommandAndParams(database.getNotesURL());
		this.server = database.getServer();
		this.filePath = database.getFilePath();
		this.replicaId = database.getReplicaID();
		this.title = database.getTitle();
	}
	
	/**
	 * Sets the base URL to the value determined from processing.
	 */
	protected void setBaseUrl() throws UnsupportedEncodingException 
	{
		String theServer = encode(this.server);
		String thePathOrId;
		if (this.replicaId == null)
		{
			thePathOrId = encode(this.filePath);
		}
		else
		{
			thePathOrId = encode(this.replicaId);
		}
		this.baseUrl = NOTES_PROTOCOL + theServer + NOTES_PATH_SEPARATOR + thePathOrId;
	}
	
	/**
	 * Returns the name of the database's server.
	 */
	public String getServer() 
	{
		return this.server;
	}

	/**
	 * Returns the file path of the database.
	 * @return the filePath, may be null
	 */
	public String getFilePath() 
	{
		return this.filePath;
	}

	/**
	 * Sets the path of the database on its server.
	 * @param filePath
	 * @throws NotesException if filePath and replicaId are both set to null
	 */
	public void setFilePath(String filePath) throws NotesException 
	{
		// Clearing the path is refused only while no replica id is set, so at least one of the two
		// stays non-null.
		if (filePath == null && this.replicaId == null)
		{
			throw new NotesException(4000, PATH_REPLICA_ERR);
		}
		this.filePath = filePath;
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
	 * Returns the replica id of the database, which may be null.
	 */
	public String getReplicaId() 
	{
		return this.replicaId;
	}

	/**
	 * Sets the replica id.
	 * @param replicaId
	 * @throws NotesException if replicaId is not formatted correctly
	 */
	public void setReplicaId(String replicaId) throws NotesException 
	{
		if (replicaId == null && this.filePath == null)
		{
			throw new NotesException(4000, PATH_REPLICA_ERR);
		}
		// A null value is accepted only while a file path remains; a non-null value must pass the
		// format check.
		if (replicaId != null)
		{
			// check the format of the replica id
			if (!NotesUrlParser.isReplicaId(replicaId))
			{
				throw new NotesException(4000, replicaId + REPLICA_ERR);
			}	
		}
		this.replicaId = replicaId;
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
	 * @return Returns the title.
	 */
	public String getTitle() 
	{
		return this.title;
	}

	/**
	 * @param title The title to set.
	 */
	public void setTitle(String title) 
	{
		this.title = title;
	}

	/**
	 * A NotesDatabaseData is equal to another NotesDatabaseData if it's referring to the same database.
	 * @param object
	 * @return true if this object is the same as object
	 */
	public boolean equals(Object object)
	{
		if (!(object instanceof NotesDatabaseData))
		{
			return false;
		}
		NotesDatabaseData database = (NotesDatabaseData)object;
		// The servers must match exactly, case included, before paths or ids are compared.
		if (!database.getServer().equals(this.server))
		{
			return false;
		}
		// The other object's file path decides the branch; a matching path or a matching replica
		// id is enough.
		if (database.getFilePath() != null)
		{
			// file path matches if it's the same
			if (database.getFilePath().equals(this.filePath))
			{
				return true;
			}
			// if file path doesn't match, check replica id
			else if (database.getReplicaId() != null && database.getReplicaId().equals(this.replicaId))
			{
				return true;
			}
			// if the file paths and replica ids don't match, it's not the same database
			else
			{
				return false;
			}
		}
		else
		{
			// if the other object does not have a file path, check replica ids
			return database.getReplicaId().equals(this.replicaId);
		}
	}

	/**
	 * Returns a hash code based on the server only, since equal databases always share a server.
	 */
	public int hashCode()
	{
		return (this.server == null) ? 0 : this.server.hashCode();
	}


	/**
	 * Returns a special Notes URL that opens the database.
	 */
	public String getOpenUrl()
	{
		return (getBaseUrl() + NOTES_COMMAND_SEPARATOR + "opendatabase");
	}

	/**
	 * Opens the database with the given session.  The file path is tried first; if that fails,
	 * the database's Notes URL is resolved.  Missing file path, title and replica id are then
	 * taken from the opened database.
	 */
	public Database open(Session session) throws NotesException
	{
		Database database = null;
		NotesException firstException = null;
		// try getDatabase()
		if (this.filePath != null)
		{
			try
			{
				// A failure here is remembered rather than thrown, so resolving the URL can still
				// be tried.
				database = session.getDatabase(this.server, this.filePath);
			}
			catch (NotesException e)
			{
				database = null;
				firstException = e;
			}
		}

		// if that fails, try resolve()
		if (database == null)
		{
			// Reached both when there is no file path and when getDatabase() threw or returned
			// null.
			Base base = session.resolve(getOpenUrl());
			if (base instanceof Database)
			{
				database = (Database)base;
			}
			else
			{
				if (base != null)
				{
					// A resolved object of another type is recycled to release its backend handle
					// before throwing.
					base.recycle();
				}
				if (firstException != null)
				{
					// The first failure is rethrown in preference to the generic message.
					throw firstException;
				}
				else
				{
					throw new NotesException(4000, OPEN_ERR);
				}
			}
		}
		if (database != null && !database.isOpen())
		{
			// A returned database may not be open yet, so it is opened before its properties are
			// read.
			database.open();
		}

		// only fill in values that are not already set
		if (this.filePath == null)
		{
			this.filePath = database.getFilePath();
		}
		if (this.title == null)
		{
			this.title = database.getTitle();
		}
		if (this.replicaId == null)
		{
			this.replicaId = database.getReplicaID();
		}
		return database;
	}

}
