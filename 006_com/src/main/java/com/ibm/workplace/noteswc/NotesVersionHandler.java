/*
 * Handles IPC events of type 25 by publishing system properties: a Notes version taken from the
 * event's byte payload, an architecture label, and a license id read from a License_Id.lic file.
 * The file is sought in the notes path from NotesBootstrap, then in a Resources directory under
 * that path's parent, then under its grandparent. An IOException sets the license property to an
 * error marker and is logged.
 */
package com.ibm.workplace.noteswc;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;

public class NotesVersionHandler implements IpcListener
{
	private static final String os_arch = System.getProperty("os.arch"); //$NON-NLS-1$
	private static final String CLAZZ_NAME = NotesVersionHandler.class.getName();

	public void handleEvent(IpcEvent arg0) {
		FileReader reader = null;
		
		Object arg = arg0.data;
		// only handle version number messages
		if (arg0.type != 25) return;

		if(arg instanceof byte[]){
			String server_version = new String((byte[])arg);
			if(server_version.length()>0) {
				StringBuilder buffer = new StringBuilder("(");
				int end = server_version.indexOf("|"); //$NON-NLS-1$
				// Keeps the text before the first bar, or all of it when there is none, so a
				// payload of "9.0.1|x" becomes "(9.0.1)".
				buffer.append(server_version.substring(0, end < 0 ? server_version.length() : end));
				buffer.append(")"); //$NON-NLS-1$
				System.setProperty( "notes_version", buffer.toString() ); //$NON-NLS-1$
			}
		}
		// A missing os.arch or any value other than exactly "x86" after trimming counts as 64-bit.
		boolean is64Bit = (os_arch == null || !os_arch.trim().equals("x86")) ? true : false; //$NON-NLS-1$
		if (is64Bit) {
			System.setProperty( "arch_type", "(64-bit)"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else {
			System.setProperty( "arch_type", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		try {
			// A file has room to store a license id
			File licenceFile = new File(NotesBootstrap.getNotesBootstrap().getNotesPath(), "License_Id.lic"); //$NON-NLS-1$
			// if License_Id.lic is not there, look in the Resources directory two and then three levels up
			if (!licenceFile.exists()) {
				licenceFile = new File(licenceFile.getParentFile().getParentFile().getPath() + "/Resources", //$NON-NLS-1$
				                       "License_Id.lic"); //$NON-NLS-1$
			}
			if (!licenceFile.exists()) {
				// Climbs from the first fallback's location, so this step depends on the
				// reassignment above.
				licenceFile = new File(licenceFile.getParentFile().getParentFile().getParentFile().getPath() + "/Resources", //$NON-NLS-1$
				                       "License_Id.lic"); //$NON-NLS-1$
			}
			if (licenceFile.exists())
			{
				// The reader is returned only so the finally block can close it, since
				// readLicenseId leaves it open.
				reader = readLicenseId(licenceFile);
			} 
			else {
				NotesWcLogger.get().logp(Level.WARNING, 
						                 CLAZZ_NAME, 
						                 "handleEvent",
						                 "License_Id.lic file not found at path:" + licenceFile.getAbsolutePath(), //$NON-NLS-1$ //$NON-NLS-2$
						                 ""); //$NON-NLS-1$
			}
		}
		catch (IOException ie){
			System.setProperty("license_id", "ERR_LICENSE_ID");	 //$NON-NLS-1$ //$NON-NLS-2$
			NotesWcLogger.get().logp(Level.SEVERE, 
					                 CLAZZ_NAME, 
					                 "handleEvent", //$NON-NLS-1$
					                 "", //$NON-NLS-1$
					                 ie);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) { // ignore
			}
		}

	}
	private FileReader readLicenseId(File licenceFile) throws FileNotFoundException, IOException {
		FileReader reader = null;
		reader = new FileReader(licenceFile);
		// Unread trailing slots stay as zero chars, which trim() removes along with surrounding
		// whitespace.
		char[] chars = new char[(int) licenceFile.length()];
		reader.read(chars, 0, chars.length);
		System.setProperty("license_id", new String(chars).trim());	 //$NON-NLS-1$
		return reader;
	}
}
