// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

import java.util.Vector;

/** A view of a database. */
public interface View extends Base {
	String getName() throws NotesException;

	Vector getAliases() throws NotesException;

	String getUniversalID() throws NotesException;

	String getNotesURL() throws NotesException;

	Database getParent() throws NotesException;

	Document getFirstDocument() throws NotesException;

	Document getNextDocument(Document document) throws NotesException;

	Document getDocumentByKey(Object key) throws NotesException;

	ViewNavigator createViewNav() throws NotesException;
}
