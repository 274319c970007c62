/*
 * Holds the state of one Notes window: its URLs, titles, native handle, location codes, database
 * and design ids, and display flags. A title or URL can be stored for each location code as well
 * as for the window as a whole. The primary location decides which per-location title getTitle
 * falls back on. For the workspace and replication locations it also makes getUrl return a fixed
 * bookmark URL. Equality and hashing use the resolved title, not the URL or handle.
 */
package com.ibm.workplace.noteswc;

import com.ibm.notes.java.ui.views.NotesUIViewColumn;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;

public class NotesViewContext {
	/**
	 * setUrl and setUrlWithPath turn null into the empty string, but the one-argument constructor
	 * stores its argument as given.
	 */
	private String _url = "";

	private String _urlWithPath = "";
	
	/**
	 * Unlike _url, this stays null until set, and its setter stores null as given.
	 */
	private String _externalUrl = null;

	private long _handleNotesNative;

	private String _title;

	private int _notesInternal;

	/**
	 * Primary location, one of the LOCATION_ constants. It changes only through setLocation with
	 * primary set to true.
	 */
	private int _location = LOCATION_UNKNOWN;
	
	private boolean _searchBarVisible = false;

	private boolean _focusWindow = false;

	private String name;

	private List<String> alias;

	private String _desktopEntry;
	/**
	 * Titles keyed by Integer location code. getTitle(int) reads them, and getTitle falls back on
	 * the entry for the primary location.
	 */
	private Map _titles = new HashMap();
	/**
	 * Every location ever passed to setLocation, primary or not. hasLocation checks this set as
	 * well as _location.
	 */
	private Set _locations = new HashSet();
	/**
	 * URLs keyed by Integer location code. This map is separate from _url, so setUrl(int, String)
	 * never changes what getUrl() returns.
	 */
	private Map _urls = new HashMap();
	/**
	 * Location codes for which getSearchUrl returns the URL stored in _urls. For any other code it
	 * returns null.
	 */
	private Set _searches = new HashSet();
	private String _imageRef;
	private String _replicaID;
	// server name defaults to empty string.
	private String _serverName = "";
	private String _pageId;
	private String _designAlias;
	private String _hashID;
	private String _windowRef;
	private boolean _openInNewWindow;
	private boolean _canOpenInDesigner;
	private ISelection _selection;
	private String _clientType;
	private String _designType;
	private boolean _queryClose;
	private boolean _isDirty;
	/**
	 * Stays null until setColumns is called; getColumns does not replace null with an empty list.
	 */
	private List<NotesUIViewColumn> columns;
	
	/**
	 * Returned whenever the resolved title is missing or blank. getTitle also treats a stored
	 * title equal to this text as having no title.
	 */
	private static final String UNTITLED_STRING = NoteswcPlugin
	.getResourceString("str.notesview.untitled");

	public static final int LOCATION_UNKNOWN = 0;

	public static final int LOCATION_VIEW = 1;

	public static final int LOCATION_DATABASE = 2;

	public static final int LOCATION_DOCUMENT = 3;

	public static final int LOCATION_WELCOME = 4;
	
	public static final int LOCATION_WORKSPACE = 5;
	
	public static final int LOCATION_REPLICATION = 6;

	public static final String WORKSPACE_URL = "notes:///ClientBookmark?OpenWorkspace"; //$NON-NLS-1$

	public static final String REPLICATION_URL = "notes:///ClientBookmark?OpenReplication";
	
	/** Creates a new instance of NotesViewContext */
	public NotesViewContext() {
	}

	public NotesViewContext(String url) {
		_url = url;
		_urlWithPath = url;
	}

	/**
	 * The title is turned into text with toString; a null title stays null.
	 */
	public NotesViewContext(String url, Object title) {
		this(url);
		_title = (title != null ? title.toString() : null);
	}

	public NotesViewContext(long handle) {
		_handleNotesNative = handle;
	}

	public NotesViewContext(long handle, Object title) {
		_handleNotesNative = handle;
		_title = (title != null ? title.toString() : null);
	}

	public void setUrl(String url) {
		if (url == null)
			url = "";
		_url = url;
	}

	public void setUrl(int location, String url) {
		_urls.put(new Integer(location), url);
	}

	public String getUrl(int location) {
		return (String) _urls.get(new Integer(location));
	}

	public void setUrlWithPath(String urlWithPath) {
		if (urlWithPath == null)
			urlWithPath = "";
		_urlWithPath = urlWithPath;
	}

	public String getUrlWithPath() {
		return _urlWithPath;
	}

