package com.ibm.workplace.noteswc;

import com.ibm.rcp.ui.internal.RCPUIPlugin;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Stores the parameters of the theme in the mail client's preferences again whenever the user
 * chooses another theme (the WED_THEME_PREFERENCE of the platform's UI plug-in).
 */
public class ThemePreferenceChangeListener implements IPropertyChangeListener {

	private static final String THEME_PREFERENCE = "WED_THEME_PREFERENCE"; //$NON-NLS-1$

	public ThemePreferenceChangeListener() {
		RCPUIPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
	}

	public void propertyChange(PropertyChangeEvent event) {
		if (THEME_PREFERENCE.equals(event.getProperty())) {
			NoteswcPlugin.initThemeParameter();
		}
	}

	public void dispose() {
		RCPUIPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
	}
}
