package com.ibm.workplace.noteswc.preferences;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.ui.internal.RCPUIPlugin;

/**
 * Hands the font size that the user chose for the platform (the FONT_SIZE of the platform's UI
 * plug-in) to the mail client, through its desktop settings.
 */
public class FontsAndColorPreferenceInitializer {

	static final String FONT_SIZE = "FONT_SIZE"; //$NON-NLS-1$

	private static final String NOTES_FONT_SIZE = "$WCTFontSize"; //$NON-NLS-1$

	public static void initialize() {
		int size = RCPUIPlugin.getDefault().getPreferenceStore().getInt(FONT_SIZE);
		new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets").putInt(NOTES_FONT_SIZE, size); //$NON-NLS-1$
	}
}