	/**
	 * After setLocation(LOCATION_WORKSPACE, true), this returns WORKSPACE_URL even if setUrl later
	 * stores another value in _url.
	 */
	public String getUrl() {
		switch (_location) {
		case LOCATION_WORKSPACE:
			return WORKSPACE_URL;
		case LOCATION_REPLICATION:
			return REPLICATION_URL;
		default:
			return _url;
		}

	}

	public void setExternalUrl(String url) {
		_externalUrl = url;
	}

	public String getExternalUrl() {
		return _externalUrl;
	}

	public void setFocusWindow(boolean focusWindow) {
		_focusWindow = focusWindow;
	}

	public boolean isFocusWindow() {
		return _focusWindow;
	}

	public void setQueryClose(boolean queryClose) {
		_queryClose = queryClose;
	}

	public boolean hasQueryClose() {
		return _queryClose;
	}

	public void setHandleNotesNative(long handle) {
		_handleNotesNative = handle;
	}

	public long getHandleNotesNative() {
		return _handleNotesNative;
	}

	/**
	 * Get the name of the view
	 * 
	 * @return name of the Notes View
	 * 
	 */
	public String getName() {
		return getTitle();
	}

	/**
	 * Resolves the title in two steps. Example: with _title null, primary location LOCATION_VIEW
	 * and _titles holding 1 mapped to "Inbox", it returns "Inbox"; with no entry for 1 it returns
	 * UNTITLED_STRING. A blank _title such as "  " skips the fallback, because the first test
	 * checks only length, and then becomes UNTITLED_STRING through the trimmed check.
	 */
	public String getTitle() {
		String title = _title;
		if ((title == null || title.length() == 0 || title
				.equals(UNTITLED_STRING))
				&& getPrimaryLocation() != LOCATION_UNKNOWN) {
			title = (String) _titles.get(new Integer(getPrimaryLocation()));
		}
		if (title == null || title.trim().length() == 0)
			title = UNTITLED_STRING;
		return title;
	}

	/**
	 * For the primary location this delegates to getTitle, so _title takes precedence. Any other
	 * location reads only the map.
	 */
	public String getTitle(int location) {
		if (location == getPrimaryLocation()) {
			return getTitle();
		}
		String title = (String) _titles.get(new Integer(location));
		if (title == null || title.trim().length() == 0)
			title = UNTITLED_STRING;
		return title;
	}

	public void setTitle(String title) {
		_title = title;
	}

	public void setTitle(int location, String title) {
		_titles.put(new Integer(location), title);
	}

	public int getNotesInternal() {
		return _notesInternal;
	}

	public void setNotesInternal(int notesInternal) {
		_notesInternal = notesInternal;
	}

	/**
	 * Returns false whenever this object's _title is null, even when both names resolve to the
	 * same text. Otherwise two contexts are equal when their resolved titles match, whatever their
	 * URLs or handles.
	 */
	public boolean equals(Object o) {
		if (o == null)
			return false;

		if (this == o)
			return true;

		if (_title == null)
			return false;

		if (o instanceof NotesViewContext) {
			NotesViewContext vc = (NotesViewContext) o;
			if (this.getName().equals(vc.getName()))
				return true;
		}

		return false;
	}

	/**
	 * Built from the same getName value that equals compares, so objects that equals accepts hash
	 * alike.
	 */
	public int hashCode() {
		String name = getName();
		return name != null ? name.hashCode() : 0;
	}

	public int getPrimaryLocation() {
		return _location;
	}

	public boolean hasLocation(int location) {
		if (location == _location)
			return true;

		return _locations.contains(new Integer(location));
	}

	/**
	 * Each call records the location, even when primary is false. A primary call also makes it
	 * _location. For workspace and replication, the fixed bookmark URL is written into _url; other
	 * locations leave _url unchanged.
	 */
	public void setLocation(int location, boolean primary) {
		_locations.add(new Integer(location));
		if (primary) {
			_location = location;
			switch (location) {
			case LOCATION_WORKSPACE:
				setUrl(WORKSPACE_URL);
				break;
			case LOCATION_REPLICATION:
				setUrl(REPLICATION_URL);
				break;
			}
		}
	}

	public void setHasSearchUrl(int location) {
		_searches.add(new Integer(location));
	}

	public String getSearchUrl(int location) {
		if (_searches.contains(new Integer(location)))
			return getUrl(location);
		return null;
	}

	public void setIsSearchBarVisible(boolean searchBarVisible) {
		_searchBarVisible = searchBarVisible;
	}

