/*
 * Registers an in-process browser component with the host at install and configure time, and
 * removes that registration when the feature is unconfigured. On Windows, configuration writes a
 * DWORD value of 1 for each name in programList under the FEATURE_ENABLE_ACTIVEX_INACTIVATE_MODE
 * registry key, trying the machine hive first and the current user's hive if that fails. On other
 * systems it records a browser plugin directory as an environment property. After install, and
 * again at unconfigure, it locates the plugin's versioned folder and runs IEOOP.exe and regsvr32
 * against files in its os/win32/x86 subfolder. executeCommand runs each external command and
 * collects its output with two StreamReaderThread instances.
 */
package com.ibm.rcp.dombrowser.installhandler;

import com.ibm.rcp.installhandler.InstallHandlerMessages;
import com.ibm.rcp.installhandler.handler.RCPInstallHandler;
import com.ibm.rcp.installhandler.util.PropertyFileUtils;
import com.ibm.tivoli.agentext.win32.registry.RegOpenKeyExException;
import com.ibm.tivoli.agentext.win32.registry.Registry;
import com.ibm.tivoli.agentext.win32.registry.RegistryException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.osgi.util.NLS;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.ISite;

public class IEOOPInstallHandler extends RCPInstallHandler {

	/**
	 * Null until completeInstall runs. getDOMIEPluginPathBySite reads the site from this
	 * consumer's feature when it is set, and from the inherited feature otherwise.
	 */
	private IFeatureContentConsumer _consumer = null;

	private static final String CLASS_NAME = IEOOPInstallHandler.class.getName();
	private static final String PKG_NAME = IEOOPInstallHandler.class.getPackage().getName();
	/**
	 * The logger is keyed by package name, so it is shared with the package's other classes.
	 */
	private static final Logger LOGGER = Logger.getLogger(PKG_NAME);

	/**
	 * Set once in the constructor and read by completeConfigure and unconfigureInitiated to choose
	 * between registry work and the property-file branch.
	 */
	private boolean isWindows;
	private String fileSeparator;

