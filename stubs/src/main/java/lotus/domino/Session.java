// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

import java.util.Calendar;
import java.util.Date;

/** A back-end session of the mail client. */
public interface Session extends Base {
	boolean isValid();

	Base resolve(String url) throws NotesException;

	Database getDatabase(String server, String path) throws NotesException;

	Database getDatabase(String server, String path, boolean createOnFail) throws NotesException;

	DbDirectory getDbDirectory(String server) throws NotesException;

	String getEnvironmentString(String name, boolean system) throws NotesException;

	String getCommonUserName() throws NotesException;

	String getEffectiveUserName() throws NotesException;

	International getInternational() throws NotesException;

	DateTime createDateTime(Date date) throws NotesException;

	DateTime createDateTime(Calendar date) throws NotesException;

	DateTime createDateTime(String date) throws NotesException;

	Stream createStream() throws NotesException;

	DxlImporter createDxlImporter() throws NotesException;
}
