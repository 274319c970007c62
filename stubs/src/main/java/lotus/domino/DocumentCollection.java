// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

/** A set of documents. */
public interface DocumentCollection extends Base {
	Document getFirstDocument() throws NotesException;
}
