/*
 * Runs external commands named by install-handler properties: execute reads keys starting with
 * "exec.command" and undo reads keys starting with "u.exec.command". When any selected key is
 * numbered, the keys are sorted and unnumbered ones are logged and skipped; each remaining value
 * from getOperation is split into arguments by getCommandArguments and started by executeCommand,
 * which waits for the process to end. featureName and featureDirectory are set from props at the
 * start of execute or undo and read by executeCommand, so they must be set before it runs.
 */
package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.installhandler.InstallHandlerMessages;
import com.ibm.rcp.installhandler.util.InstallHandlerUtils;
import com.ibm.rcp.installhandler.util.StreamProcessor;
import com.ibm.rcp.os.internal.OS;
import com.ibm.rcp.os.internal.OSUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

/**
 * This command class processes the install handler
 * <code>exec.command=&lt;value&gt;</code> and install handler
 * <code>u.exec.command=&lt;value&gt;</code> properties. This command class
 * executes an external command during the installation process or uninstall
 * process.
 * <p>
 * Some examples of processing an exec.command property:
 * <ul>
 * <li>exec.command=rundll32.exe SETUPAPI.DLL,InstallHinfSection
 * VS71.JIT.HELP_75 128 %s\vsjit.inf</li>
 * <li>exec.command=regsvr32.exe "RCP_install\plugins\com.foo.bar.dll"</li>
 * <li>exec.command=nmake.exe /f beanservices.mak /NOLOGO</li>
 * <li>exec.command=perl.exe vsi/install.pl -install "RCP_install\plugins\com.foo.bar.dll"</li>
 * </ul>
 */
public class RuntimeExecCommand extends AbstractCommand {
	private static final String KEY = "exec.command"; //$NON-NLS-1$
	private static final String U_KEY = "u.exec.command"; //$NON-NLS-1$
	private static final String CLASS_NAME = RuntimeExecCommand.class
			.getName();
	private static Logger LOGGER = Logger.getLogger(PKG_NAME);
	
	private String featureName;
	/**
	 * Working directory for commands on systems other than Windows, and shown in trace logging.
	 */
	private String featureDirectory;

