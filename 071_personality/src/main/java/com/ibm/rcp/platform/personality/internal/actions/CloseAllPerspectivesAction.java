/*
 * Extends the workbench's PerspectiveAction so that running it on a window closes every
 * perspective of the page it is given. The constructor sets the label, tooltip, command id and
 * help context. The perspective argument is ignored; closeAllPerspectives(true, true) asks to save
 * editors and to close the page too.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchMessages;

public class CloseAllPerspectivesAction extends org.eclipse.ui.internal.PerspectiveAction {

	/**
	 * Construct an instance of this action for a given window 
	 * @param window
	 */
	public CloseAllPerspectivesAction(IWorkbenchWindow window) {
		super(window);
		setText(WorkbenchMessages.CloseAllPerspectivesAction_text); 
		setActionDefinitionId("org.eclipse.ui.window.closeAllPerspectives"); 
		setToolTipText(WorkbenchMessages.CloseAllPerspectivesAction_toolTip); 
        window.getWorkbench().getHelpSystem().setHelp(this,
		"org.eclipse.ui.close_all_pages_action_context");
	}
	/* (non-Javadoc)
	 * Performs the action.
	 * @see PerspectiveAction#run(IWorkbenchPage, IPerspectiveDescriptor)
	 */
	protected void run(IWorkbenchPage page, IPerspectiveDescriptor persp) {
		page.closeAllPerspectives(true, true);
	}
}
