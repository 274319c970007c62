// Stand-in for the embedded gadget server ("Fiesta", com.ibm.fiesta.*), another product's bundle that no registry serves: only the members the program calls.
package com.ibm.fiesta.commons;

import lotus.domino.NotesException;
import lotus.domino.Session;

/** Person ids as the gadget server knows them: the lower-case internet address or name. */
public class IdUtil {

	/** The id of an internet address; anything that is not one throws IllegalArgumentException. */
	public static String getShindigId(String email) {
		if (email == null || email.trim().indexOf('@') <= 0) {
			throw new IllegalArgumentException("Not an internet address: " + email); //$NON-NLS-1$
		}
		return email.trim().toLowerCase();
	}

	/** The id of a person known to the session by name (an internet address or a mail name). */
	public static String getShindigId(Session session, String name) throws NotesException {
		if (name == null || name.trim().length() == 0) {
			throw new NotesException(0, "No name to look up"); //$NON-NLS-1$
		}
		try {
			return getShindigId(name);
		} catch (IllegalArgumentException e) {
			return name.trim().toLowerCase();
		}
	}

	/** The id of the session's user. */
	public static String getShindigId(Session session) throws NotesException {
		return getShindigId(session, session.getEffectiveUserName());
	}
}
