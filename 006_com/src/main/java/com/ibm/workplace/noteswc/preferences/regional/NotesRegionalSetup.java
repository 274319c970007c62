package com.ibm.workplace.noteswc.preferences.regional;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;

import java.util.logging.Level;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Takes the regional settings of the mail client (its notes.ini) into the desktop settings that the
 * platform's globalization preferences read: the first day of the week of the calendar views and
 * of the date pickers.
 */
public class NotesRegionalSetup {

	private static final String[] REGIONAL_KEYS = { "ViewWeekStart", "NavWeekStart" }; //$NON-NLS-1$ //$NON-NLS-2$

	public static void doRegionalSetup() {
		IEclipsePreferences settings = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets"); //$NON-NLS-1$
		try {
			for (int i = 0; i < REGIONAL_KEYS.length; i++) {
				String value = NotesNativeCalls.getNotesIniString(REGIONAL_KEYS[i], NotesRegionalSetup.class);
				if (value != null && value.trim().length() > 0) {
					settings.put(REGIONAL_KEYS[i], value.trim());
				}
			}
		} catch (LinkageError e) {
			NotesWcLogger.get().log(Level.FINE, "The mail client connector library is not loaded", e); //$NON-NLS-1$
		}
	}
}
