/*
 * Workbench action delegate that enables and runs the create and edit commands for a widget's
 * configuration. selectionChanged stores the selected Widget, or the FragmentInstanceData for a
 * placed instance, in fields and sets the action's enabled state. runWithEvent then reads those
 * fields, so a selection must come before a run. The create id opens AgileConfigurationDialog with
 * the widget alone. EDIT_ID also passes the instance data, which puts the dialog in edit mode. If
 * the widget has no configurable preferences, an information box is shown instead.
 */
package com.ibm.rcp.toolbox.config.action;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.config.Messages;
import com.ibm.rcp.toolbox.config.window.AgileConfigurationDialog;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.ActionUtils;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ConfigureAgileAction implements IActionDelegate2,
		IViewActionDelegate {

	/**
	 * Shared by selectionChanged and runWithEvent. For an instance selection it is looked up in
	 * PalleteStore by the instance's palette item id.
	 */
	private Widget item = null;
	private FragmentInstanceData data = null;

	private static final String EDIT_ID = "com.ibm.rcp.toolbox.config.action.EditAgileAction"; //$NON-NLS-1$

	public void selectionChanged(IAction action, ISelection selection) {
		// Cleared on every selection so that instance data from an earlier selection is not passed
		// to the edit dialog. The item field is not cleared here.
		data = null;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;

			// Only a selection of exactly one element can enable the action.
			if ((structuredSelection.size() > 1)
					|| (structuredSelection.size() == 0)) {
				action.setEnabled(false);
				return;
			}

			Object element = structuredSelection.getFirstElement();

			if (element instanceof Widget) {
				item = (Widget) element;

				if (item != null) {
					// A widget with no action types has nothing to configure, so both commands are
					// disabled for it.
					if (item.getActionTypes().size() == 0) {
						action.setEnabled(false);
						
						return;
					}

					// Editing needs EDIT permission for the widget's catalog URL. Any other action
					// id is enabled without that check.
					if (action.getId().equals(EDIT_ID)) {
						if (FragmentUtils.userControlAllowed(
								item.getCatalogUrl(), "EDIT")) { //$NON-NLS-1$
							action.setEnabled(true);
						} else {
							action.setEnabled(false);
						}
					} else {
						action.setEnabled(true);
					}
				} else {
					action.setEnabled(false);
				}
			} else if (element instanceof FragmentInstanceData) {
				data = (FragmentInstanceData) element;
				PalleteStore pallete = PalleteStore.getInstance();
				// If the palette has no item for this id, item is null and the action is disabled
				// below.
				item = pallete.getPalleteItem(data.getPalleteItemId());

				if (item != null && data != null) {
					if (action.getId().equals(EDIT_ID)) {
						if (data.userControlAllowed("EDIT")) { //$NON-NLS-1$
							action.setEnabled(true);
						} else {
							action.setEnabled(false);
						}
					} else {
						action.setEnabled(true);
					}
				} else {
					action.setEnabled(false);
				}
			}
		}
	}

	public void dispose() {

	}

	public void init(IAction action) {

	}

	public void runWithEvent(IAction action, Event event) {
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();

		// Any id other than EDIT_ID is treated as a create, and only the widget is passed to the
		// dialog.
		if (!action.getId().equals(EDIT_ID)) {
			// Since this is a create they can't be editing instances
			if (!FragmentUtils.hasConfigurablePreferences(item)) {
				displayNoPrefs();
				return;
			}
			ActionUtils.slideOpen(new AgileConfigurationDialog(window
					.getShell(), item, new Point(event.x, event.y)), event);
		} else if (action.getId().equals(EDIT_ID)) {
			PalleteStore pallete = PalleteStore.getInstance();
			if (item == null) {
				// Falls back to the palette lookup when selectionChanged left item unset.
				item = pallete.getPalleteItem(data.getPalleteItemId());
			}
			if (!FragmentUtils.hasConfigurablePreferences(item)) {
				displayNoPrefs();
				return;
			}

			ActionUtils.slideOpen(new AgileConfigurationDialog(window
					.getShell(), item, new Point(event.x, event.y), data),
					event);
		}
	}

	private void displayNoPrefs() {
		// Display dialog that preferences cant be or are not configured for
		// this widget
		MessageDialog.openInformation(Display.getDefault().getActiveShell(),
				item.getTitle(), Messages.getString("ConfigureAgileAction.pref_can_not_be_config")); //$NON-NLS-1$
	}

	public void run(IAction action) {
		// A blank Event has x and y at 0, so the dialog's anchor point is (0, 0).
		runWithEvent(action, new Event());
	}

	public void init(IViewPart view) {
	}
}
