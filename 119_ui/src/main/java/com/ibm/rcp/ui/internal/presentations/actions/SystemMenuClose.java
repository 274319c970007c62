package com.ibm.rcp.ui.internal.presentations.actions;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.internal.workbench.renderers.swt.SWTRenderersMessages;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPlaceholder;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * System menu action that closes the selected part of the stack, prompting to save it.
 */
public class SystemMenuClose extends Action implements ISelfUpdatingAction {

	private final MUIElement element;

	public SystemMenuClose(MUIElement element) {
		this.element = element;
		setText(SWTRenderersMessages.menuClose);
	}

	public void run() {
		close(selected(element));
	}

	public void update() {
		setEnabled(selected(element) != null);
	}

	public boolean shouldBeVisible() {
		return true;
	}

	/**
	 * @return the part selected in the stack, or <code>null</code>
	 */
	static MPart selected(MUIElement stack) {
		return toPart(((MElementContainer<?>) stack).getSelectedElement());
	}

	static MPart toPart(MUIElement child) {
		if (child instanceof MPlaceholder) {
			child = ((MPlaceholder) child).getRef();
		}
		return child instanceof MPart ? (MPart) child : null;
	}

	/**
	 * Closes the part unless the user cancels saving it.
	 *
	 * @return <code>true</code> if the part was closed
	 */
	static boolean close(MPart part) {
		if (part == null) {
			return false;
		}
		IEclipseContext context = part.getContext();
		if (context == null) {
			EModelService modelService = PlatformUI.getWorkbench().getService(EModelService.class);
			context = modelService.getContainingContext(part);
		}
		EPartService partService = context.get(EPartService.class);
		if (partService.savePart(part, true)) {
			partService.hidePart(part);
			return true;
		}
		return false;
	}
}
