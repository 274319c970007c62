package com.ibm.notes.java.api.data;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import lotus.domino.Base;
import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;

/**
 * This data class stores the Unid, name, and aliases information of a database
 * view. It has the database data where the objects are stored.
 */
public class NotesViewData extends NotesDatabaseObjectData {
	private static final String ERR_NO_VIEW = "Cannot construct a NotesViewData object from a Notes URL without a view.";
	private static final String RESOLVE_ERR = "Could not open View.";
	private static final String UNID_ERR = " is not an UNID.";
	private static final String NAME_UNID_ERR = "Both UNID and name cannot be null in NotesViewData.";
	private static final String QUERY = "query=";
	private String name;
	private String unid;
	private List<String> aliases = new ArrayList<String>();

	/**
	 * Constructs an instance of the view using a Notes URL.
	 * 
	 * @param url the Notes URL to create the instance with
	 * @throws NotesException if there is an exception constructing the instance
	 */
	public NotesViewData(String url) throws NotesException {
		super(url);

		NotesUrlParser parser = (NotesUrlParser) getParser();
		String name = parser.getViewName();
		String unid = parser.getViewUnid();
		
		// With no view in the path, a Unid in the "view" parameter is accepted, as in
		// "?opendocument&view=" followed by 32 hex characters.
		if (name == null && unid == null) {
			unid = parser.getViewUnidParameterValue();
			
			if (unid == null) {
				throw new NotesException(4000, ERR_NO_VIEW);
			}
		}
		
		this.name = name;
		this.unid = unid;

	try {
		setBaseUrl();
	} catch (UnsupportedEncodingException e) {
		throw new NotesException(4000, "Could not encode URL from parameters.", e);
	}
	}
	
	/**
	 * Constructs an instance of the view data from the database data and the view
	 * Unid. This constructor creates the simplest representation of the view.
	 * 
	 * @param databaseData the database where the view is located
	 * @param unid a view Unid
	 * @throws NotesException if there is a problem constructing the instance
	 */
	public NotesViewData(NotesDatabaseData databaseData, String unid) throws NotesException {
		super(databaseData);
		
		if (unid == null) {
			throw new NotesException(4000, "Could not construct the Notes data object with null parameters.");
		}
		
		// A 32-hex-character argument becomes the Unid and anything else the name, including "".
		if (NotesUrlParser.isUniversalId(unid)) {
			this.unid = unid;
		} else {
			name = unid;
		}
		
		try {
			setBaseUrl();
		} catch (UnsupportedEncodingException e) {
			throw new NotesException(4000, "Could not encode URL from parameters.", e);
		}
	}
	
	/**
	 * Constructs an instance of the view data from the database data, topic name
	 * and the Unid. This constructor should be used to create the most robust
	 * representation of the view. If name or unid is null use the other constructor
	 * with less arguments.
	 * 
	 * @param databaseData the database where the topic is located
	 * @param name the name of the topic view
	 * @param unid a view Unid
	 * @throws NotesException if there is a problem constructing the instance
	 */
	public NotesViewData(NotesDatabaseData databaseData, String name, String unid) throws NotesException {
		super(databaseData);
		
		if (name == null && unid == null) {
			throw new NotesException(4000, "Could not construct the Notes data object with null parameters.");
		}
		
		// The name is not checked, but a given Unid must have the Unid shape.
		if (unid != null) {
			if (!(NotesUrlParser.isUniversalId(unid))) {
				throw new NotesException(4000, unid + UNID_ERR);
			}
		}
		
		this.name = name;
		this.unid = unid;

		try {
			setBaseUrl();
		} catch (UnsupportedEncodingException e) {
			throw new NotesException(4000, "Could not encode URL from parameters.", e);
		}
	}

	public NotesViewData(NotesDatabaseData databaseData, String name, String unid,
			List<String> aliases) throws NotesException {
		this(databaseData, name, unid);
		// The given list is stored as it is, replacing the empty default.
		this.aliases = aliases;
	}

