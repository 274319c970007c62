// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

import java.io.InputStream;

/** An attachment or embedded object in a rich-text field. */
public interface EmbeddedObject extends Base {
	int EMBED_ATTACHMENT = 1454;

	int getType() throws NotesException;

	String getName() throws NotesException;

	InputStream getInputStream() throws NotesException;
}
