// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

/** Imports DXL (the XML form of notes) into a database. */
public interface DxlImporter extends Base {
	void setReplicaRequiredForReplaceOrUpdate(boolean required) throws NotesException;

	void setDocumentImportOption(int option) throws NotesException;

	void importDxl(Stream dxl, Database database) throws NotesException;

	String getFirstImportedNoteID() throws NotesException;
}
