// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

import java.util.Vector;

/** A rich-text field of a document. */
public interface RichTextItem extends Item {
	void appendText(String text) throws NotesException;

	void addNewLine() throws NotesException;

	void appendRTItem(RichTextItem item) throws NotesException;

	EmbeddedObject embedObject(int type, String className, String source, String name) throws NotesException;

	Vector getEmbeddedObjects() throws NotesException;

	Item copyItemToDocument(Document document, String newName) throws NotesException;
}
