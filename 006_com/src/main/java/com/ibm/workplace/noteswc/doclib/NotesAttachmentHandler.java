package com.ibm.workplace.noteswc.doclib;

import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;

import java.util.logging.Level;

/**
 * Tells the mail client that attachments can be saved to and attached from the document library
 * of the platform.
 */
public class NotesAttachmentHandler {

	public static void setSODCInstalled() {
		try {
			NotesNativeCalls.setExternalAttachInstalled(true, NotesAttachmentHandler.class);
			NotesNativeCalls.setExternalSaveInstalled(true, NotesAttachmentHandler.class);
		} catch (LinkageError e) {
			NotesWcLogger.get().log(Level.FINE, "The mail client connector library is not loaded", e); //$NON-NLS-1$
		}
	}
}
