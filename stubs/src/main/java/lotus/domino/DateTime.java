// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

import java.util.Date;

/** A date-time value of the back end. */
public interface DateTime extends Base {
	Date toJavaDate() throws NotesException;

	String getDateOnly() throws NotesException;

	String getTimeOnly() throws NotesException;

	void setAnyDate() throws NotesException;

	void setAnyTime() throws NotesException;
}
