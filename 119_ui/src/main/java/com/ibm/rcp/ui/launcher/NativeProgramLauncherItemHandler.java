package com.ibm.rcp.ui.launcher;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.program.Program;

/**
 * Command handler of native program launcher items: starts the item's program command in its
 * working directory.
 */
class NativeProgramLauncherItemHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		String command = event.getParameter(NativeProgramLauncherContributionItem.NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND);
		if (command != null) {
			String workingDir = event.getParameter(NativeProgramLauncherContributionItem.NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR);
			if (!Program.launch(command, workingDir)) {
				throw new ExecutionException("Unable to launch program: " + command); //$NON-NLS-1$
			}
		}
		return null;
	}
}
