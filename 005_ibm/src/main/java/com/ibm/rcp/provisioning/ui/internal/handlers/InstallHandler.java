/*
 * Command handler that opens the update manager's feature installer, parented to the shell of the
 * workbench window the command ran in.
 */
package com.ibm.rcp.provisioning.ui.internal.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.update.ui.UpdateManagerUI;

/**
 * A handler that just calls the update manager's feature installer.
 */
public class InstallHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The checked lookup throws ExecutionException rather than returning null when no window
		// is active.
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		if (window != null) {
			UpdateManagerUI.openInstaller(window.getShell());
		}
		
		// There is no execution result to report.
		return null;
	}

}
