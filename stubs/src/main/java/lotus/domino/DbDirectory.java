// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

/** The databases of a server or of the local data directory. */
public interface DbDirectory extends Base {
	Database openMailDatabase() throws NotesException;

	Database openDatabase(String path) throws NotesException;
}
