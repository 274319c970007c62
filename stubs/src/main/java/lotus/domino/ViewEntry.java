// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

import java.util.Vector;

/** An entry (row) of a view. */
public interface ViewEntry extends Base {
	boolean isDocument() throws NotesException;

	Document getDocument() throws NotesException;

	Vector getColumnValues() throws NotesException;
}
