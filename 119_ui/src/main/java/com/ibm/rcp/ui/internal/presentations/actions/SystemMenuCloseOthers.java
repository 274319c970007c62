package com.ibm.rcp.ui.internal.presentations.actions;

import java.util.List;

import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.action.Action;

/**
 * System menu action that closes every part of the stack but the selected one; it stops when the
 * user cancels saving one.
 */
public class SystemMenuCloseOthers extends Action implements ISelfUpdatingAction {

	private final MUIElement element;

	public SystemMenuCloseOthers(MUIElement element) {
		this.element = element;
	}

	public void run() {
		List<MPart> parts = SystemMenuCloseAll.parts(element, SystemMenuClose.selected(element));
		for (MPart part : parts) {
			if (!SystemMenuClose.close(part)) {
				return;
			}
		}
	}

	public void update() {
		setEnabled(!SystemMenuCloseAll.parts(element, SystemMenuClose.selected(element)).isEmpty());
	}

	public boolean shouldBeVisible() {
		return true;
	}
}
