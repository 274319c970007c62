/*
 * Adds class path entries from the install properties to the value stored under this command's
 * key. Entries already in the stored value are skipped. Execute reads the current value, splits
 * the semicolon-delimited operations, and joins the new entries with File.pathSeparator. It then
 * hands the result to PropertyFileUtils.prependInstallProperty. Undo delegates entirely to
 * undoPathOperations.
 */
package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.installhandler.InstallHandlerMessages;
import com.ibm.rcp.installhandler.util.PropertyFileUtils;

import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.core.runtime.CoreException;

/**
 * Updates boot classpath.
 */
public class XBootClasspathAppendCommand extends AbstractCommand {
	private static final String PS = ";"; //$NON-NLS-1$
	private static final String CLASS_NAME = XBootClasspathAppendCommand.class.getName();

	/**
	 * @see com.ibm.rcp.installhandler.commands.AbstractCommand#execute(java.util.Properties)
	 */
	public void execute(Properties iProps) throws CoreException {
		LOGGER.entering(CLASS_NAME, "execute", getKey()); //$NON-NLS-1$
		String oldPath = ""; //$NON-NLS-1$
		Properties props = PropertyFileUtils.getProperties(1);
		// A missing stored value is treated as an empty path, so every operation counts as new.
		Object value = props.get(getKey());
		if (value != null) {
			oldPath = value.toString();
		}
		try {
			List oldList = createFileList(oldPath);
			String resultPath = ""; //$NON-NLS-1$
			// Operations come from the install value split on the semicolon passed in, whatever
			// the platform's separator.
			List operationsList = getOperations(getKey(), PS, iProps);
			for (int i = 0; i < operationsList.size(); i++) {
				String operation = (String) operationsList.get(i);
				operation = operation.trim();
				// Comparison is exact after trimming: " b.jar" matches a stored "b.jar", but
				// "B.jar" does not. Duplicates within the operations themselves are not filtered,
				// because oldList never changes.
				if (oldList.contains(operation)) { 
					continue;
				}
				// Example: new entries c.jar and d.jar on a platform whose separator is ':' give
				// "c.jar:d.jar".
				if (resultPath.length() != 0) {
					resultPath += File.pathSeparator + operation;
				} else {
					resultPath = operation;
				}
			}
			// If every operation was already present, resultPath stays empty and the stored value
			// is not touched.
			if ((resultPath != null) && (resultPath.length() > 0)) {
				PropertyFileUtils.prependInstallProperty(getKey(), resultPath, File.pathSeparator);
			}
		}
		catch (CoreException e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "execute", InstallHandlerMessages.XBootClasspathCommand_ExecutionError, e); //$NON-NLS-1$			
			throw e;
		}
		LOGGER.exiting(CLASS_NAME, "execute");
	}

	/**
	 * @see com.ibm.rcp.installhandler.commands.AbstractCommand#undo(java.util.Properties)
	 */
	public void undo(Properties iProps) throws CoreException {
		LOGGER.entering(CLASS_NAME, "undo", getKey()); //$NON-NLS-1$
		// Undo uses the same key as execute, so it sees the entries execute added.
		undoPathOperations(getKey(), iProps);
		LOGGER.exiting(CLASS_NAME, "undo");
	}

}
