package com.ibm.rcp.ui.internal.presentations.actions;

import org.eclipse.jface.action.IAction;

/**
 * A system menu action that brings its enabled state up to date itself, each time the menu is
 * filled.
 */
public interface ISelfUpdatingAction extends IAction {

	public void update();

	public boolean shouldBeVisible();
}
