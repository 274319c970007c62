/*
 * Adds OSGi console commands for inspecting managed settings: the framework exposes each public
 * method whose name starts with an underscore as a command, and getHelp supplies their usage text.
 * ms_dump prints a preference node's keys, each tagged LOCKED or UNLOCKED by
 * ManagedSettingsScope.isReadOnly, and for whole nodes also writes them to split files under the
 * instance location's logs directory. ms_state decodes internal state files through FileUtils and
 * stores them as plain properties text in the same directory. Each command stores its interpreter
 * in _ci before calling the private helpers, which print through it.
 */
package com.ibm.rcp.managedsettings.internal.util;

import com.ibm.rcp.managedsettings.ManagedSettings;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.managedsettings.internal.ManagedSettingsPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.BackingStoreException;

public class ManagedSettingsOsgiCommandProvider implements CommandProvider {
	/**
	 * Timestamps have minute precision with a 1-24 hour, so a second dump under the same name
	 * within a minute reuses the file name, and FileOutputStream truncates the earlier output.
	 */
	private static final SimpleDateFormat _dateFormatter = new SimpleDateFormat("yyyyMMdd_kkmm"); //$NON-NLS-1$
	// Look up the newline character but default to "\n" if it's absent
	public static final String NEW_LINE = System.getProperty("line.separator", "\n");  //$NON-NLS-1$//$NON-NLS-2$
	
	/**
	 * Set by each command entry point; the helpers assume it has already been set.
	 */
	CommandInterpreter _ci = null;
	ManagedSettingsScope _mss = new ManagedSettingsScope();
	
	public ManagedSettingsOsgiCommandProvider(BundleContext bundleContext) {
		
	}	

	public String getHelp() {
		StringBuffer sb = new StringBuffer(500);
		sb.append("---Managed Settings Commands---").append(NEW_LINE); //$NON-NLS-1$
		sb.append("\tms_dump qualifier [key] - Dump out the settings with this qualifier.  If the key is specified, only that setting will be dumped.  ").append(NEW_LINE);
		sb.append("\tms_state [input file name] - Dump the internal state information.  If no file is specified, all state information will be dumped.  ").append(NEW_LINE);
		sb.append("\tms_update [force] - Run an update now.  Force an update if parameter value is true.").append(NEW_LINE);
		return sb.toString();
	}

	/**
	 * Reads the key with a null default, so a missing key prints "Key not found" instead of a
	 * value; otherwise the line is prefixed with its lock state.
	 */
	private void dump_one(IEclipsePreferences n, String key) {
		String notfound = "NOT FOUND"; //$NON-NLS-1$

		String d = n.get(key, null);
		if (d == null)
			_ci.println("Key not found");
		else {
			StringBuffer sb = new StringBuffer();
			sb.append(key).append("=").append(d); //$NON-NLS-1$
			String lockedStr;
			if(_mss.isReadOnly(n.name(),key)) lockedStr = "LOCKED"; //$NON-NLS-1$
			else lockedStr = "UNLOCKED"; //$NON-NLS-1$
			_ci.println(lockedStr + "   " + sb); //$NON-NLS-1$
		}
	}
	
	public void _ms_dump(CommandInterpreter ci) throws Exception {
		_ci = ci;

		String qualifier = ci.nextArgument();
		if (qualifier == null) {
			ci.println("Must specify qualifier."); //$NON-NLS-1$
			return;
		}

		// The key is optional; without it the whole node and its descendants are dumped.
		String key = ci.nextArgument();
		ManagedSettingsScope scope = new ManagedSettingsScope();
		IEclipsePreferences n = scope.getNode(qualifier);

		if (key != null) {
			dump_one(n, key);
			return;
		}

		dumpNode(n);
	}
	
