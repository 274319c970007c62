/*
 * Opens ContentTypeDialog to create a content type, or to edit the one that is selected.
 * selectionChanged records the selected IContentType and enables the action only for dynamic types
 * whose registry entry grants EDIT control. run switches to edit mode when the action id contains
 * "Edit" and then calls runWithEvent. That method asks DynamicExtensionRegistry for control of a
 * recorded type before it opens the dialog at the event's coordinates.
 */
package com.ibm.rcp.toolbox.config.action;

import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.config.window.ContentTypeDialog;
import com.ibm.rcp.toolbox.internal.util.ActionUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * This class is responsible for launching the Content Type Editor
 * Dialog. The dialog will be used to create or edit a Content Type
 *
 */
public class CreateContentTypeAction extends Action implements IViewActionDelegate {
	/**
	 * Set to true by run for ids containing "Edit". It chooses the dialog constructor that
	 * receives contentType.
	 */
	private boolean editMode = false;
	private IContentType contentType;

	/**
	 * This method is called when someone presses the new content button to
	 * launch the dialog.
	 *
	 * @param event
	 */
	public void runWithEvent(Event event) {
		Shell shell = Display.getCurrent().getActiveShell();

		boolean canEdit = true;

		// With no recorded type there is nothing to ask about, so canEdit stays true and the
		// dialog opens.
		if (contentType != null) {
			canEdit = DynamicExtensionRegistry.getInstance().
					askToControlExtension(contentType.getId(),
							"com.ibm.rcp.content.contentTypes", //$NON-NLS-1$
							"com.ibm.rcp.toolbox.config", //$NON-NLS-1$
							"EDIT"); //$NON-NLS-1$
		}

		if (canEdit) {
			Object obj = null;
			ContentTypeDialog dialog;

			if (editMode) {
				dialog = new ContentTypeDialog(shell, new Point(event.x, event.y), contentType);
			} else {
				dialog = new ContentTypeDialog(shell, new Point(event.x, event.y));
			}

			// The event's x and y are also the dialog's point. A blank Event from run gives (0,
			// 0).
			ActionUtils.slideOpen(dialog, event);
		}
	}


	public void init(IViewPart arg0) {

	}

	public void run(IAction action) {
		// For example, an id such as "...EditContentType" contains "Edit" and turns on edit mode.
		if (action.getId().indexOf("Edit") != -1) { //$NON-NLS-1$
			editMode = true;
		}
		runWithEvent(new Event());
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Reset first, so a selection that is not a content type leaves runWithEvent without a
		// type to check.
		contentType = null;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection struSel = (IStructuredSelection) selection;

			// Edit ids are disabled when more than one element is selected. For a create id only
			// the first element is examined.
			if ((action.getId().indexOf("Edit") != -1) && (struSel.size() > 1)) { //$NON-NLS-1$
				action.setEnabled(false);
				return;
			}

			Object obj = struSel.getFirstElement();
			if (obj instanceof IContentType) {
				contentType = (IContentType)obj;

				// A non-dynamic type always disables the action. For a dynamic type, the
				// registry's EDIT permission sets the state.
				if (!isDynamic(contentType.getId())) {
					action.setEnabled(false);
				} else {
					action.setEnabled(DynamicExtensionRegistry.getInstance().
							userControlAllowed(contentType.getId(),
									"com.ibm.rcp.content.contentTypes", //$NON-NLS-1$
									"com.ibm.rcp.toolbox.config", //$NON-NLS-1$
									"EDIT")); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * A type counts as dynamic when DynamicExtensionRegistry returns a non-null extension for its
	 * id.
	 */
	public static boolean isDynamic(String id) {
		if (DynamicExtensionRegistry.getInstance().getExtension(id,
				"com.ibm.rcp.toolbox.config", //$NON-NLS-1$
				"com.ibm.rcp.content.contentTypes")==null) //$NON-NLS-1$
			return false;
		return true;
	}
}
