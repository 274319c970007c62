/*
 * Gives screen readers an accessible name for a message control: the localized error string after
 * setError(true), otherwise an empty name. Help, keyboard shortcut and description are left unset.
 */
package com.ibm.rcp.toolbox.opensocial.provider.internal.wizard;

import com.ibm.rcp.toolbox.opensocial.provider.Messages;

import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;

class MessageAccessibleListener implements AccessibleListener {

	public MessageAccessibleListener() {
	}

	private boolean error = false;

	public void setError(boolean error) {
		this.error = error;
	}

	public void getName(AccessibleEvent e) {
		if (error) {
			e.result = Messages.getString("OpenSocialCapabilitiesPage.Error");
		} else {
			e.result = "";
		}
	}

	public void getHelp(AccessibleEvent e) {
	}

	public void getKeyboardShortcut(AccessibleEvent e) {
	}

	public void getDescription(AccessibleEvent e) {
	}
}
