/*
 * Registers or removes per-application taskbar group data in the Windows registry for each install
 * property whose key starts with "taskbargroup.". On Windows, execute splits each value on commas
 * into an application name, icon path and friendly name. It writes them under
 * HKEY_CLASSES_ROOT\Applications, and on a RegistryException it repeats the same writes under
 * HKEY_CURRENT_USER\SOFTWARE\CLASSES\Applications. Undo deletes the application's key, first at
 * the machine-wide location and then at the per-user one. On any other platform, or with no
 * matching properties, both methods do nothing.
 */
package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.installhandler.InstallHandlerMessages;
import com.ibm.rcp.installhandler.util.InstallHandlerUtils;
import com.ibm.tivoli.agentext.win32.registry.RegOpenKeyExException;
import com.ibm.tivoli.agentext.win32.registry.Registry;
import com.ibm.tivoli.agentext.win32.registry.RegistryException;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

/**
 * This command handles the TaskbarGroupIcon values in the registry.
 */
public class TaskbarGroupCommand extends AbstractCommand {

	private static final String CLASS_NAME;
	static {
		CLASS_NAME = TaskbarGroupCommand.class.getName();
	}
	
	/**
	 * Prefix selecting this command's entries in the install properties;
	 * getValidPropertiesStartsWith matches keys against it.
	 */
	private static final String KEY = "taskbargroup."; //$NON-NLS-1$

	/**
	 * Parent key for the machine-wide attempt; execute creates the application's key beneath it.
	 */
	private static final String REG_KEY_START = "\\HKEY_CLASSES_ROOT\\Applications"; //$NON-NLS-1$

	private static final String REG_TASKBAR_GROUP_ICON = "TaskbarGroupIcon"; //$NON-NLS-1$

	private static final String REG_FRIENDLY_APP_NAME = "FriendlyAppName"; //$NON-NLS-1$

	/**
	 * @see com.ibm.rcp.installhandler.commands.AbstractCommand#execute(java.util.Properties)
	 */
	public void execute(Properties iProps) throws CoreException {
		List operationsList = getValidPropertiesStartsWith(iProps, KEY);
		// The platform test runs after the emptiness test, so an empty list skips the check
		// entirely.
		if (!operationsList.isEmpty() && InstallHandlerUtils.runningOnWindows()) {
			Iterator it = operationsList.iterator();
			while (it.hasNext()) {
				String opKey = (String) it.next();
				String operation = getOperation(opKey, iProps, true);
				// operation format is <appName>,<icon path>,<friendly name>
				String[] params = operation.split(","); //$NON-NLS-1$
				// Example: "myapp,C:\icons\a.ico,My App" creates Applications\myapp with
				// TaskbarGroupIcon set to the icon path, then Shell\Open with FriendlyAppName "My
				// App". The split happens on every comma, so a comma inside any field shifts the
				// later fields.
				try {
					Registry.initialize();
					Registry.createKey(REG_KEY_START, params[0]);
					String regKey = REG_KEY_START + "\\" + params[0]; //$NON-NLS-1$
					Registry.setString(regKey, REG_TASKBAR_GROUP_ICON, params[1]);
					// Shell must exist before Shell\Open can be created beneath it, and Open must
					// exist before its value is set.
					Registry.createKey(regKey, "Shell"); //$NON-NLS-1$
					Registry.createKey(regKey + "\\Shell", "Open"); //$NON-NLS-1$ //$NON-NLS-2$
					Registry.setString(regKey + "\\Shell\\Open", REG_FRIENDLY_APP_NAME, params[2]); //$NON-NLS-1$
				} catch (RegistryException e) {
					// if HKEY_CLASSES_ROOT fails try for current user
					try {
						// need to create these keys if they don't exist
						Registry.createKey("\\HKEY_CURRENT_USER\\SOFTWARE", "CLASSES"); //$NON-NLS-1$ //$NON-NLS-2$
						// Each level is created in turn, parent before child, because each
						// createKey call names an existing parent and one new subkey.
						Registry.createKey("\\HKEY_CURRENT_USER\\SOFTWARE\\CLASSES", "Applications"); //$NON-NLS-1$ //$NON-NLS-2$
						Registry.createKey("\\HKEY_CURRENT_USER\\SOFTWARE\\CLASSES\\Applications", params[0]); //$NON-NLS-1$
						String regKey = "\\HKEY_CURRENT_USER\\SOFTWARE\\CLASSES\\Applications\\" + params[0]; //$NON-NLS-1$
						Registry.setString(regKey, REG_TASKBAR_GROUP_ICON, params[1]);
						Registry.createKey(regKey, "Shell"); //$NON-NLS-1$
						Registry.createKey(regKey + "\\Shell", "Open"); //$NON-NLS-1$ //$NON-NLS-2$
						Registry.setString(regKey + "\\Shell\\Open", REG_FRIENDLY_APP_NAME, params[2]); //$NON-NLS-1$
					} catch (RegistryException ex) {
						// Only a failure at the per-user location escapes; it stops the loop, so
						// later properties are not processed.
						IStatus status = InstallHandlerUtils.makeStatus(ex.getMessage(), ex);
						throw new CoreException(status);
					}
				}
			}
		}
	}

