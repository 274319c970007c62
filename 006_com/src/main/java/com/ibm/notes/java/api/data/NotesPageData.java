package com.ibm.notes.java.api.data;

import java.io.UnsupportedEncodingException;

import lotus.domino.Base;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.Form;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * Data for a page in a database, identified by a name or a Universal Id. The base URL is the
 * database base URL, a slash, and then the encoded name, or the encoded Universal Id when there is
 * no name.
 */
public class NotesPageData extends NotesDatabaseObjectData {
	private static final String URL_ERR = "Cannot create a NotesPageData object from a Notes URL without a page.";
	private static final String DOCUMENT_ERR = "Could not open Document.";
	private String name;
	private String unid;

	/**
	 * Constructs an instance of the <code>NotesPageData</code> by using the
	 * Notes URL provided.
	 * 
	 * @param url
	 *            a Notes URL
	 * @throws NotesException
	 *             if there is an exception constructing the instance
	 */
	public NotesPageData(String url) throws NotesException {
		super(url);

		NotesUrlParser parser = (NotesUrlParser) getParser();
		String name = parser.getPageName();
		String universalID = parser.getPageUnid();

		// The parser returns a page name or Unid only when the command is openpage and the URL has
		// exactly three path parts, so any other URL is rejected here.
		if (name == null && universalID == null) {
			throw new NotesException(4000, URL_ERR);
		}

		this.name = name;
		this.unid = universalID;

		try {
			setBaseUrl();
		} catch (UnsupportedEncodingException e) {
			throw new NotesException(4000, "Could not encode URL from parameters.", e);
		}
	}

	/**
	 * Constructs an instance of the <code>NotesPageData</code> using the
	 * <code>NotesDatabaseData</code> reference and the UNID String reference.
	 * 
	 * @param databaseData
	 *            the database that the page is located on
	 * @param nameOrUnid
	 *            the name (<code>String</code>) or the Universal Id
	 *            (<code>String</code>) of page
	 * @throws NotesException
	 *             if there is an exception constructing the instance
	 */
	public NotesPageData(NotesDatabaseData databaseData, String nameOrUnid)
			throws NotesException {
		super(databaseData);

		if (nameOrUnid == null) {
			throw new NotesException(4000,
					"Could not construct the Notes data object with null parameters.");
		}

		// A string of exactly 32 hex characters is stored as the Unid and anything else as the
		// name. A page whose name has that shape is therefore treated as a Unid.
		if (NotesUrlParser.isUniversalId(nameOrUnid)) {
			unid = nameOrUnid;
		} else {
			name = nameOrUnid;
		}

		try {
			setBaseUrl();
		} catch (UnsupportedEncodingException e) {
			throw new NotesException(4000, "Could not encode URL from parameters.", e);
		}
	}

	/**
	 * Gets a Notes URL that can be sent to <code>Session.resolve()</code> to
	 * get Document.
	 * 
	 * @return a Notes URL to the page
	 */
	@Override
	public String getOpenUrl() {
		StringBuilder url = new StringBuilder();

		url.append(getBaseUrl());
		url.append(NotesUrlParser.COMMAND_SEPARATOR);
		url.append(NotesUrlParser.OPEN_PAGE);

		return url.toString();
	}

	/**
	 * Sets the base part of the Notes URL. 
	 * 
	 * @throws UnsupportedEncodingException
	 *           if the encoder doesn't support the string encoding used
	 */
	@Override
	protected void setBaseUrl() throws UnsupportedEncodingException {
		NotesDatabaseData databaseData = getDatabaseData();
		String databaseUrl = databaseData.getBaseUrl();
		String localName = name == null ? encode(unid) : encode(name);
		baseUrl = databaseUrl + NotesUrlParser.NOTES_PATH_SEPARATOR + localName;
	}

	/**
	 * Gets the name of the Page
	 * 
	 * @return the name of the Page
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the universal id of the Page
	 * 
	 * @return the universal id of the Page
	 */
	public String getUnid() {
		return unid;
	}

	/**
	 * Evaluates the object for equality. The objects are considered equal if
	 * they both are instances of the same class and contain the same values.
	 * 
	 * @param object
	 *            the object to compare to this object
	 * @return true if the objects are equal
	 */
	@Override
	public boolean equals(Object object) {
		// The other object's Unid decides the comparison: names are compared when it has none, and
		// Unids are compared otherwise. Both sides must also be in an equal database.
		if (object instanceof NotesPageData) {
			NotesPageData page = (NotesPageData) object;
			if (page.getUnid() == null) {
				if (page.getDatabaseData().equals(getDatabaseData())
						&& page.getName().equals(name)) {
					return true;
				}
				return false;
			}

			if (page.getDatabaseData().equals(getDatabaseData())
					&& page.getUnid().equals(unid)) {
				return true;
			}

			return false;
		}

		return false;
	}

	/**
	 * Opens the database page that stores the data. This method first tries to
	 * open the page using getDocumentByUnid.
	 * 
	 * @param session
	 *            active Notes session
	 * @return a Document data object representing the page
	 * @throws NotesException
	 *             if there is an exception opening the page
	 */
	public Document open(Session session) throws NotesException {
		// A known Unid is looked up directly. Without one, or when that lookup throws, the open
		// URL is resolved instead. The first failure is passed along so that it is the one
		// rethrown if resolving finds nothing.
		try {
			if (getUnid() != null) {
				Database database = getDatabaseData().open(session);
				return database.getDocumentByUNID(getUnid());
			}

			return resolve(session, null);
		} catch (NotesException e) {
			return resolve(session, e);
		}
	}

	private Document resolve(Session session, NotesException openPageException)
			throws NotesException {
		Base base = session.resolve(getOpenUrl());
		Document doc = null;

		if (base instanceof Document) {
			doc = (Document) base;
		} else if (base instanceof Form) {
			Form form = (Form) base;
			NotesUrlParser parser = new NotesUrlParser(form.getNotesURL());
			Database database = getDatabaseData().open(session);

			doc = database.getDocumentByUNID(parser.getFormUnid());
			base.recycle();
		} else {
			// Any other result is recycled before throwing. The earlier open failure is preferred
			// over the generic error.
			if (base != null) {
				base.recycle();
			}

			if (openPageException == null) {
				throw new NotesException(4000, DOCUMENT_ERR);
			}

			throw openPageException;
		}

		return doc;
	}
}
