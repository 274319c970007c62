/*
 * An action that, when run, closes the shell of whichever workbench window is currently active;
 * constructing it with a null window throws IllegalArgumentException.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ExitAction extends Action {

	
	public ExitAction(String name, IWorkbenchWindow window) {
		super(name);
		if (window == null) {
			throw new IllegalArgumentException();
		}
	}
	

	@Override
	public void run() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().close();
	}

	
}
