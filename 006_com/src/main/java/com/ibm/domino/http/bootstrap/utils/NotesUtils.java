package com.ibm.domino.http.bootstrap.utils;

import java.util.Iterator;
import java.util.List;

import lotus.domino.Base;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.notes.NotesThread;

public class NotesUtils {

	/**
	 * Recycle Notes Base class instance
	 * 
	 * @param notesBaseObject
	 *            lotus.domino.Base object.
	 */
	public static void recycle(Base notesBaseObject)
	{
		if (notesBaseObject != null) {
			try {
				notesBaseObject.recycle();
			} catch (NotesException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Recycle List of Notes base objects
	 * 
	 * @param list
	 *            List of lotus.domino.Base objects or List objects
	 */
	public static void recycle(List<?> list)
	{
		if (list != null) {
			Iterator<?> it = list.iterator();
			while (it.hasNext()) {
				Object object = it.next();
				// Elements that are neither Base nor List are skipped, and nested lists are
				// recycled recursively.
				if (object instanceof Base) {
					recycle((Base) object);
				} else if (object instanceof List) {
					recycle((List<?>) object);
				}
			}
		}
	}

	/**
	 * Get the value of the Notes.ini parameter
	 * 
	 * @param envVariable
	 *            Environment variable to read
	 * @param defaultValue
	 *            Default value of the environment variable
	 * @return Current value of the environment variable
	 */
	public static String getNotesIniVariableString(String envVariable,
			String defaultValue)
	{

		// Every sinitThread is paired with the stermThread in the finally block, which runs after
		// the session is recycled.
		NotesThread.sinitThread();
		Session s = null;
		try {
			s = NotesFactory.createTrustedSession();
			String value = s.getEnvironmentString(envVariable, true);
			// An empty value counts as unset, and so does any failure. Both return defaultValue.
			if (value != null && value.length() > 0) {
				return value;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			recycle(s);
			NotesThread.stermThread();
		}
		return defaultValue;
	}
}
