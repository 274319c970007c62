// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

/** Walks the entries of a view. */
public interface ViewNavigator extends Base {
	ViewEntry getFirstDocument() throws NotesException;

	ViewEntry getNextDocument() throws NotesException;
}
