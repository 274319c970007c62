// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

import java.util.Vector;

/** A document (note) of a database. */
public interface Document extends Base {
	String getUniversalID() throws NotesException;

	String getNoteID() throws NotesException;

	String getKey() throws NotesException;

	String getNotesURL() throws NotesException;

	Database getParentDatabase() throws NotesException;

	View getParentView() throws NotesException;

	DateTime getCreated() throws NotesException;

	DateTime getLastModified() throws NotesException;

	boolean isSigned() throws NotesException;

	String getSigner() throws NotesException;

	boolean hasEmbedded() throws NotesException;

	EmbeddedObject getAttachment(String fileName) throws NotesException;

	boolean hasItem(String name) throws NotesException;

	Vector getItems() throws NotesException;

	Item getFirstItem(String name) throws NotesException;

	Vector getItemValue(String name) throws NotesException;

	String getItemValueString(String name) throws NotesException;

	Item replaceItemValue(String name, Object value) throws NotesException;

	Item appendItemValue(String name, Object value) throws NotesException;

	void removeItem(String name) throws NotesException;

	RichTextItem createRichTextItem(String name) throws NotesException;

	boolean save() throws NotesException;

	boolean save(boolean force, boolean makeResponse) throws NotesException;

	boolean removePermanently(boolean force) throws NotesException;
}
