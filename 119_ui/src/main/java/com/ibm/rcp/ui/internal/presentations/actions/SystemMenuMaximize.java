/*
 * Maximizing is done only by editing the stack's tags; nothing else on the element changes.
 */
package com.ibm.rcp.ui.internal.presentations.actions;

import com.ibm.rcp.ui.internal.UIMessages;

import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.jface.action.Action;

/**
 * System menu action that maximizes the stack.
 */
public class SystemMenuMaximize extends Action implements ISelfUpdatingAction {

	private final MUIElement element;

	public SystemMenuMaximize(MUIElement element) {
		this.element = element;
		setText(UIMessages.getString("str.rcp.ui.Maximize")); //$NON-NLS-1$
	}

	public void run() {
		element.getTags().remove(IPresentationEngine.MINIMIZED);
		// MINIMIZED is removed first, so the stack never carries both state tags after this runs.
		element.getTags().add(IPresentationEngine.MAXIMIZED);
	}

	public void update() {
		// The item is disabled while the stack already has MAXIMIZED, which keeps the tag from
		// being added twice from the menu.
		setEnabled(!element.getTags().contains(IPresentationEngine.MAXIMIZED));
	}

	public boolean shouldBeVisible() {
		return true;
	}
}