	/**
	 * Constructs an instance from a Domino view object.
	 * 
	 * @param view a valid Domino view
	 * @throws NotesException if there is a problem retrieving the view data
	 */
	public NotesViewData(View view) throws NotesException {
		super(view);
		// The base URL comes from the view's own Notes URL rather than from setBaseUrl.
		baseUrl = removeCommandAndParams(view.getNotesURL());
		
		String unid = view.getUniversalID();
		String name = view.getName();
		
		if (name == null && unid == null) {
			throw new NotesException(4000, ERR_NO_VIEW);
		}
		
		this.name = name;
		this.unid = unid;
		setAliasesFromVector(view.getAliases());
	}
	
	// Builds the base URL from the database URL and the view UNID, or the name when there is no UNID
	@Override
	protected void setBaseUrl() throws UnsupportedEncodingException {
		NotesDatabaseData databaseData = getDatabaseData();
		String databaseUrl = databaseData.getBaseUrl();
		String localName = unid == null ? encode(name) : encode(unid);
		baseUrl = databaseUrl + NotesUrlParser.NOTES_PATH_SEPARATOR + localName;
	}
	
	/**
	 * Gets the primary name of the view.
	 * 
	 * @return the name of the topic view
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the primary name of the view. This method protects against removing
	 * the Universal Id when the name is null, but it does NOT protect against
	 * setting an additional value to the original one.
	 * 
	 * @param name the name of the topic view
	 * @throws NotesException if both the name and UNID are null
	 */
	public void setName(String name) throws NotesException {
		// The name may be cleared only while a Unid is set, so the base URL always has a part to
		// use.
		if (name == null && unid == null) {
			throw new NotesException(4000, NAME_UNID_ERR);
		}
		
		this.name = name;
		
		try {
			setBaseUrl();
		} catch (UnsupportedEncodingException e) {
			throw new NotesException(4000, "Could not encode URL from parameters.", e);
		}
	}

	/**
	 * Gets the Universal Id or UNID of the view.
	 * 
	 * @return the UNID of the view
	 */
	public String getUnid() {
		return unid;
	}

	/**
	 * Sets the Universal Id or UNID of the view. This method protects against
	 * removing the name when the UNID is null, but it does NOT protect against
	 * setting an additional value to the original one.
	 * 
	 * @param unid the UNID of the topic view
	 * @throws NotesException if both the name and UNID are null
	 */
	public void setUnid(String unid) throws NotesException {
		if (unid == null && name == null) {
			throw new NotesException(4000, NAME_UNID_ERR);
		}
		
		if (unid != null) {
			if (!(NotesUrlParser.isUniversalId(unid))) {
				throw new NotesException(4000, unid + UNID_ERR);
			}
		}
			
		this.unid = unid;
			
		try {
			setBaseUrl();
		} catch (UnsupportedEncodingException e) {
			throw new NotesException(4000, "Could not encode URL from parameters.", e);
		}
	}

	/**
	 * Gets all the aliases of the view.
	 * 
	 * @return the aliases
	 */
	public List<String> getAliases() {
		return aliases;
	}

	/**
	 * Sets all the aliases of the view.
	 * 
	 * @param aliases the aliases to set
	 */
	public void setAliases(List<String> aliases) {
		this.aliases = aliases;
	}
	
	/**
	 * Evaluates the object for equality. The objects are considered equal if they
	 * both are instances of the same class, are in the same database and have the
	 * same name or, failing that, the same Universal Id. If one instance of the view
	 * has the Universal id and the other doesn't, the views are considered to be
	 * equal when the names are equal.
	 * 
	 * @param object the object to compare to this object
	 * @return true if the objects are equal
	 */
	@Override
	public boolean equals(Object object) {
		// Both views must be in an equal database. Names are compared first, and a name mismatch
		// still falls back to Unids: names "A" and "B" with the same Unid are equal.
		if (object instanceof NotesViewData) {
			NotesViewData data = (NotesViewData) object;
			
			if (data.getDatabaseData().equals(getDatabaseData())) {
				if (data.getName() != null) {
					if (data.getName().equals(name)) {
						return true;
					} else {
						if (data.getUnid() != null) {
							if (data.getUnid().equals(unid)) {
								return true;
							}
						}
					}
				} else {
					if (data.getUnid() != null) {
						if (data.getUnid().equals(unid)) {
							return true;
						}
					}
				}
			}	
		} 
		
		return false;
	}
	
