package com.ibm.notes.java.api.data;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.View;

/**
 * Base class for data objects that are located in a view.
 */
abstract class NotesViewObjectData extends NotesData {
	private NotesViewData viewData;
	
	/**
	 * Constructs an instance of the NotesViewObjectData class given a Notes URL.
	 * 
	 * @param url  a valid Notes URL
	 * @throws NotesException if the URL is not a valid Notes URL
	 */
	protected NotesViewObjectData(String url) throws NotesException {
		super(url);
		
		NotesUrlParser parser = (NotesUrlParser) getParser();

		String viewIdentifier;
		String name = parser.getViewName();
		String unid = parser.getViewUnid();

		// With no view in the URL, the empty identifier is stored by NotesViewData as the name "",
		// because "" is not a Unid.
		if (name == null && unid == null) {
			viewIdentifier = "";
		} else if (name == null) {
			viewIdentifier = unid;
		} else {
			viewIdentifier = name;
		}
		
		// The parser sets the file path only when the database part was not a replica Id, so a
		// null path means the database is identified by its replica Id.
		if (parser.getFilePath() == null) {
			viewData = new NotesViewData(
					new NotesDatabaseData(
							parser.getServer(), 
							parser.getReplicaId()), 
					viewIdentifier);
		} else {
			viewData = new NotesViewData(
					new NotesDatabaseData(
							parser.getServer(), 
							parser.getFilePath()), 
					viewIdentifier);
		}
	}

	/**
	 * Constructs an instance of the NotesViewObjectData class given a NotesViewData object.
	 * 
	 * @param viewData a valid viewData
	 * @throws NotesException if viewData is null
	 */
	protected NotesViewObjectData(NotesViewData viewData) throws NotesException {
		if (viewData == null) {
			throw new NotesException(4000, "Could not construct the Notes data object with null parameters.");
		}
		
		this.viewData = viewData;
	}
	
	/**
	 * Constructs an instance of the NotesViewObjectData class given a Document object.
	 * 
	 * @param document a valid Document
	 * @throws NotesException if document is null or its view data cannot be read
	 */
	protected NotesViewObjectData(Document document) throws NotesException {
		if (document == null) {
			throw new NotesException(4000, "Could not construct the Notes data object with null parameters.");
		}
		
		View view = document.getParentView();
		
		// A document with no parent view gets view data in its parent database with an empty name.
		if (view == null) {
			viewData = new NotesViewData(new NotesDatabaseData(document.getParentDatabase()), "");
		} else {
			viewData = new NotesViewData(view);
		}
	}

	/**
	 * Gets the NotesViewData associated with this object.
	 * 
	 * @return the viewData
	 */
	public NotesViewData getViewData() {
		return viewData;
	}
}
