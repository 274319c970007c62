package com.ibm.workplace.noteswc.util;

import com.ibm.workplace.noteswc.NotesWcLogger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * Turns an error code returned by the mail client into an error status.
 */
public class NotesErrorToStatus {

	public static IStatus getStatus(int errorCode, Class caller) {
		String message = NLS.bind(NotesWcLogger.getResourceString("err.notes.errorcode"), Integer.toString(errorCode)); //$NON-NLS-1$
		return new Status(IStatus.ERROR, caller.toString(), errorCode, message, null);
	}
}
