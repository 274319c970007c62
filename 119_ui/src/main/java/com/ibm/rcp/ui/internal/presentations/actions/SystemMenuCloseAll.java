package com.ibm.rcp.ui.internal.presentations.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.action.Action;

/**
 * System menu action that closes every part of the stack; it stops when the user cancels saving
 * one.
 */
public class SystemMenuCloseAll extends Action implements ISelfUpdatingAction {

	private final MUIElement element;

	public SystemMenuCloseAll(MUIElement element) {
		this.element = element;
	}

	public void run() {
		List<MPart> parts = parts(element, null);
		for (MPart part : parts) {
			if (!SystemMenuClose.close(part)) {
				return;
			}
		}
	}

	public void update() {
		setEnabled(!parts(element, null).isEmpty());
	}

	public boolean shouldBeVisible() {
		return true;
	}

	/**
	 * @return the rendered parts of the stack, except the given one
	 */
	static List<MPart> parts(MUIElement stack, MPart except) {
		List<MPart> parts = new ArrayList<MPart>();
		for (Object child : ((MElementContainer<?>) stack).getChildren()) {
			MPart part = SystemMenuClose.toPart((MUIElement) child);
			if (part != null && part != except && ((MUIElement) child).isToBeRendered()) {
				parts.add(part);
			}
		}
		return parts;
	}
}