	private String ID = "com.ibm.rcp.swt.browser.dom.ie"; //$NON-NLS-1$
	/**
	 * Eleven executable names. completeConfigure sets one value per name and unconfigureInitiated
	 * deletes the same names.
	 */
	private String[] programList = { "j9.exe", "j9w.exe", "java.exe", "javaw.exe", "IEOOP.exe", "notes2.exe", "notes2w.exe", "expeditor.exe", "expeditorw.exe", "sametime75.exe", "sametime75w.exe" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$

	private String keyMainLocation = "\\HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Internet Explorer\\Main"; //$NON-NLS-1$
	/**
	 * Each key extends the one above it by one segment, so the createKey calls in
	 * completeConfigure must run parent first.
	 */
	private String keyControlLocation = "\\HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Internet Explorer\\Main\\FeatureControl"; //$NON-NLS-1$
	private String keyLocationEntry = "\\HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Internet Explorer\\Main\\FeatureControl\\FEATURE_ENABLE_ACTIVEX_INACTIVATE_MODE"; //$NON-NLS-1$

	private String keyHKCUMainLocation = "\\HKEY_CURRENT_USER\\SOFTWARE\\Microsoft\\Internet Explorer\\Main"; //$NON-NLS-1$
	private String keyHKCUControlLocation = "\\HKEY_CURRENT_USER\\SOFTWARE\\Microsoft\\Internet Explorer\\Main\\FeatureControl"; //$NON-NLS-1$
	private String keyHKCULocationEntry = "\\HKEY_CURRENT_USER\\SOFTWARE\\Microsoft\\Internet Explorer\\Main\\FeatureControl\\FEATURE_ENABLE_ACTIVEX_INACTIVATE_MODE"; //$NON-NLS-1$

	private String FEATURE_CONTROL = "FeatureControl"; //$NON-NLS-1$
	private String FEATURE_ENABLE_ACTIVEX_INACTIVATE_MODE = "FEATURE_ENABLE_ACTIVEX_INACTIVATE_MODE"; //$NON-NLS-1$

	public IEOOPInstallHandler() {
		super();

		debugout("Custom InstallHandler IEOOPInstallHandler"); //$NON-NLS-1$

		// The check is a case-insensitive prefix test, so any os.name starting with "Windows"
		// selects the registry branch.
		String sos = System.getProperty("os.name"); //$NON-NLS-1$
		if (sos.toLowerCase().startsWith("windows"))
			isWindows = true;
		else
			isWindows = false;

		fileSeparator = System.getProperty("file.separator");
	}

	public void completeInstall(IFeatureContentConsumer consumer) throws CoreException {
		// Only the consumer is kept here. Registration itself happens later, in installCompleted.
		_consumer = consumer;
	}

	public void completeConfigure() throws CoreException {
		// This branch returns before super.completeConfigure, so the superclass step runs only on
		// Windows.
		if (!isWindows) {
			String propertyKey = "env.set.MOZ_PLUGIN_PATH";
			String propertyValue = getProperPluginValue();

			// No known plugin directory was found, so no property is written.
			if (propertyValue == null)
				return;

			try {
				PropertyFileUtils.setProperty(1, propertyKey, propertyValue);
			} catch (CoreException e) {
				String msg = NLS.bind(InstallHandlerMessages.IEOOPInstallHandler_SaveException, propertyKey);
				LOGGER.logp(Level.SEVERE, CLASS_NAME, "completeConfigure", msg, e); //$NON-NLS-1$
			}

			return;
		} else {
			// Any value set before a RegistryException stays in the machine hive, and the fallback
			// then writes the whole list again under the current user.
			try {
				Registry.initialize();

				// FeatureControl is created first because keyControlLocation, the parent for the
				// next key, is the path of that new key.
				Registry.createKey(keyMainLocation, FEATURE_CONTROL);
				Registry.createKey(keyControlLocation, FEATURE_ENABLE_ACTIVEX_INACTIVATE_MODE);
				int i = 0;

				for (; i < programList.length; i++) {
					Registry.setInt(keyLocationEntry, programList[i], 1);
				}

			} catch (NullPointerException e) {
				LOGGER.logp(Level.WARNING, CLASS_NAME, "completeConfigure", "unable to register:" + keyLocationEntry, e); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (RegistryException e) { // fall back to the current user's hive
				try {
					Registry.createKey(keyHKCUMainLocation, FEATURE_CONTROL);
					Registry.createKey(keyHKCUControlLocation, FEATURE_ENABLE_ACTIVEX_INACTIVATE_MODE);

					int i = 0;

					for (; i < programList.length; i++) {
						Registry.setInt(keyHKCULocationEntry, programList[i], 1);
					}
				} catch (NullPointerException e1) {
					LOGGER.logp(Level.WARNING, CLASS_NAME, "completeConfigure", "unable to register:" + keyHKCULocationEntry, e1); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (RegistryException e1) {
					LOGGER.logp(Level.WARNING, CLASS_NAME, "completeConfigure", "unable to register:" + keyHKCULocationEntry, e1); //$NON-NLS-1$ //$NON-NLS-2$
				}

				// This runs after the fallback whether or not the fallback succeeded, so an INFO
				// entry always marks that the machine hive was not used.
				LOGGER.logp(Level.INFO, CLASS_NAME, "completeConfigure", InstallHandlerMessages.ProductNameCommand_CreateKeyFailure, e); //$NON-NLS-1$
			}
			// Reached after success and after either caught exception, because every exception in
			// this try is handled above.
			super.completeConfigure();
		}
	}

	public void installCompleted(boolean PostProcess) {
		// When PostProcess is false, no external command is run.
		if (!PostProcess)
			return;

		// The feature's own pluginEntries are tried first, and the site's entries are used only
		// when that yields null or an empty string.
		String DOMIEPlugPath = getDOMIEPluginPath();
		if (DOMIEPlugPath == null || DOMIEPlugPath.length() == 0) {
			DOMIEPlugPath = getDOMIEPluginPathBySite();
		}

		if (DOMIEPlugPath == null || DOMIEPlugPath.length() == 0) {
			return;
		}

		String command[] = new String[2];

		// For example, with plugin folder C:\p\<ID>_1.0.0 and separator "\", this gives
		// C:\p\<ID>_1.0.0\os\win32\x86\IEOOP.exe.
		command[0] = DOMIEPlugPath + fileSeparator + "os" + fileSeparator + "win32" + fileSeparator + "x86" + fileSeparator + "IEOOP.exe";
		command[1] = "/RegServer";
		try {
			debugout("Execute Command:" + command[0] + " " + command[1]);

			// The command runs to completion, and its output is read.
			executeCommand(command);
		} catch (Exception e) {
			// executeCommand already logs IOException and interruption itself, so this catch sees
			// only other runtime failures. Failure of the first command does not stop the second.
			debugout("unable to register IEOOP" + e.getMessage());
		}

		String command2[] = new String[3];

		command2[0] = "regsvr32"; //$NON-NLS-1$
		command2[1] = "/s"; //$NON-NLS-1$
		command2[2] = DOMIEPlugPath + fileSeparator + "os" + fileSeparator + "win32" + fileSeparator + "x86" + fileSeparator + "tlogpsdll.dll";

		try {
			debugout("Execute Command 2:" + command2[0] + " " + command2[1] + " " + command2[2]);

			executeCommand(command2);
		} catch (Exception e) {
			debugout("unable to register tlogpsdll.dll" + e.getMessage());
		}

		return;
	}

	private String getProperPluginValue() {
		// The directories are probed in a fixed order, browser-plugins first, then
		// mozilla/plugins, then the Internet Plug-Ins folder. The first one that exists wins, even
		// if several exist.
		String suseMozLibPlugin = "/usr/lib/mozilla/plugins";
		String fedoraMozLibPlugin = "/usr/lib/browser-plugins";
		String macMozLibPlugin = "/Library/Internet Plug-Ins";

		File file = null;

		try {
			file = new File(fedoraMozLibPlugin);
			if (file.isDirectory()) {
				return fedoraMozLibPlugin;
			}

			file = new File(suseMozLibPlugin);
			if (file.isDirectory()) {
				return suseMozLibPlugin;
			}

			file = new File(macMozLibPlugin);
			if (file.isDirectory()) {
				return macMozLibPlugin;
			}

		} catch (Exception e) {
			debugout("unable to get mozilla plugin path" + e.getMessage());
		}

		return null;
	}

	/**
	 * Example: "C:\Program Files\x" becomes "C:/Program%20Files/x". A null id returns null.
	 */
	private String getUserID(String id) {
		if (id == null)
			return null;

		String temp = id.replaceAll(" ", "%20");

		return temp.replace('\\', '/');
	}

	public void unconfigureInitiated() throws CoreException {
		// The superclass hook runs before the Windows check, so it runs on every platform.
		super.unconfigureInitiated();

		debugout("unconfigureInitiated");

		if (!isWindows) {
			return;
		}

		try {
			Registry.initialize();

			int i = 0;

			for (; i < programList.length; i++) {
				// Only the values are deleted. The FeatureControl and
				// FEATURE_ENABLE_ACTIVEX_INACTIVATE_MODE keys created during configuration remain.
				Registry.deleteValue(keyLocationEntry, programList[i]);
			}
		} catch (NullPointerException e) {
			LOGGER.logp(Level.WARNING, CLASS_NAME, "unconfigureInitiated", "unable to clean:" + keyHKCULocationEntry, e); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (RegOpenKeyExException e) { // fall back to the current user's hive
			try {
				int i = 0;

				for (; i < programList.length; i++) {
					Registry.deleteValue(keyHKCULocationEntry, programList[i]);
				}
			} catch (NullPointerException e1) {
				LOGGER.logp(Level.WARNING, CLASS_NAME, "unconfigureInitiated", "unable to clean:" + keyHKCULocationEntry, e1); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (RegOpenKeyExException e1) {
				LOGGER.logp(Level.WARNING, CLASS_NAME, "unconfigureInitiated", "unable to clean:" + keyHKCULocationEntry, e1); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (RegistryException e1) {
				LOGGER.logp(Level.WARNING, CLASS_NAME, "unconfigureInitiated", "unable to clean:" + keyHKCULocationEntry, e1); //$NON-NLS-1$ //$NON-NLS-2$
			}

		} catch (RegistryException e) {
			try {
				int i = 0;

				for (; i < programList.length; i++) {
					Registry.deleteValue(keyHKCULocationEntry, programList[i]);
				}
			} catch (NullPointerException e1) {
				LOGGER.logp(Level.WARNING, CLASS_NAME, "unconfigureInitiated", "unable to clean:" + keyHKCULocationEntry, e1); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (RegOpenKeyExException e1) {
				LOGGER.logp(Level.WARNING, CLASS_NAME, "unconfigureInitiated", "unable to clean:" + keyHKCULocationEntry, e1); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (RegistryException e1) {
				LOGGER.logp(Level.WARNING, CLASS_NAME, "unconfigureInitiated", "unable to clean:" + keyHKCULocationEntry, e1); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		// Unlike installCompleted, only the site lookup is used here.
		String domiePluginPath = getDOMIEPluginPathBySite();

		if (domiePluginPath == null || domiePluginPath.length() == 0) {
			debugout("Error! Can't get plugin path for" + ID); //$NON-NLS-1$
			return;
		}

		LOGGER.logp(Level.FINE, CLASS_NAME, "unconfigureInitiated", "getDOMIE PluginPathBySite=" + domiePluginPath);

		// unregister IEOOP
		String command[] = new String[3];
		command[0] = domiePluginPath + fileSeparator + "os" + fileSeparator + "win32" + fileSeparator + "x86" + fileSeparator + "IEOOP.exe"; //$NON-NLS-1$
		command[1] = "/UnregServer";
		// The third argument is derived from the unquoted path, so it must be computed before
		// command[0] is wrapped in quotes on the next line.
		command[2] = getUserID(command[0]);
		command[0] = "\"" + command[0] + "\"";
		try {
			debugout("Execute Command:" + command[0] + " " + command[1] + " " + command[2]);
			executeCommand(command);
		} catch (Exception e) {
			debugout("unable to unregister IEOOP" + e.getMessage());
		}

		String command2[] = new String[4];

		command2[0] = "regsvr32"; //$NON-NLS-1$
		command2[1] = "/u"; //$NON-NLS-1$
		command2[2] = "/s"; //$NON-NLS-1$
		// The DLL path is quoted here, while the install-time regsvr32 call passes it unquoted.
		command2[3] = "\"" + domiePluginPath + fileSeparator + "os" + fileSeparator + "win32" + fileSeparator + "x86" + fileSeparator + "tlogpsdll.dll" + "\"";

		try {
			debugout("Execute Command 2:" + command2[0] + " " + command2[1] + " " + command2[2] + " " + command2[3]);

			executeCommand(command2);
		} catch (Exception e) {
			debugout("unable to unregister tlogpsdll.dll" + e.getMessage());
		}
	}

	/**
	 * The path is built as pluginsDir + separator + ID + "_" + version from the first site entry
	 * whose identifier equals ID. The method returns null when there is no site, no entries, no
	 * plugins directory or no match, and also on any exception, which is logged at FINE.
	 */
	private String getDOMIEPluginPathBySite() {
		String DOMIEPlugPath = null;

		try {
			ISite site = null;
			IPluginEntry[] pluginEntries = null;

			if (_consumer != null) {
				site = _consumer.getFeature().getSite();
			} else {
				site = feature.getSite();
			}

			if (site == null) {
				return null;
			}

			pluginEntries = site.getPluginEntries();

			if (pluginEntries == null) {
				return null;
			}

			// The plugins directory comes from getFeature(), not from the site found above.
			File Folder = getPluginsDirectory(getFeature());
			if (Folder == null || !Folder.isDirectory())
				return null;

			String pluginsDir = Folder.getAbsolutePath();

			for (int i = 0; i < pluginEntries.length; i++) {
				IPluginEntry pluginEntry = pluginEntries[i];

				// Null entries are skipped rather than ending the search.
				if (pluginEntry == null)
					continue;

				if (pluginEntry.getVersionedIdentifier().getIdentifier().equals(ID)) {
					return pluginsDir + fileSeparator + ID + "_" + pluginEntry.getVersionedIdentifier().getVersion().toString();
				}
			}
		} catch (Exception e1) {
			debugout("Exception in getDOMIEPluginPathBySite" + e1.getMessage());
			return DOMIEPlugPath;
		}

		return DOMIEPlugPath;
	}

	/**
	 * Same lookup as getDOMIEPluginPathBySite, but over the inherited pluginEntries field instead
	 * of the site's entries.
	 */
	private String getDOMIEPluginPath() {
		String DOMIEPlugPath = null;

		try {

			IPluginEntry[] list;

			if (pluginEntries == null) {
				return DOMIEPlugPath;
			}

			list = pluginEntries;

			File Folder = getPluginsDirectory(getFeature());
			if (Folder == null || !Folder.isDirectory())
				return null;

			String pluginsDir = Folder.getAbsolutePath();
			for (int i = 0; i < list.length; i++) {
				IPluginEntry pluginEntry = list[i];

				if (pluginEntry == null)
					continue;

				if (pluginEntry.getVersionedIdentifier().getIdentifier().equals(ID)) {
					return pluginsDir + fileSeparator + ID + "_" + pluginEntry.getVersionedIdentifier().getVersion().toString();
				}
			}
		} catch (Exception e1) {
			debugout("Exception in getDOMIEPluginPath" + e1.getMessage());
			return DOMIEPlugPath;
		}

		return DOMIEPlugPath;
	}

	/**
	 * Drains one stream of a child process so the child does not block on a full pipe.
	 * executeCommand joins the thread before reading output.
	 */
	private class StreamReaderThread extends Thread {

		boolean done = false;
		String output = "";
		BufferedReader reader;
		String command;

		public StreamReaderThread(BufferedReader r, String cmd) {
			reader = r;
			command = cmd;
		}

		/**
		 * Lines are concatenated with no separator, so the output "a" then "b" becomes "ab". Each
		 * line is also logged at INFO.
		 */
		public synchronized void run() {
			try {
				if (reader != null) {
					String thisLine = reader.readLine();

					while (thisLine != null) {
						output = output.concat(thisLine);
						LOGGER.log(Level.INFO, thisLine);

						thisLine = reader.readLine();
					}
				}
			} catch (IOException e) {
				String msg = NLS.bind(InstallHandlerMessages.IEOOPInstallHandler_ioexception, command);
				LOGGER.logp(Level.WARNING, CLASS_NAME, "run", msg, e); //$NON-NLS-1$
			}

			// Set after the loop whether it ended at end of stream or on an IOException.
			done = true;
		}

		/**
		 * Closes the reader. executeCommand calls this only after join, so reading has already
		 * finished.
		 */
		public void destroy() {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				String msg = NLS.bind(InstallHandlerMessages.IEOOPInstallHandler_ioexception, command);
				LOGGER.logp(Level.WARNING, CLASS_NAME, "destroy", msg, e); //$NON-NLS-1$
			}
		}

		public boolean isDone() {
			return done;
		}

		public String getOutput() {
			return output;
		}
	}

	/**
	 * Messages go out at FINE, below the default INFO threshold of java.util.logging, so they
	 * appear only when this package's logging level is lowered.
	 */
	private void debugout(String msg) {
		LOGGER.logp(Level.FINE, CLASS_NAME, "debugout", msg);
	}

	/**
	 * Returns standard error followed by standard output. It returns "" if exec throws or the wait
	 * is interrupted. The exit status is not part of the result, and callers in this class ignore
	 * the return value.
	 */
	protected String executeCommand(String[] command) {
		Runtime r = Runtime.getRuntime();
		BufferedReader outputReader, errorReader;
		StreamReaderThread output, error;
		String wholeOutput = "";
		String commandString = "";
		int i = 0;

		for (; i < command.length; i++) {
			// The string is used only in messages and starts with a space, so
			// {"regsvr32","/s","x.dll"} gives " regsvr32 /s x.dll".
			commandString = commandString + " " + command[i];
		}

		try {			
			Process p = r.exec(command);
			errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			outputReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			error = new StreamReaderThread(errorReader, commandString);
			output = new StreamReaderThread(outputReader, commandString);

			// Both readers start before waitFor, so output is consumed while the process runs
			// rather than after it exits.
			error.start();
			output.start();

			p.waitFor();
			// The reader threads are joined here, so this holds everything each has read.
			error.join();
			output.join();
			error.destroy();
			output.destroy();
			// Error text comes first, so the returned string does not follow the order in which
			// the process wrote its lines.
			wholeOutput = error.getOutput().concat(output.getOutput());
		} catch (IOException e) {
			String msg = NLS.bind(InstallHandlerMessages.IEOOPInstallHandler_ioexception, commandString);
			LOGGER.logp(Level.WARNING, CLASS_NAME, "executeCommand", msg, e); //$NON-NLS-1$
		} catch (InterruptedException e) {
			String msg = NLS.bind(InstallHandlerMessages.IEOOPInstallHandler_interrupted, commandString);
			LOGGER.logp(Level.WARNING, CLASS_NAME, "executeCommand", msg, e); //$NON-NLS-1$
		}

		return wholeOutput;
	}
}
