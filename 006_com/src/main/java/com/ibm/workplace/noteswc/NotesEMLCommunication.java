package com.ibm.workplace.noteswc;

import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.osgi.services.ui.IEMLCommunication;

import java.util.logging.Level;

/**
 * The EML service of the mail-client bridge: the client saves a document as an .eml file (for a
 * drag out of a view) and shows its dialog that offers an .eml file or a link.
 */
public class NotesEMLCommunication implements IEMLCommunication {

	private static final NotesEMLCommunication s_instance = new NotesEMLCommunication();

	public static NotesEMLCommunication getInstance() {
		return s_instance;
	}

	/** Asks the client to save the document as the file of the path; returns 0 on success. */
	public int saveAsEmlFile(String dbName, int unid, String path, Class caller, String runtimeId, String headlessDbId) {
		XMLText request = new XMLText("request"); //$NON-NLS-1$
		XMLElement save = request.addChild("saveaseml"); //$NON-NLS-1$
		save.addAttr("db", dbName); //$NON-NLS-1$
		save.addAttr("unid", Integer.toString(unid)); //$NON-NLS-1$
		save.addAttr("runtimeid", runtimeId); //$NON-NLS-1$
		save.addAttr("headlessdbid", headlessDbId); //$NON-NLS-1$
		try {
			return NotesNativeCalls.saveasEMLfile(request.toString(), path.length(), path, caller, null, null);
		} catch (LinkageError e) {
			NotesWcLogger.get().log(Level.FINE, "The mail client connector library is not loaded", e); //$NON-NLS-1$
			return -1;
		}
	}

	public void popupEmlOrUrlDialog(Class caller) {
		try {
			NotesNativeCalls.popupEMLorURLDlg(caller);
		} catch (LinkageError e) {
			NotesWcLogger.get().log(Level.FINE, "The mail client connector library is not loaded", e); //$NON-NLS-1$
		}
	}
}
