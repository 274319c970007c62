/*
 * Copies the value stored under this command's own key from the install properties into the
 * file-backed properties via PropertyFileUtils.setProperty, keeping the same key. If there is no
 * value, nothing is written. Undo is empty, so a written value stays in place after an undo.
 */
package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.installhandler.util.PropertyFileUtils;

import java.util.Properties;

import org.eclipse.core.runtime.CoreException;

/**
 * Updates JVM.
 */
public class VMCommand extends AbstractCommand {
	private static final String CLASS_NAME = VMCommand.class.getName();

	/**
	 * @see com.ibm.rcp.installhandler.commands.AbstractCommand#execute(java.util.Properties)
	 */
	public void execute(Properties iProps) throws CoreException {
		LOGGER.entering(CLASS_NAME, "execute", getKey()); //$NON-NLS-1$
		String operation = getOperation(getKey(), iProps);
		if (operation != null) {
			// Reached only when getOperation found a value, so a missing entry leaves any existing
			// setting untouched.
			PropertyFileUtils.setProperty(1, getKey(), operation);
		}
		LOGGER.exiting(CLASS_NAME, "execute", iProps); //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.rcp.installhandler.commands.AbstractCommand#undo(java.util.Properties)
	 */
	public void undo(Properties iProps) throws CoreException {
		// do nothing
	}
}
