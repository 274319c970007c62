/*
 * Writes the value the action map gives for this command's configured key into property store 1 on
 * execute, and removes that key from store 1 on undo; a null value means nothing happens.
 */
package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.installhandler.util.PropertyFileUtils;

import java.util.Properties;

import org.eclipse.core.runtime.CoreException;

/**
 * Class to execute commands for changing defaults for installer properties
 * 
 */
public class DefaultInstallPropertiesCommand extends AbstractCommand {

	/**
	 * @see com.ibm.rcp.installhandler.commands.ICommand#execute(java.util.Properties)
	 */
	public void execute(Properties actionMap) throws CoreException 
	{
		String operationName = getKey();
		// No CLASS_NAME is declared here, so log records use the inherited one, which names
		// ICommand.
		LOGGER.entering(CLASS_NAME, "execute", operationName);

		String value = getOperation(operationName, actionMap);
		if (value != null)
			PropertyFileUtils.setProperty(1, operationName, value);

		LOGGER.exiting(CLASS_NAME, "execute");
	}

	/**
	 * @see com.ibm.rcp.installhandler.commands.ICommand#undo(java.util.Properties)
	 */
	public void undo(Properties actionMap) throws CoreException
	{
		String operationName = getKey();
		LOGGER.entering(CLASS_NAME, "undo", operationName);

		// Removal needs only a non-null value, not a match with what store 1 currently holds.
		if (getOperation(operationName, actionMap) != null)
			PropertyFileUtils.removeKey(1, operationName);

		LOGGER.exiting(CLASS_NAME, "undo");
	}

}
