// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

/** The international settings of the session's environment. */
public interface International extends Base {
	int getTimeZone() throws NotesException;

	boolean isDST() throws NotesException;
}
