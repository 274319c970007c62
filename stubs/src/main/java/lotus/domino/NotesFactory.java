// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

/**
 * Creates back-end sessions. A session lives in the mail client's native runtime, which is not
 * part of this program: every request fails with a NotesException that says so.
 */
public class NotesFactory {
	/** Error number for a back end that cannot be reached. */
	static final int NO_RUNTIME = 4000;

	private NotesFactory() {
	}

	private static NotesException noRuntime() {
		return new NotesException(NO_RUNTIME, "The mail client runtime is not installed; no back-end session can be created."); //$NON-NLS-1$
	}

	public static Session createSession() throws NotesException {
		throw noRuntime();
	}

	public static Session createSessionWithFullAccess() throws NotesException {
		throw noRuntime();
	}

	public static Session createTrustedSession() throws NotesException {
		throw noRuntime();
	}
}
