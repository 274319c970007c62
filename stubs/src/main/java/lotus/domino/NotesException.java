// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

/** An error of the back end: id is the error number, text its message. */
public class NotesException extends Exception {
	private static final long serialVersionUID = 1L;

	public int id;
	public String text;

	public NotesException() {
		super();
	}

	public NotesException(int id, String text) {
		super(text);
		this.id = id;
		this.text = text;
	}

	public NotesException(int id, String text, Throwable cause) {
		super(text, cause);
		this.id = id;
		this.text = text;
	}
}