	/**
	 * Gets a Notes URL that can be sent to <code>Session.resolve()</code>.
	 * 
	 * @return a Notes URL to the <code>View</code>
	 */
	@Override
	public String getOpenUrl() {
		StringBuilder result = new StringBuilder();
		
		result.append(getBaseUrl());
		result.append(NotesUrlParser.COMMAND_SEPARATOR);
		result.append(NotesUrlParser.OPEN_VIEW);
		
		return result.toString();
	}
	
	/**
	 * Gets a Notes URL that can be sent to <code>Session.resolve()</code>.
	 * 
	 * @param queryString the search query
	 * @return a Notes URL to the <code>View</code>
	 */
	public String getSearchUrl(String queryString) {
		String validURLBase = getBaseUrl();
		// For example, base URL B and query "x" give "B?searchview&query=x". If encoding fails,
		// the raw query is appended.
		String url = validURLBase + NotesUrlParser.COMMAND_SEPARATOR
				+ NotesUrlParser.SEARCH_VIEW + NotesUrlParser.PARAMETER_SEPARATOR
				+ QUERY;
		
		try {
			url += encode(queryString);
		} catch (UnsupportedEncodingException e) {
			url += queryString;
		}
		
		return url;
	}
	
	/**
	 * The list is replaced, not appended to, and non-String entries are skipped. viewNames must
	 * not be null.
	 */
	private void setAliasesFromVector(Vector viewNames) {
		aliases = new ArrayList<String>();
		Object name = null;
		
		for (Iterator iviewNames = viewNames.iterator(); iviewNames.hasNext();) {
			name = iviewNames.next();
      
			if (name instanceof String) {
				aliases.add((String) name);
			}
		}
	}

	/**
	 * Opens the Domino view that is associated with this data.
	 * 
	 * @param session the Domino Java API Session
	 * @return a Domino view
	 * @throws NotesException if there is a problem opening the view
	 */
	public View open(Session session) throws NotesException {
		View view;
		NotesException exception = null;
		
		// Without a name, the view can only be found by resolving its URL. With a name, it is
		// looked up by name and the Unid and aliases are refreshed from it. Any NotesException
		// falls back to resolving.
		if (getName() == null) {
			return resolve(session, null);
		}

		try {
			Database database = getDatabaseData().open(session);
			view = database.getView(getName());
			if (view == null) {
				throw new NotesException(4000, RESOLVE_ERR);
			}
			unid = view.getUniversalID();
			setAliasesFromVector(view.getAliases());
		} catch (NotesException e) {
			exception = e;
	      
			view = resolve(session, exception);
		}

		return view;
	}
	
	// Resolves the open URL; throws the given exception, or a new one, when it is not a view
	private View resolve(Session session, NotesException exception)
			throws NotesException {
		Base base = session.resolve(getOpenUrl());
		View view;
		
		if (base instanceof View) {
			view = (View) base;
			
			// Only missing or empty values are filled from the view; values already set are kept.
			if (name == null || name.length() == 0) {
				name = view.getName();
			}
			
			if (unid == null || unid.length() == 0) {
				unid = view.getUniversalID();
			}
			
			setAliasesFromVector(view.getAliases());
		} else {
			// Non-view results are recycled before throwing, and the caller's exception is
			// preferred over the generic one.
			if (base != null) {
				base.recycle();
			}
			
			if (exception == null) {
				throw new NotesException(4000, RESOLVE_ERR);
			} else {
				throw exception;
			}
		}
			
		return view;
	}
}