	/**
	 * Recurses into child nodes first, so each descendant's keys are printed and written to files
	 * before this node's own keys.
	 */
	private void dumpNode(IEclipsePreferences n) throws Exception{
		String [] children = n.childrenNames();
		for(int i=0;i<children.length;i++){
			dumpNode((IEclipsePreferences)n.node(children[i]));
		}
		String[] keys = null;
		try {
			// Mark the key lookup as coming from the OSGi console
			System.setProperty("MS_OSGI", "true");
			keys = n.keys();
			System.setProperty("MS_OSGI", "false");
			// A null array means the node cannot enumerate its keys, and an empty one means there
			// is nothing to dump; neither case creates any files.
			if(keys == null){
				_ci.println(new StringBuilder("This preferences implementation for ").append(n.name()).append(
						" does not support the dumping of all preferences.  Dump individual preferences instead by specifying the [key] argument as well as the qualifier.").toString()); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			} else if(keys.length == 0){
				_ci.println(new StringBuilder("No settings for ").append(n.name()).append(".").toString());  //$NON-NLS-1$//$NON-NLS-2$
				return;
			}
		} catch (BackingStoreException e) {
			_ci.println(new StringBuilder("Exception getting keys for ").append(n.name()).toString());  //$NON-NLS-1$
			throw e;
		}
		FileOutputStream unlockedFileStream = null, lockedFileStream = null;
		PrintWriter unlockedWriter = null, lockedWriter = null;
		File unlockedFile, lockedFile;
		// Output goes to a logs folder inside the workspace instance location, which is created if
		// it is missing.
		File logFileDir = new File(Platform.getInstanceLocation().getURL().getPath(), "logs"); //$NON-NLS-1$
		logFileDir.mkdir();
		try {
			logFileDir.createNewFile();
			String timestamp = _dateFormatter.format(new Date());
			
			//Write the locked contents to a file
			lockedFile = new File(logFileDir, new StringBuilder(String.valueOf(n.name())).append("_locked_").append(timestamp).append(".txt").toString()); //$NON-NLS-1$ //$NON-NLS-2$
			lockedFile.getParentFile().mkdirs();
			lockedFileStream = new FileOutputStream(lockedFile);
			lockedWriter = new PrintWriter(lockedFileStream);
			
			//Write the unlocked contents to a file
			unlockedFile = new File(logFileDir, new StringBuilder(String.valueOf(n.name())).append("_unlocked_").append(timestamp).append(".txt").toString()); //$NON-NLS-1$ //$NON-NLS-2$
			unlockedFileStream = new FileOutputStream(unlockedFile);
			unlockedWriter = new PrintWriter(unlockedFileStream);
		
			ManagedSettingsScope scope = new ManagedSettingsScope();
			// Every key is echoed to the console, but each goes into exactly one file: the locked
			// file if isReadOnly reports it, otherwise the unlocked file. A missing value prints
			// as empty.
			for (int i = 0; i < keys.length; ++i) {
				String lockedStr = "UNLOCKED"; //$NON-NLS-1$
				StringBuffer sb = new StringBuffer();
				sb.append(keys[i]).append("=").append(n.get(keys[i], "")); //$NON-NLS-1$
				if (scope.isReadOnly(n.name(), keys[i])) {
					lockedStr = "LOCKED"; //$NON-NLS-1$
					lockedWriter.println(sb.toString());
				} else
					unlockedWriter.println(sb.toString());
				_ci.println(lockedStr + "   " + sb); //$NON-NLS-1$
			}
			_ci.println(""); //$NON-NLS-1$
			_ci.println("Also writing output to:"); //$NON-NLS-1$
			_ci.println("  " + unlockedFile.getAbsolutePath()); //$NON-NLS-1$
			_ci.println("  " + lockedFile.getAbsolutePath()); //$NON-NLS-1$
		} catch (FileNotFoundException fnfe) {
			throw fnfe;
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			try {
				// Closing a PrintWriter also closes its file stream; the stream is closed directly
				// only when its writer was never created.
				if (lockedWriter != null)
					lockedWriter.close();
				else if (lockedFileStream != null)
					lockedFileStream.close();
				
				if (unlockedWriter != null)
					unlockedWriter.close();
				else if (unlockedFileStream != null)
					unlockedFileStream.close();
			} catch (IOException ioe) {
				_ci.printStackTrace(ioe);
			}
		}
	}

