// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

/** A database (.nsf) of the mail client. */
public interface Database extends Base {
	boolean isOpen() throws NotesException;

	boolean open() throws NotesException;

	boolean openByReplicaID(String server, String replicaId) throws NotesException;

	String getServer() throws NotesException;

	String getFilePath() throws NotesException;

	String getTitle() throws NotesException;

	String getReplicaID() throws NotesException;

	String getNotesURL() throws NotesException;

	boolean isFTIndexed() throws NotesException;

	Document createDocument() throws NotesException;

	Document getDocumentByID(String noteId) throws NotesException;

	Document getDocumentByUNID(String unid) throws NotesException;

	DocumentCollection getProfileDocCollection(String profileName) throws NotesException;

	Session getParent() throws NotesException;

	View getView(String name) throws NotesException;

	Form getForm(String name) throws NotesException;
}
