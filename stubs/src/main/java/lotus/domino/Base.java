// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

/** Every back-end object: recycle frees the native object behind it. */
public interface Base {
	void recycle() throws NotesException;
}