	/**
	 * With an existing file argument, only that file is decoded; otherwise, including when the
	 * named file is missing, every known state file is dumped.
	 */
	public void _ms_state(CommandInterpreter ci) {
		// The two arrays are paired by index: each state file's decoded content is written under
		// the output name at the same position, so both arrays must keep the same length and
		// order.
		final String[] internalStateFiles = new String[] { "poidsafho.bin", "akrwoiufdsa.bin", "sjhaoasle.bin", "doidfjserp.bin", "zdxguhwkj.bin" }; //$NON-NLS-1$
		final String[] outputFiles = new String[] { "ProvidersLastUpdateTimes", "SettingGroupLastModDates", "QualifierProviders", "QualifierToSettingGroupMap", "LockedFilesList" }; //$NON-NLS-1$
		_ci = ci;
		boolean readFile = false;
		
		IPath path = ManagedSettingsPlugin.getStorageLocation();
		String fileName = ci.nextArgument();
		if (fileName != null && fileName.length() > 0) {
			File internalStateFile = new File(fileName.toString());
			// Relative names are resolved against the plugin storage location, where the state
			// files live.
			if (!internalStateFile.isAbsolute()) {
				internalStateFile = new File(path.toString(), fileName.toString());
			}
			if (internalStateFile.exists()) {
				String outputFileName = internalStateFile.getName();
				// The output name drops everything from the first dot onward, so "x.y.bin" becomes
				// "x".
				int idx = outputFileName.indexOf("."); //$NON-NLS-1$
				if (idx > -1) {
					outputFileName = outputFileName.substring(0, idx);
				}
				writeStateFile(internalStateFile, outputFileName);
				readFile = true;
			} else {
				ci.println(new StringBuilder("Can't find file ").append(internalStateFile.toString()).append(".  Dumping all state files.").toString()); //$NON-NLS-1$
			}
		}

		if(!readFile) {
			for (int jj = 0; jj < internalStateFiles.length; jj++) {
				File internalStateFile = new File(path.toString(), internalStateFiles[jj]);
				writeStateFile(internalStateFile, outputFiles[jj]);
			}
		}
	}
	
	/**
	 * Writes to logs/<outputFileName>_<timestamp>.txt. The load result is ignored, so a missing or
	 * unreadable state file still produces an output file holding only the comment and date lines
	 * that Properties.store writes.
	 */
	private void writeStateFile(File internalStateFile, String outputFileName) {
		File logFileDir = new File(Platform.getInstanceLocation().getURL().getPath(), "logs"); //$NON-NLS-1$
		logFileDir.mkdirs();
		String timestamp = _dateFormatter.format(new Date());
		Properties stateFileContents = new Properties();
		FileUtils.loadStatePropsFile(stateFileContents, internalStateFile);
		
		File f;
		FileOutputStream fileOut = null;
		try {
			f = new File(new StringBuilder(logFileDir.toString()).append(File.separator).append(outputFileName).append("_").append(timestamp).append(".txt").toString()); //$NON-NLS-1$ //$NON-NLS-2$
			fileOut = new FileOutputStream(f);
			stateFileContents.store(fileOut, ""); //$NON-NLS-1$
			_ci.println(""); //$NON-NLS-1$
			_ci.println("Writing output to:"); //$NON-NLS-1$
			_ci.println("  " + f.getAbsolutePath()); //$NON-NLS-1$
		} catch (FileNotFoundException fnfe) {
			_ci.printStackTrace(fnfe);
		} catch (IOException ioe) {
			_ci.printStackTrace(ioe);
		} finally {
			try {
				if(fileOut != null)
					fileOut.close();
			} catch (IOException ioe) {
			}
		}
	}
	
	public void _ms_update(CommandInterpreter ci) {
		String onDemandStr = ci.nextArgument();
		// Only "true", in any letter case, forces an update; a missing or different argument gives
		// false.
		boolean onDemand = "true".equalsIgnoreCase(onDemandStr); //$NON-NLS-1$
		ManagedSettings.runUpdate(onDemand, false);
	}
}
