/*
 * Launches the native program named by an execution event's command parameter through SWT's
 * Program.launch, and turns a failed launch into an ExecutionException. It holds no listeners or
 * other state and always reports itself enabled and handled, so all of its work happens in
 * execute.
 */
package com.ibm.rcp.jface.launcher;

import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.swt.program.Program;

/**
 * Command handler that launches the program of a native program item.
 */
class NativeProgramLauncherItemHandler implements IHandler {
	
    /**
     * The <code>String</code> name of this class for
     * logging purpose.
     */
    private static final String CLAZZ_NAME = NativeProgramLauncherItemHandler.class
            .getName();
    
    private static final String PKG = NativeProgramLauncherItemHandler.class.getPackage().getName();
    
    private static Logger logger = Logger.getLogger(PKG);

	public void addHandlerListener(IHandlerListener handlerListener) {
	}

	public void dispose() {
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		logger.entering(CLAZZ_NAME, "execute"); //$NON-NLS-1$
		// The key is the same programCommand attribute name that the contribution item uses for
		// its parameterizations, so the two must stay in step; with no command, execute launches
		// nothing and returns null.
		String command = event.getParameter(NativeProgramLauncherContributionItem.NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND);
		if (command != null) {
			event.getParameter(NativeProgramLauncherContributionItem.NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR);
			event.getParameter(NativeProgramLauncherContributionItem.NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE);
			
			Object trigger = event.getTrigger();
			if (trigger != null && trigger instanceof NativeProgramLauncherContributionItem) {
				NativeProgramLauncherContributionItem item = (NativeProgramLauncherContributionItem)trigger;
				item.getEnvironmentVars();
                item.getProgressMonitor();
			}
			
			// Launch the system program. 
			if (!Program.launch(command)) {
				// Program.launch returns false when the platform cannot start the command, and
				// that case is reported here with the command text.
				throw new ExecutionException("Unable to launch program: " + command); //$NON-NLS-1$
			}
		}
		logger.exiting(CLAZZ_NAME, "execute"); //$NON-NLS-1$
		return null;
	}

	public boolean isEnabled() {
		return true; 
	}

	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
	}
}
