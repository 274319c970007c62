// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

/** A field (item) of a document. */
public interface Item extends Base {
	int getType() throws NotesException;

	DateTime getDateTimeValue() throws NotesException;

	Item copyItemToDocument(Document document) throws NotesException;
}
