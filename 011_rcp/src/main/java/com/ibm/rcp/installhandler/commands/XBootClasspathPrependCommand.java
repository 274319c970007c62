/*
 * Builds the new entries for the boot class path value stored under this command's key and hands
 * them to PropertyFileUtils.prependInstallProperty. Entries already present are skipped. The
 * operations from the install properties are split on semicolons and trimmed. Those not found in
 * the existing list are joined with File.pathSeparator. Undo passes the same key to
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
public class XBootClasspathPrependCommand extends AbstractCommand {
	private static final String PS = ";"; //$NON-NLS-1$
	private static final String CLASS_NAME = XBootClasspathPrependCommand.class.getName();

	/**
	 * @see com.ibm.rcp.installhandler.commands.AbstractCommand#execute(java.util.Properties)
	 */
	public void execute(Properties iProps) throws CoreException {
		// The key is fetched once and reused for the lookup, the operations and the write, so all
		// three refer to the same property.
		String key = getKey();
		LOGGER.entering(CLASS_NAME, "execute", key); //$NON-NLS-1$
		String oldPath = ""; //$NON-NLS-1$
		Properties props = PropertyFileUtils.getProperties(1);
		Object value = props.get(key);
		// With no stored value, oldPath stays empty, and any operations are all treated as new.
		if (value != null) {
			oldPath = value.toString();
		}
		try {
			List oldList = createFileList(oldPath);
			String resultPath = ""; //$NON-NLS-1$
			List operationsList = getOperations(key, PS, iProps);
			for (int i = 0; i < operationsList.size(); i++) {
				String operation = (String) operationsList.get(i);
				operation = operation.trim();
				// Matching is exact and case-sensitive after trimming. Operations repeated within
				// one value are each appended, since only the stored list is consulted.
				if (oldList.contains(operation)) {
					continue;
				}
				// Example: new entries x.jar and y.jar with ';' as File.pathSeparator give
				// "x.jar;y.jar".
				if (resultPath.length() != 0) {
					resultPath += File.pathSeparator + operation;
				} else {
					resultPath = operation;
				}
			}
			// An empty result means nothing new, so the property store is left untouched.
			if ((resultPath != null) && (resultPath.length() > 0)) {
				PropertyFileUtils.prependInstallProperty(key, resultPath, File.pathSeparator);
			}
		}
		catch (CoreException e) {
			// A CoreException from reading the old list, the operations or the write is logged as
			// severe and rethrown unchanged.
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "execute", InstallHandlerMessages.XBootClasspathCommand_ExecutionError, e); //$NON-NLS-1$			
			throw e;
		}
		LOGGER.exiting(CLASS_NAME, "execute");
	}

	/**
	 * @see com.ibm.rcp.installhandler.commands.AbstractCommand#undo(java.util.Properties)
	 */
	public void undo(Properties iProps) throws CoreException {
		String key = getKey();
		LOGGER.entering(CLASS_NAME, "undo", key); //$NON-NLS-1$
		undoPathOperations(key, iProps);
		LOGGER.exiting(CLASS_NAME, "undo");
	}

}
