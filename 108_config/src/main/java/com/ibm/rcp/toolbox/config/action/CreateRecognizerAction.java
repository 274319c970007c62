/*
 * Opens RecognizerDialog to create a regex recognizer, or to edit the selected RegexDescriptor.
 * The constructor sets the action's label and tooltip from Messages. selectionChanged stores the
 * selected descriptor and enables the action only for dynamic descriptors whose registry entry
 * grants EDIT. run turns on edit mode when the action id contains "Edit" and then calls
 * runWithEvent. That method asks the registry for control before it opens the dialog at the
 * event's coordinates.
 */
package com.ibm.rcp.toolbox.config.action;

import com.ibm.rcp.annotation.regex.RegexDescriptor;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.config.Messages;
import com.ibm.rcp.toolbox.config.window.RecognizerDialog;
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
 * This class is responsible for launching the Recognizer
 * Dialog. The dialog will be used to create or edit a Regex Type
 */
public class CreateRecognizerAction extends Action implements IViewActionDelegate {
	/**
	 * Overwritten only when the first selected element is a RegexDescriptor. Other selections
	 * leave the earlier value in place.
	 */
	private RegexDescriptor desc;
	/**
	 * Set to true by run for ids containing "Edit". It picks the dialog constructor that receives
	 * desc.
	 */
	private boolean editMode = false;

	/**
	 * Simple constructor to set the text on the action
	 */
	public CreateRecognizerAction () {
		setText(Messages.getString("CreateRecognizerAction.create_recognizer")); //$NON-NLS-1$
		setToolTipText(Messages.getString("CreateRecognizerAction.create_new_recognizer")); //$NON-NLS-1$
	}

	/**
	 * This method is called when someone presses the new rule button to
	 * launch the dialog.
	 *
	 * @param event
	 */
	public void runWithEvent(Event event) {
		Shell shell = Display.getCurrent().getActiveShell();

		boolean canEdit = true;

		// Control is requested only in edit mode and only when a descriptor has been recorded.
		// Otherwise canEdit stays true.
		if (editMode && desc != null) {
			canEdit = DynamicExtensionRegistry.getInstance().askToControlExtension(desc.getId(),
					"com.ibm.rcp.annotation.regex.regexTypes", //$NON-NLS-1$
					"com.ibm.rcp.toolbox.config", //$NON-NLS-1$
					"EDIT"); //$NON-NLS-1$
		}
		if (canEdit) {
			RecognizerDialog dialog;
			if (editMode) {
				dialog = new RecognizerDialog(shell, new Point(event.x, event.y), desc);
			} else {
				dialog = new RecognizerDialog(shell, new Point(event.x, event.y));
			}

			// A blank Event from run puts the dialog's anchor point at (0, 0).
			ActionUtils.slideOpen(dialog, event);
		}
	}

	public void init(IViewPart arg0) {

	}

	public void run(IAction action) {
		// For example, an id such as "...EditRecognizer" contains "Edit" and sets edit mode.
		if (action.getId().indexOf("Edit") != -1) { //$NON-NLS-1$
			editMode = true;
		}

		runWithEvent(new Event());
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection struSel = (IStructuredSelection) selection;

			// Edit ids are disabled for selections of more than one element. For create ids only
			// the first element is considered.
			if ((action.getId().indexOf("Edit") != -1) && (struSel.size() > 1)) { //$NON-NLS-1$
				action.setEnabled(false);
				return;
			}

			Object obj = struSel.getFirstElement();
			if (obj instanceof RegexDescriptor) {
				desc = (RegexDescriptor)obj;

				// Non-dynamic descriptors always disable the action. For dynamic ones, the
				// registry's EDIT permission decides.
				if (!isDynamic(desc.getId())) {
					action.setEnabled(false);
				} else {
					action.setEnabled(DynamicExtensionRegistry.getInstance().
				userControlAllowed(desc.getId(),
						"com.ibm.rcp.annotation.regex.regexTypes", //$NON-NLS-1$
						"com.ibm.rcp.toolbox.config", //$NON-NLS-1$
						"EDIT")); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * A descriptor is dynamic when the registry returns a non-null extension for its id in the
	 * regexTypes point.
	 */
	public static boolean isDynamic(String id) {
		if (DynamicExtensionRegistry.getInstance().getExtension(id, "com.ibm.rcp.toolbox.config", //$NON-NLS-1$
				"com.ibm.rcp.annotation.regex.regexTypes")==null) //$NON-NLS-1$
			return false;
		return true;
	}
}