	/**
	 * @see com.ibm.rcp.installhandler.commands.AbstractCommand#undo(java.util.Properties)
	 */
	public void undo(Properties iProps) throws CoreException {
		List operationsList = getValidPropertiesStartsWith(iProps, KEY);
		if (!operationsList.isEmpty() && InstallHandlerUtils.runningOnWindows()) {
			Iterator it = operationsList.iterator();
			while (it.hasNext()) {
				String opKey = (String) it.next();
				String operation = getOperation(opKey, iProps, true);
				// operation format is <appName>,<icon path>,<friendly name>
				String[] params = operation.split(","); //$NON-NLS-1$
				try {
					Registry.initialize();
					// Deleting the application key removes the icon and Shell\Open values with it.
					// The parent keys created by the per-user path of execute are left in place.
					Registry.deleteKey(REG_KEY_START, params[0]);
				} catch (RegOpenKeyExException e) {
					// A key that cannot be opened at the machine-wide location is only logged as a
					// warning, and the per-user location is tried next.
					String mess = NLS.bind(InstallHandlerMessages.ProductNameCommand_DeleteKeyFailure, REG_KEY_START);
					LOGGER.logp(Level.WARNING, CLASS_NAME, "undo", mess, e); //$NON-NLS-1$
					try {
						// At the per-user location, a key that cannot be opened is again only a
						// warning. Any other RegistryException there fails the undo as a
						// CoreException.
						Registry.deleteKey("\\HKEY_CURRENT_USER\\SOFTWARE\\CLASSES\\Applications", params[0]); //$NON-NLS-1$
					} catch (RegOpenKeyExException ex1) {
						mess = NLS.bind(InstallHandlerMessages.ProductNameCommand_DeleteKeyFailure,
								"\\HKEY_CURRENT_USER\\SOFTWARE\\CLASSES\\Applications"); //$NON-NLS-1$
						LOGGER.logp(Level.WARNING, CLASS_NAME, "undo", mess, ex1); //$NON-NLS-1$
					} catch (RegistryException ex1) {
						IStatus status = InstallHandlerUtils.makeStatus(ex1.getMessage(), ex1);
						throw new CoreException(status);
					}
				} catch (RegistryException e) {
					// if HKEY_CLASSES_ROOT fails try for current user
					try {
						// Reached when the machine-wide delete throws a RegistryException caught
						// by this clause; the per-user delete follows the same warning-or-fail
						// rules.
						Registry.deleteKey("\\HKEY_CURRENT_USER\\SOFTWARE\\CLASSES\\Applications", params[0]); //$NON-NLS-1$
					} catch (RegOpenKeyExException ex) {
						String mess = NLS.bind(InstallHandlerMessages.ProductNameCommand_DeleteKeyFailure,
								"\\HKEY_CURRENT_USER\\SOFTWARE\\CLASSES\\Applications"); //$NON-NLS-1$
						LOGGER.logp(Level.WARNING, CLASS_NAME, "undo", mess, ex); //$NON-NLS-1$
					} catch (RegistryException ex) {
						IStatus status = InstallHandlerUtils.makeStatus(ex.getMessage(), ex);
						throw new CoreException(status);
					}

				}
			}
		}
	}
}
