// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

/** A stream of text or bytes of the back end. */
public interface Stream extends Base {
	int writeText(String text) throws NotesException;
}