	/**
	 * {@inheritDoc}
	 */
	public void execute(Properties props) throws CoreException {
		LOGGER.entering(CLASS_NAME, "execute", KEY); //$NON-NLS-1$
		featureName = props.getProperty("feature.name"); //$NON-NLS-1$
		featureDirectory = props.getProperty("feature.dir"); //$NON-NLS-1$
		List validKeys = getValidPropertiesStartsWithOS(props, KEY);
		boolean hasNumberedCommand = InstallHandlerUtils.hasNumberedCommands(validKeys);
		// Sorting happens only when numbered keys exist; with only unnumbered keys, the order is
		// the one returned by getValidPropertiesStartsWithOS.
		if (hasNumberedCommand) {
			Collections.sort(validKeys, new InstallHandlerUtils.SortIntegerComparator());
		}
		for (int i=0; i<validKeys.size(); i++) {	
			String command = (String) validKeys.get(i);   		
			String val = getOperation(command, props, true);
			// A null operation skips the key with no message.
			if (val != null) {
				//mixed numbered and unnumbered commands are not allowed
				if (hasNumberedCommand && !InstallHandlerUtils.isCommandNumbered(command)) {						
					String msg = NLS.bind(InstallHandlerMessages.RuntimeExecCommand_MixedCommands, new Object[] {
							command, featureName } );
					LOGGER.logp(Level.WARNING, CLASS_NAME, "execute", msg); //$NON-NLS-1$
				} else {
					// Commands run one at a time because executeCommand waits for each process; an
					// IOException or interruption becomes a CoreException and stops the remaining
					// commands.
					executeCommand(val);
				}
			}
		}
		LOGGER.exiting(CLASS_NAME, "execute", props); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	public void undo(Properties props) throws CoreException {
		LOGGER.entering(CLASS_NAME, "undo", U_KEY); //$NON-NLS-1$
		featureName = props.getProperty("feature.name"); //$NON-NLS-1$
		featureDirectory = props.getProperty("feature.dir"); //$NON-NLS-1$
		List validKeys = getValidPropertiesStartsWithOS(props, U_KEY);		
		boolean hasNumberedCommand = InstallHandlerUtils.hasNumberedCommands(validKeys);
		if (hasNumberedCommand) {
			Collections.sort(validKeys, new InstallHandlerUtils.SortIntegerComparator());
		}
		for (int i=0; i<validKeys.size(); i++) {	
			String command = (String) validKeys.get(i);   			
			String val = getOperation(command, props, true);
			if (val != null) {			    	
				//mixed numbered and unnumbered commands are not allowed
				if (hasNumberedCommand && !InstallHandlerUtils.isCommandNumbered(command)) {						
					String msg = NLS.bind(InstallHandlerMessages.RuntimeExecCommand_MixedCommands, 
							new Object[] { command, featureName } );
					LOGGER.logp(Level.WARNING, CLASS_NAME, "undo", msg); //$NON-NLS-1$
				} else {
					executeCommand(val);
				}				
			}
		}
		LOGGER.exiting(CLASS_NAME, "undo", props); //$NON-NLS-1$
	}

	/*
	 * Execute runtime class to launch command line.
	 */
	private void executeCommand(String val) throws CoreException {
		LOGGER.entering(CLASS_NAME, "executeCommand", val); //$NON-NLS-1$
		// set the command text
		String command = val;
		// A null or empty command does nothing.
		if (command != null && command.length() > 0) {
			// parse command
			String[] cmdArray = getCommandArguments(command);
			if (LOGGER.isLoggable(Level.FINEST)) { 
			   StringBuffer result = new StringBuffer(200);
			   for (int i = 0; i < cmdArray.length; i++) {
			      result.append('[').append(i).append("] ").append(cmdArray[i]).append('\n'); //$NON-NLS-1$
			   }
			   LOGGER.logp(Level.FINEST, CLASS_NAME, "executeCommand", "Running command : " + result.toString()); //$NON-NLS-1$ //$NON-NLS-2$ 
			}			
			boolean runningOnWindows = InstallHandlerUtils.runningOnWindows();
			try {
				Process process;
				// These native file and user queries run only on systems other than Windows with
				// FINEST logging enabled, and their results are not used by the launch below.
				if (!runningOnWindows && LOGGER.isLoggable(Level.FINEST)) {
					LOGGER.logp(Level.FINEST, CLASS_NAME, "executeCommand",
							"Setting working directory to " + //$NON-NLS-1$
									new File(featureDirectory).getAbsolutePath());
					LOGGER.logp(Level.FINEST, CLASS_NAME, "executeCommand",
							"Running command : " + command); //$NON-NLS-1$
					OS.initLibrary();
					OSUtilities osUtils = new OSUtilities();
					osUtils.queryUserGroupInfo();
					String cmd = cmdArray[0];
					File file = new File(cmd);
					if (file.exists()) {										
						osUtils.queryJavaFileProperties(file);
						osUtils.queryNativeFileProperties(file);
						osUtils.queryNativeFileUserRights(file);
					} else {
						LOGGER.logp(Level.FINEST, CLASS_NAME, "executeCommand", //$NON-NLS-1$
								"The command " + cmd + " cannot be found"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} 
				
				if (runningOnWindows) {
					// On Windows no working directory is given, so the child inherits the current
					// one; elsewhere it runs in featureDirectory, so relative paths in the command
					// resolve against the feature directory.
					process = Runtime.getRuntime().exec(cmdArray);
				} else {
					process = Runtime.getRuntime().exec(cmdArray,
							null, new File(featureDirectory));
				}
				// Both output streams are read by StreamProcessor instances started before
				// waitFor, so the child's stdout and stderr keep being drained while the process
				// runs.
				StreamProcessor errorStream = new StreamProcessor(process
						.getErrorStream(), "stderr"); //$NON-NLS-1$
				StreamProcessor outputStream = new StreamProcessor(process
						.getInputStream(), "stdout"); //$NON-NLS-1$
				errorStream.start();
				outputStream.start();
				process.waitFor();
				// The exit value is only logged; a nonzero exit does not fail the install.
				LOGGER.logp(Level.FINEST, CLASS_NAME, "executeCommand", //$NON-NLS-1$
						"Process exit value = " + process.exitValue()); //$NON-NLS-1$

			} catch (IOException e) {
				String msg = NLS.bind(
						InstallHandlerMessages.RuntimeExecCommand_Error,
						new Object[] { command,featureName });
				LOGGER.logp(Level.INFO, CLASS_NAME, "executeCommand", msg); //$NON-NLS-1$
				IStatus status=InstallHandlerUtils.makeStatus(msg, e);
				throw new CoreException(status);
			} catch (InterruptedException e) {
				String msg = NLS.bind(
						InstallHandlerMessages.RuntimeExecCommand_Error,
						new Object[] { command, featureName });
				LOGGER.logp(Level.INFO, CLASS_NAME, "executeCommand", msg); //$NON-NLS-1$
			    IStatus status=InstallHandlerUtils.makeStatus(msg, e);
				throw new CoreException(status);
			}
		}
		LOGGER.exiting(CLASS_NAME, "executeCommand"); //$NON-NLS-1$
	}

	/**
	 * Splits on spaces outside double quotes; each quote only toggles quoting and is dropped, and
	 * runs of spaces add no empty arguments. Example: regsvr32.exe "RCP install\a.dll" gives
	 * [regsvr32.exe, RCP install\a.dll]. An unclosed quote keeps the rest of the line as one
	 * argument, and tabs are not separators.
	 */
	private String[] getCommandArguments(String command) {
		List list = new ArrayList();
		StringBuffer argument = new StringBuffer();
		
		boolean inQuote = false;
		for (int i = 0; i < command.length(); i++) {
			char character = command.charAt(i);
			if (character == ' ') {
				if (inQuote) {
					argument.append(character);
				} else {
					if (argument.length() > 0) {
						list.add(argument.toString());
						argument.delete(0, argument.length());
					}
				}
			} else if (character == '"') {
				inQuote = !inQuote;
			} else {
				argument.append(character);
			}
		}
		if (argument.length() > 0) {
			list.add(argument.toString());
		}
		return (String[]) list.toArray(new String[0]);
	}
}
