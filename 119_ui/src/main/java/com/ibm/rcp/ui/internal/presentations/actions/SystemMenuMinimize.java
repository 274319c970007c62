/*
 * Minimizing is done only by editing the stack's tags; nothing else on the element changes.
 */
package com.ibm.rcp.ui.internal.presentations.actions;

import com.ibm.rcp.ui.internal.UIMessages;

import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.jface.action.Action;

/**
 * System menu action that minimizes the stack.
 */
public class SystemMenuMinimize extends Action implements ISelfUpdatingAction {

	private final MUIElement element;

	public SystemMenuMinimize(MUIElement element) {
		this.element = element;
		setText(UIMessages.getString("str.rcp.ui.Minimize")); //$NON-NLS-1$
	}

	public void run() {
		element.getTags().remove(IPresentationEngine.MAXIMIZED);
		// MAXIMIZED is removed first, so the stack never carries both state tags after this runs.
		element.getTags().add(IPresentationEngine.MINIMIZED);
	}

	public void update() {
		// The item is disabled while the stack already has MINIMIZED, which keeps the tag from
		// being added twice from the menu.
		setEnabled(!element.getTags().contains(IPresentationEngine.MINIMIZED));
	}

	public boolean shouldBeVisible() {
		return true;
	}
}