	public boolean isSearchBarVisible() {
		return _searchBarVisible;
	}

	public boolean openInNewWindow() {
		return false;
	}

	public void setImageRef(String imageRef) {
		_imageRef = imageRef;
	}

	public String getImageRef() {
		return _imageRef;
	}

	public String getReplicaID() {
		return _replicaID;
	}

	public void setReplicaId(String id) {
		_replicaID = id;
	}

	/**
	 * The empty string is stored as null, so getPageId never returns an empty string.
	 * setSecondlevelID passes through here too.
	 */
	public void setPageId(String pageID) {
		if ("".equals(pageID)) {
			_pageId = null;
		} else {
			_pageId = pageID;
		}
	}

	public String getPageId() {
		return _pageId;
	}

	/**
	 * First- and second-level ids are other names for the replica id and the page id.
	 */
	public String getFirstLevelID() {
		return getReplicaID();
	}

	public String getSecondLevelID() {
		return getPageId();
	}

	public void setFirstlevelID(String firstlevelID) {
		setReplicaId(firstlevelID);
	}

	public void setSecondlevelID(String secondlevelID) {
		setPageId(secondlevelID);
	}

	public void setHashId(String hashID) {
		if ("".equals(hashID)) {
			this._hashID = null;
		} else {
			this._hashID = hashID;
		}
	}

	public void setDesignAlias(String designAlias) {
		if ("".equals(designAlias)) { //$NON-NLS-1$
			this._designAlias = null;
		} else {
			this._designAlias = designAlias;
		}
	}

	public String getHashId() {
		return _hashID;
	}

	public String getDesignAlias() {
		return _designAlias;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append(_url);
		buffer.append(",");
		buffer.append(_notesInternal);
		buffer.append(",");
		buffer.append(_handleNotesNative);
		buffer.append("]");
		return buffer.toString();
	}


	public void setWindowReference(String windowRef) {
		_windowRef = windowRef;
	}
	
	public String getWindowReference() {
		return _windowRef;
	}

	public void setOpenInNewWindow(boolean openInNewWindow) {
		_openInNewWindow = openInNewWindow;
	}

	public boolean isOpenInNewWindow() {
		return _openInNewWindow;
	}

	public void setCanOpenInDesigner(boolean canOpenInDesigner) {
		_canOpenInDesigner = canOpenInDesigner;
	}

	public boolean canOpenInDesigner() {
		return _canOpenInDesigner;
	}

	/**
	 * True when _title is null, even if a per-location title would resolve. Otherwise it compares
	 * the resolved title with UNTITLED_STRING.
	 */
	public boolean isUntitled() {
		if (_title == null) {
			return true;
		}
		return getTitle().equals(UNTITLED_STRING);
	}

	public void setSelection(ISelection selection) {
		_selection = selection;
	}

	public ISelection getSelection() {
		return _selection;
	}

	public void setClientType(String clientType) {
		_clientType = clientType;
	}

	public String getClientType() {
		// An unset client type is reported as the empty string rather than null.
		return _clientType != null? _clientType : ""; //$NON-NLS-1$
	}

	public String getServerName() {
		return _serverName;
	}

	public void setServerName(String serverName) {
		_serverName = serverName;	
	}

	public void setDesignType(String type) {
		_designType = type;		
	}

	public String getDesignType() {
		return _designType;
	}

	public boolean isDirty() {
		return _isDirty;
	}

	public void setDirty(boolean isDirty) {
		_isDirty = isDirty;
	}

	public void setAlias(List<String> alias) {
		this.alias = alias;
	}

	/**
	 * When no alias list is set, each call returns a new empty list, so items added to it are not
	 * kept.
	 */
	public List<String> getAlias() {
		if (this.alias == null)
			return new LinkedList<String>();
		return this.alias;
	}

	public void setViewName(String name) {
		this.name = name;
	}

	public String getViewName() {
		return this.name;
	}

	/**
	 * Get columns of the view
	 * @return the columns of the view
	 */
	public List<NotesUIViewColumn> getColumns() {
		return this.columns;
	}

	/**
	 * Set columns of the view
	 * @param columns the columns of the view
	 */
	public void setColumns(List<NotesUIViewColumn> columns) {
		this.columns = columns;
	}

	public String getDesktopEntry() {
		return _desktopEntry;
	}

	/**
	 * A null entry is ignored, so any earlier value stays.
	 */
	public void setDesktopEntry(Object entry) {
		if(entry != null) {
			_desktopEntry = entry.toString();
		}
	}	
}
