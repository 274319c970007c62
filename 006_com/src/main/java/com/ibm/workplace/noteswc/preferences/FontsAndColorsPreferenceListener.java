/*
 * Listens to the platform UI plug-in's preference store from construction until dispose. On each
 * FONT_SIZE change, it re-reads the size and writes it to the client's desktop settings through
 * FontsAndColorPreferenceInitializer.
 */
package com.ibm.workplace.noteswc.preferences;

import com.ibm.rcp.ui.internal.RCPUIPlugin;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Hands each new font size of the platform to the mail client.
 */
public class FontsAndColorsPreferenceListener implements IPropertyChangeListener {

	public FontsAndColorsPreferenceListener() {
		RCPUIPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
	}

	public void propertyChange(PropertyChangeEvent event) {
		if (FontsAndColorPreferenceInitializer.FONT_SIZE.equals(event.getProperty())) {
			FontsAndColorPreferenceInitializer.initialize();
		}
	}

	/**
	 * Detaches from the store; until this is called, the store keeps this listener and goes on
	 * calling it.
	 */
	public void dispose() {
		RCPUIPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
	}
}
