// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

/** A form of a database. */
public interface Form extends Base {
	String getName() throws NotesException;

	String getNotesURL() throws NotesException;

	Database getParent() throws NotesException;
}
