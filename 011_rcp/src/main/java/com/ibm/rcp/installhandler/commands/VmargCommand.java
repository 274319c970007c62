/*
 * Copies every install property whose key starts with "vmarg." into the file-backed properties,
 * and undo removes those keys again. Keys are written exactly as found, prefix included:
 * "vmarg.Xmx" stays "vmarg.Xmx". Values pass through unchanged.
 */
package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.installhandler.util.PropertyFileUtils;

import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;

/**
 * Updates VM argument.
 */
public class VmargCommand extends AbstractCommand {
	private static final String CLASS_NAME = VmargCommand.class.getName();
	/**
	 * Prefix handed to getValidPropertiesStartsWith to pick out this command's entries.
	 */
	private static final String KEY = "vmarg."; //$NON-NLS-1$

	/**
	 * @see com.ibm.rcp.installhandler.commands.AbstractCommand#execute(java.util.Properties)
	 */
	public void execute(Properties iProps) throws CoreException {
		LOGGER.entering(CLASS_NAME, "execute", getKey()); //$NON-NLS-1$
		List operationsList = getValidPropertiesStartsWith(iProps, KEY);
		for (int i = 0; i < operationsList.size(); i++) {
			String opKey = (String) operationsList.get(i);
			String operation = getOperation(opKey, iProps);
			if (operation != null) {
				// Keys whose getOperation result is null are skipped, so no entry is written for
				// them.
				PropertyFileUtils.setProperty(1, opKey, operation);
			}
		}
		LOGGER.exiting(CLASS_NAME, "execute");
	}

	/**
	 * @see com.ibm.rcp.installhandler.commands.AbstractCommand#undo(java.util.Properties)
	 */
	public void undo(Properties iProps) throws CoreException {
		LOGGER.entering(CLASS_NAME, "undo", getKey()); //$NON-NLS-1$
		List operationsList = getValidPropertiesStartsWith(iProps, KEY);
		for (int i = 0; i < operationsList.size(); i++) {
			String opKey = (String) operationsList.get(i);
			// Undo removes a key only when the same install properties still yield a value for it.
			// Keys without one are left in the file.
			String operation = getOperation(opKey, iProps);
			if (operation != null) {
				PropertyFileUtils.removeKey(1, opKey);
			}
		}
		LOGGER.exiting(CLASS_NAME, "undo");
	}

}
