/*
 * Detaching works on the model: the new window takes the part's current on-screen bounds, and the
 * element moved is the part's placeholder when the part is shown through one.
 */
package com.ibm.rcp.ui.internal.presentations.actions;

import com.ibm.rcp.ui.internal.presentations.dnd.DragUtil;

import org.eclipse.e4.ui.internal.workbench.renderers.swt.SWTRenderersMessages;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/**
 * System menu action that moves the selected part of the stack into a window of its own.
 */
public class SystemMenuDetach extends Action implements ISelfUpdatingAction {

	private final MUIElement element;

	public SystemMenuDetach(MUIElement element) {
		this.element = element;
		setText(SWTRenderersMessages.menuDetach);
	}

	public void run() {
		MPart part = SystemMenuClose.selected(element);
		if (part == null) {
			return;
		}
		// The rendered widget gives the bounds in display coordinates. A part with no control gets
		// a 400 by 300 window at the display origin.
		Rectangle bounds = part.getWidget() instanceof Control ? DragUtil.getDisplayBounds((Control) part.getWidget())
				: new Rectangle(0, 0, 400, 300);
		EModelService modelService = PlatformUI.getWorkbench().getService(EModelService.class);
		// A shared part is detached through its current placeholder, so the placeholder leaves the
		// stack and the shared part stays where it is referenced.
		modelService.detach(part.getCurSharedRef() != null ? part.getCurSharedRef() : part, bounds.x, bounds.y,
				bounds.width, bounds.height);
	}

	public void update() {
		setEnabled(SystemMenuClose.selected(element) != null);
	}

	public boolean shouldBeVisible() {
		return true;
	}
}
