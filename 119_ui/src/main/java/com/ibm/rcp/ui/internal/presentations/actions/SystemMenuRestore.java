/*
 * Restoring clears both state tags, whichever is present, and changes nothing else on the element.
 */
package com.ibm.rcp.ui.internal.presentations.actions;

import com.ibm.rcp.ui.internal.UIMessages;

import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.jface.action.Action;

/**
 * System menu action that restores a minimized or maximized stack.
 */
public class SystemMenuRestore extends Action implements ISelfUpdatingAction {

	private final MUIElement element;

	public SystemMenuRestore(MUIElement element) {
		this.element = element;
		setText(UIMessages.getString("str.rcp.ui.Restore")); //$NON-NLS-1$
	}

	public void run() {
		// List.remove drops one occurrence and does nothing when the tag is absent, so both
		// removals can run without checks.
		element.getTags().remove(IPresentationEngine.MINIMIZED);
		element.getTags().remove(IPresentationEngine.MAXIMIZED);
	}

	public void update() {
		// Enabled only while the stack carries at least one state tag, because an untagged stack
		// has nothing to restore.
		setEnabled(element.getTags().contains(IPresentationEngine.MINIMIZED)
				|| element.getTags().contains(IPresentationEngine.MAXIMIZED));
	}

	public boolean shouldBeVisible() {
		return true;
	}
}
