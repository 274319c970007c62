package com.ibm.rcp.ui.internal.controlset.actions;

import com.ibm.rcp.ui.controlset.ControlSetHelper;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Check box entry that shows or hides one control set or action set in a window.
 */
public class ToolBarMenuAction extends Action {
	/**
	 * The workbench window this action applies to.
	 */
	IWorkbenchWindow window;

	/**
	 * The coolbar manager for the window this action applies to.
	 */
	ICoolBarManager coolBarManager;

	private String setId;

	private boolean isActionSet;

	private ControlSetHelper helper;

	/**
	 * Creates an action for the given control set id and workbench window.
	 * 
	 * @param window
	 *            the workbench window
	 * @param id
	 *            the control set id
	 */
	public ToolBarMenuAction(IWorkbenchWindow window, String id) {
		this(window, id, null, false);
	}

	/**
	 * Creates an action for the given control or action set id and workbench
	 * window.
	 * 
	 * @param window
	 *            the workbench window
	 * @param id
	 *            the control or action set id
	 * @param label
	 *            the text of the action
	 * @param isActionSet
	 *            whether the id names an action set
	 */
	public ToolBarMenuAction(IWorkbenchWindow window, String id,
			String label, boolean isActionSet) {
		// A check box action labelled with the given text, or with an
		// empty text if there is none
		super(label != null && label.length() != 0 ? label : "", AS_CHECK_BOX); //$NON-NLS-1$
		helper = ControlSetHelper.getInstance();

		this.window = window;
		this.coolBarManager = ControlSetHelper.getCoolBarManager(window);
		setId = id;
		this.isActionSet = isActionSet;
		setId(setId);
	}

	/**
	 * @see org.eclipse.jface.action.IAction#isChecked()
	 */
	public boolean isChecked() {
		return super.isChecked();
	}

	/**
	 * @see org.eclipse.jface.action.IAction#setChecked(boolean)
	 */
	public void setChecked(boolean value) {
		// Checking here also changes the set's visibility through the helper. update() calls
		// super.setChecked so it changes only the check mark.
		super.setChecked(value);
		if (isActionSet) {
			helper.setActionSetVisible(window, setId, value);
		} else {
			helper.setControlSetVisible(window, setId, value);
		}
	}

	/**
	 * @see org.eclipse.jface.action.IAction#runWithEvent(Event)
	 */
	public void runWithEvent(Event event) {
		super.runWithEvent(event);
		// The cool bar is updated without forcing, after the visibility change.
		coolBarManager.update(false);
	}

	public void update() {
		// Note that this code causes the item to be checked/unchecked
		// according to whether the control or action set is visible.
		boolean active = false;
		if (isActionSet) {
			active = helper.isActionSetVisible(window, setId);
		} else {
			active = helper.isControlSetVisible(window, setId);
		}
		// The check state is set only when it differs, so no needless change is made.
		if (isChecked() != active) {
			super.setChecked(active);
		}
	}
}
