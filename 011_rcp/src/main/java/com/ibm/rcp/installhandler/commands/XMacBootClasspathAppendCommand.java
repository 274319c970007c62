/*
 * Maintains a fixed "Xbootclasspath.append" property, on Mac OS X only, from the operations stored
 * under this command's own key. Execute adds operations that are not already listed. Undo rebuilds
 * the fixed property without the listed operations. On other platforms both methods return at
 * once, without logging. Execute and undo read the same fixed key and the same operations, so undo
 * can strip exactly what execute added.
 */
package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.installhandler.InstallHandlerMessages;
import com.ibm.rcp.installhandler.util.PropertyFileUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;

/**
 * Updates boot classpath.
 */
public class XMacBootClasspathAppendCommand extends AbstractCommand {
	/**
	 * Property actually read and written. It differs from getKey(), which is used only to look up
	 * the operations.
	 */
	private static final String XBOOTCLASSPATH_KEY = "Xbootclasspath.append";
	private static final String PS = ";"; //$NON-NLS-1$
	private static final String CLASS_NAME = XMacBootClasspathAppendCommand.class.getName();

	/**
	 * @see com.ibm.rcp.installhandler.commands.AbstractCommand#execute(java.util.Properties)
	 */
	public void execute(Properties iProps) throws CoreException {
		// The OS name is compared ignoring case; on any other platform the whole method, logging
		// included, is skipped.
		if (Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX)) {
			LOGGER.entering(CLASS_NAME, "execute", getKey()); //$NON-NLS-1$

			String oldPath = ""; //$NON-NLS-1$
			Properties props = PropertyFileUtils.getProperties(1);
			Object value = props.get(XBOOTCLASSPATH_KEY);
			if (value != null) {
				oldPath = value.toString();
			}
			try {
				List oldList = createFileList(oldPath);
				String resultPath = ""; //$NON-NLS-1$
				// Operations are taken from this command's key and split on semicolons, while the
				// existing entries come from XBOOTCLASSPATH_KEY.
				List operationsList = getOperations(getKey(), PS, iProps);
				for (int i = 0; i < operationsList.size(); i++) {
					String operation = (String) operationsList.get(i);
					operation = operation.trim();
					// Example: stored entries a.jar and b.jar with operations "b.jar;c.jar" leave
					// only c.jar to be added.
					if (oldList.contains(operation)) {
						continue;
					}
					if (resultPath.length() != 0) {
						resultPath += File.pathSeparator + operation;
					} else {
						resultPath = operation;
					}
				}
				if ((resultPath != null) && (resultPath.length() > 0)) {
					// The new entries go to the fixed key rather than getKey(), and only when at
					// least one entry is new.
					PropertyFileUtils.prependInstallProperty(XBOOTCLASSPATH_KEY, resultPath, File.pathSeparator);
				}
			}
			catch (CoreException e) {
				LOGGER.logp(Level.SEVERE, CLASS_NAME, "execute", InstallHandlerMessages.XBootClasspathCommand_ExecutionError, e); //$NON-NLS-1$			
				throw e;
			}
			LOGGER.exiting(CLASS_NAME, "execute");
		}
	}

	/**
	 * @see com.ibm.rcp.installhandler.commands.AbstractCommand#undo(java.util.Properties)
	 */
	public void undo(Properties iProps) throws CoreException {
		// Undo mirrors execute's platform test, so an undo on another platform changes nothing.
		if (Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX)) {
			LOGGER.entering(CLASS_NAME, "undo", getKey()); //$NON-NLS-1$

			// The cast expects the stored value to be a String; a missing value becomes an empty
			// path.
			String oldPath = (String) PropertyFileUtils.getProperties(1).get(
					XBOOTCLASSPATH_KEY);
			if (oldPath == null) {
				oldPath = "";
			}
			List oldList = createFileList(oldPath);

			String resultPath = null;

			List operationsList = getOperations(getKey(), PS, iProps);
			// removePath changes oldList in place and rejoins what remains.
			resultPath = removePath(oldList, operationsList);

			// The write is skipped when the rebuilt path equals the old one ignoring case, so an
			// undo that removes nothing leaves the file alone. Removing every entry writes an
			// empty string.
			if (!(oldPath.equalsIgnoreCase(resultPath))) {
				PropertyFileUtils.setProperty(1, XBOOTCLASSPATH_KEY, resultPath);
			}
			LOGGER.exiting(CLASS_NAME, "undo");
		}
	}

	/**
	 * Removes each trimmed operation from oldList and joins the remaining entries, in their
	 * original order, with File.pathSeparator. List.remove drops only the first occurrence, so an
	 * entry listed twice in the old path keeps one copy. Example: old [a.jar, b.jar, c.jar] with
	 * operations [" b.jar"] yields "a.jar:c.jar" where the separator is ':'.
	 */
	private String removePath(List oldList, List operationsList) {
		String resultPath = ""; //$NON-NLS-1$
		for (int i = 0; i < operationsList.size(); i++) {
			String operation = (String) operationsList.get(i);
			operation = operation.trim();
			if (oldList.contains(operation)) {
				oldList.remove(operation);
			}
		}
		// An empty oldList yields an empty string, not null.
		Iterator it = oldList.iterator();
		while (it.hasNext()) {
			String path = (String) it.next();
			if (resultPath.length() != 0) {
				resultPath += File.pathSeparator + path;
			} else {
				resultPath = path;
			}
		}
		return resultPath;
	}

}
