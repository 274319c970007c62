/*
 * Starts a native monitor for this JVM. init reads settings from environment variables and system
 * properties, moves an oversized log aside, then calls the native initializer with flag bits, a
 * log path and the Java home. Only when that call returns 0 is the singleton created. After that
 * come a shutdown hook, an optional exit-capturing security manager, an optional exit dump and an
 * optional external debug monitor process. All settings live in static fields that readPreferences
 * fills during init, and logMessage forwards nothing until an init call has succeeded.
 */
package com.ibm.rcp.os.internal;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;

public class RcpMonitor {
	/** Log file size at which the log is moved to a backup file */
	private static final long LOG_PRUNE_MAX = 64 * 1024;


	/*
	 *  Flags and value ids passed to the native monitor library
	 */

	private static final int JNI_F_PRELOAD_DBGHELP = 0x00000010;
	/**
	 * These bits are OR-ed together in init; with both preload and recovery dump on, flags becomes
	 * 0x10 | 0x20 = 0x30.
	 */
	private static final int JNI_F_ENABLE_RECOVERY_DUMP = 0x00000020; // Enable crash recovery flag

	/**
	 * Value ids for getJniValue, read only by enableDebugMonitor to build the pid= and addr=
	 * arguments of the debug monitor command.
	 */
	private static final int JNI_VAL_DUMP_ENABLED_ADDR = 1;	         // Dump enabled address
	private static final int JNI_VAL_PID = 2;	                     // JVM process id

	/**
	 * Set only when the native initializer returns 0; it stays null when the monitor is disabled
	 * or init fails, so a later init call runs the whole setup again.
	 */
	static RcpMonitor instance = null;
	static OSServiceImpl osImpl = null;
	// Preferences
	private static final String ENV_RCPMONITOR_DISABLED = "IBM_RCPMON_DISABLED"; //$NON-NLS-1$
	private static final String ENV_RCPMONITOR_PRUNEDISABLED = "IBM_RCPMON_PRUNEDISABLED"; //$NON-NLS-1$
	private static final String ENV_RCPMONITOR_EXITMONITORENABLED = "IBM_RCPMON_EXITENABLED"; //$NON-NLS-1$
	private static final String ENV_RCPMONITOR_EXITDUMPENABLED = "IBM_RCPMON_EXITDUMPENABLED"; //$NON-NLS-1$
	private static final String ENV_RCPMONITOR_DBG_PRELOAD = "IBM_RCPMON_DBGPRELOAD"; //$NON-NLS-1$
	private static final String ENV_RCPMONITOR_RECOVERYDUMPENABLED = "IBM_RCPMON_RECOVERYDUMP";
	private static final String ENV_RCPMONITOR_DEBUGMONITORENABLED = "IBM_RCPMON_DEBUGMONITOR";

	/**
	 * System property names, read after the environment variables; for the first four, a property
	 * can switch the setting on but cannot cancel an environment value of true.
	 */
	private static final String SYSTEM_RCPMONITOR_DISABLED = "rcpmon.disabled"; //$NON-NLS-1$
	private static final String SYSTEM_RCPMONITOR_PRUNE_DISABLED = "rcpmon.prunedisabled"; //$NON-NLS-1$
	private static final String SYSTEM_RCPMONITOR_EXIT_MONITOR_ENABLED  = "rcpmon.exitenabled"; //$NON-NLS-1$
	private static final String SYSTEM_RCPMONITOR_EXIT_DUMP_ENABLED  = "rcpmon.exitdumpenabled"; //$NON-NLS-1$
	private static final String SYSTEM_RCPMONITOR_DBG_PRELOAD  = "rcpmon.dbgpreload"; //$NON-NLS-1$
	private static final String SYSTEM_RCPMONITOR_RECOVERY_DUMP_ENABLED = "rcpmon.recoverydump";
	private static final String SYSTEM_RCPMONITOR_DEBUG_MONITOR_ENABLED = "rcpmon.debugmonitor";

	/**
	 * Effective settings written by readPreferences; the defaults here apply only when neither
	 * source names the setting.
	 */
	private static boolean rcpMonitorDisabled = false;
	private static boolean rcpMonitorPruneDisabled = false;
	private static boolean rcpMonitorExitEnabled = false;
	private static boolean rcpMonitorExitDumpEnabled = false; 
	private static boolean rcpMonitorDbgPreoad = false; 
	private static boolean rcpMonitorRecoveryDumpEnabled = true; // enabled by default
	private static boolean rcpMonitorDebugMonitorEnabled = false; // disabled by default
	/**
	 * Raw ';'-separated extra arguments for the debug monitor, stored when its setting is text
	 * other than true or false.
	 */
	private static String  rcpMonitorDebugMonitorOptions = null; // no extra options by default

	/**
	 * -1 means no System.exit status has been seen; ExitSecurityManager stores the status here and
	 * the shutdown hook reports it.
	 */
	public static int exitCode = -1;

	/**
	 * Installed only when the exit monitor is enabled and no security manager exists yet; every
	 * permission check passes, and its one effect is recording the System.exit status.
	 */
	private static class ExitSecurityManager extends SecurityManager {
		@Override
		public void checkPermission(Permission perm) {
			// allow anything.
		}
		
		@Override
		public void checkPermission(Permission perm, Object context) {
			// allow anything.
		}
		
		@Override
		public void checkExit(int status) {
			exitCode = status;
			// SecurityManager.checkExit checks a RuntimePermission through checkPermission, which
			// is overridden above to do nothing, so the exit proceeds after the status is stored.
			super.checkExit(status);
		}
	}

	private static final String CLAZZ_NAME = RcpMonitor.class.getName();
	private static final String PKG = RcpMonitor.class.getPackage().getName();
	
	// Logging
	private static Logger _logger = Logger.getLogger( PKG );

	private RcpMonitor(){

	}

	/**
	 * If the native library is not linked, the first call throws UnsatisfiedLinkError, which init
	 * catches and logs.
	 */
	private static native int  initializeRcpMon(int flags, String logFileName, String dbghelpPath);
	private static native void logRcpMonMessage(String name);
	private static native void enableDump(boolean watchdogenabled);
	private static native long getJniValue(int valueId);

	/**
	 * Returns the existing singleton if there is one; otherwise it returns null when disabled,
	 * when the native initializer returns nonzero, or when linking or a security check fails.
	 * Being synchronized keeps two callers from both passing the null check and registering two
	 * shutdown hooks.
	 */
	static synchronized RcpMonitor init( OSServiceImpl osi ){
		if (instance != null){
			return instance;
		}

		osImpl = osi;
		try{
			readPreferences( osImpl );

			if (rcpMonitorDisabled){
				return instance;
			}


			_logger.logp(Level.FINEST, CLAZZ_NAME, "init", "Attempting to load monitoring library");  //$NON-NLS-1$//$NON-NLS-2$

			// Without the rcp.data property, logFile stays null: pruning is skipped, null goes to
			// the native initializer, and the debug monitor gets no logfile= argument.
			String rcpDataDir = System.getProperty("rcp.data");

			String logFile = null;
			if (rcpDataDir != null) {
				String logDir = rcpDataDir + File.separator+"logs";
				logFile = logDir + File.separator + "rcpmon.log";
			}
			
			// The log is renamed before the native initializer receives the path, so that call
			// starts from the shortened state.
			if (!rcpMonitorPruneDisabled) {
				// Prune the file if necessary
				if (logFile != null && needsPruning(logFile, LOG_PRUNE_MAX)) {
					backupFile(logFile);
				}
			}

			int flags = 0;
			if (rcpMonitorDbgPreoad) {
				flags |= JNI_F_PRELOAD_DBGHELP;
			}
			if (rcpMonitorRecoveryDumpEnabled) {
				flags |= JNI_F_ENABLE_RECOVERY_DUMP;
			}

			int error = initializeRcpMon(flags, logFile, System.getProperty("java.home"));

			// 0 means the native monitor was initialized
			if (error == 0){
				instance = new RcpMonitor();


				// The hook reports through the native log; when exit dumps are on, it calls
				// enableDump(false), undoing the enableDump(true) made further down.
				Runtime.getRuntime().addShutdownHook(new Thread(new Runnable(){
					public void run(){
						if (exitCode != -1) {
							logRcpMonMessage("Java shutdown hook received with exit code of: " + exitCode);
						} else {
							logRcpMonMessage("Java shutdown hook received.");
						}

						if (rcpMonitorExitDumpEnabled) {
							enableDump(false);
						}
					}
				}));

				// An existing security manager is left in place; in that case exitCode stays -1
				// and the hook logs the plain message.
				if (rcpMonitorExitEnabled && System.getSecurityManager() == null) {
					// Add an empty security manager to capture System.exit calls.
					System.setSecurityManager(new ExitSecurityManager());
				}

				if(rcpMonitorExitDumpEnabled)
					enableDump(true);

				// Runs only on the success path, after native init; it returns at once unless the
				// debug monitor is enabled.
				enableDebugMonitor(logFile);
			} else {
				String exceptionMsg = "initializeRcpMon failed with error = " + error; //$NON-NLS-1$
				// On a nonzero result instance stays null, so logMessage drops every later
				// message.
				_logger.logp(Level.CONFIG, CLAZZ_NAME, "init", exceptionMsg);  //$NON-NLS-1$//$NON-NLS-2$
			}
		}catch(UnsatisfiedLinkError ule){
			_logger.logp(Level.CONFIG, CLAZZ_NAME, "init", "Unsatisfied link error when initializing rcp monitor", ule); //$NON-NLS-1$//$NON-NLS-2$ 
		}catch(SecurityException se){
			_logger.logp(Level.FINER, CLAZZ_NAME, "init", "Unable to enable rcp monitor due to security manager", se); //$NON-NLS-1$//$NON-NLS-2$ 
		}

		return instance;
	}

	/**
	 * Launches the external debug monitor executable with this process's pid, the native
	 * dump-enabled address, a dump prefix, the log path, the JVM bin directory and any extra
	 * options, then lets it run unattended. Any failure, including a missing executable, is logged
	 * at INFO and swallowed, so init still returns its instance.
	 */
	private static void enableDebugMonitor(String logFile) {

		// start Debug Monitor app if it's enabled in preferences or by system properties
		if(!rcpMonitorDebugMonitorEnabled) return;
		
		try {

			// This string is used only in the not-found log message; the search itself uses the
			// folder and file name passed to findEntries.
			final String rcpStatusPath = "os/win32/x86/RcpStatus.exe";
			File rcpStatusFile = null;
			File javaBinDir = null;

			// iterate over all jars to find all RcpStatus.exe, continue until found an existing one
			Enumeration e = OS.OsContext.getBundle().findEntries("os/win32/x86", "RcpStatus.exe", true);
			// findEntries searches recursively and returns null when nothing matches. Each match
			// is converted to a local file URL, and the first one that exists on disk is kept.
			while(e != null && e.hasMoreElements()) {
				URL rcpStatusUrl = (URL) e.nextElement();
				System.out.println("rcpStatusUrl=" + rcpStatusUrl);
		
				URL fileUrl = FileLocator.toFileURL(rcpStatusUrl);
				try {
					rcpStatusFile = new File(fileUrl.toURI());
				} catch (URISyntaxException ue) {
					// Falls back to the raw URL path when it is not a valid URI, for example when
					// it contains unescaped spaces.
					rcpStatusFile = new File(fileUrl.getPath());
				}
				
				if(rcpStatusFile.exists()) break;
				_logger.log(Level.INFO, "rcpStatusFile.exists() = false, " + rcpStatusFile);
				// Reset so that running out of entries leaves null, which the check below treats
				// as not found.
				rcpStatusFile = null;
			}

			String jdkLocation = System.getProperty("java.home");
			if( jdkLocation != null ) {
				File jdkHome = new File(jdkLocation);
				// javaBinDir stays null when java.home is unset, and the dbghelp= argument is then
				// left out.
				javaBinDir = new File(jdkHome, "bin");
			}

			if(rcpStatusFile == null) {
				_logger.log(Level.CONFIG, "Unable to locate debug monitor app \"" + rcpStatusPath + "\". The debug monitor not available");
				return;
			}
			
			long errorAddr = getJniValue(JNI_VAL_DUMP_ENABLED_ADDR);
			long pid = getJniValue(JNI_VAL_PID);

			
			// make up run command
			ArrayList<String> cmdArray = new ArrayList<String>(4);
			cmdArray.add(rcpStatusFile.getCanonicalPath());
			cmdArray.add("pid="+pid);
			// The address is written in lowercase hex without padding; an address of 4096 gives
			// addr=0x1000.
			cmdArray.add("addr=0x"+Long.toHexString(errorAddr));
			cmdArray.add("dump_prefix=rcpmon");
			
			if(logFile != null) cmdArray.add("logfile="+logFile);
			if(javaBinDir != null) cmdArray.add("dbghelp="+javaBinDir.getCanonicalPath());
 			
			if(rcpMonitorDebugMonitorOptions != null) {
				// split options by ";" and add to array of command parameters
				StringTokenizer tok =new StringTokenizer(rcpMonitorDebugMonitorOptions, ";");
				// StringTokenizer skips empty pieces, so the options "a=1;;b=2" add exactly two
				// arguments, a=1 and b=2.
				while(tok.hasMoreTokens()) {
					cmdArray.add(tok.nextToken());
				}
			}

			String[] cmd = new String[cmdArray.size()];
			cmdArray.toArray(cmd);

			// The command line is joined only when CONFIG logging is on, with a space after each
			// argument.
			if(_logger.isLoggable(Level.CONFIG)) {
				StringBuilder sb = new StringBuilder(256);
				for (int i=0; i < cmd.length; i++) {
					sb.append(cmd[i]);
					sb.append(" ");
				}
				_logger.log(Level.CONFIG, sb.toString());
			}
			
			// start debug monitor app

			Process proc = Runtime.getRuntime().exec(cmd);

			// Closing all three pipes releases this side's stream handles; the process is neither
			// waited on nor kept.
			if(proc != null) {
				proc.getInputStream().close();
				proc.getOutputStream().close();
				proc.getErrorStream().close();
			}

		} catch (IOException e) {
			_logger.log(Level.INFO, e.toString(), e);
		} catch (Throwable e) {
			_logger.log(Level.INFO, e.toString(), e);
		}
	}

	/**
	 * Fills the static settings from two sources in order: environment variables through
	 * effectiveOsi, which are skipped when it is null, then system properties. A boolean string
	 * counts as true only when it equals "true" ignoring case, so "yes" or "1" mean false.
	 */
	private static void readPreferences( OSServiceImpl effectiveOsi ){
		String disabled = null;	
		String noPruning = null;
		String exitEnabled = null;
		String exitDumpEnabled = null;
		String dbgPreoad = null;
		String recoveryDump = null;
		String debugMonitor = null;
		if( effectiveOsi != null ){
			disabled = (String)effectiveOsi.getEnvironmentVariables(null).get(ENV_RCPMONITOR_DISABLED);
			noPruning = (String)effectiveOsi.getEnvironmentVariables(null).get(ENV_RCPMONITOR_PRUNEDISABLED);
			exitEnabled = (String)effectiveOsi.getEnvironmentVariables(null).get(ENV_RCPMONITOR_EXITMONITORENABLED);
			exitDumpEnabled = (String)effectiveOsi.getEnvironmentVariables(null).get(ENV_RCPMONITOR_EXITDUMPENABLED);
			dbgPreoad = (String)effectiveOsi.getEnvironmentVariables(null).get(ENV_RCPMONITOR_DBG_PRELOAD);
			recoveryDump = (String)effectiveOsi.getEnvironmentVariables(null).get(ENV_RCPMONITOR_RECOVERYDUMPENABLED);
			debugMonitor = (String)effectiveOsi.getEnvironmentVariables(null).get(ENV_RCPMONITOR_DEBUGMONITORENABLED);
			
			// A variable that is absent leaves its local null, and the static default stays as it
			// was.
			if (disabled != null) {
				rcpMonitorDisabled = new Boolean(disabled).booleanValue();
			}
			if (noPruning != null) {
				rcpMonitorPruneDisabled = new Boolean(noPruning).booleanValue();
			}
			if (exitEnabled != null) {
				rcpMonitorExitEnabled = new Boolean(exitEnabled).booleanValue();
			}
			if (exitDumpEnabled != null) {
				rcpMonitorExitDumpEnabled = new Boolean(exitDumpEnabled).booleanValue();
			}
			if (dbgPreoad != null) {
				rcpMonitorDbgPreoad = Boolean.parseBoolean(dbgPreoad);
			}
			if (recoveryDump != null) {
				rcpMonitorRecoveryDumpEnabled = Boolean.parseBoolean(recoveryDump);
			}
			if (debugMonitor != null) {
				// For the debug monitor, "true" enables it, "false" changes nothing, and any other
				// text, e.g. "x=1;y=2", enables it and becomes the option string.
				if( debugMonitor.equalsIgnoreCase("true") ) { 
					rcpMonitorDebugMonitorEnabled = true;
				} else if(debugMonitor.equalsIgnoreCase("false")) {
					// do nothing
				} else {
					// set debug monitor application options
					rcpMonitorDebugMonitorEnabled = true;
					rcpMonitorDebugMonitorOptions = debugMonitor;
				}
			}
		}
		

		// These four properties default to "false", so they are never null here.
		disabled = System.getProperty(SYSTEM_RCPMONITOR_DISABLED, "false");
		noPruning = System.getProperty(SYSTEM_RCPMONITOR_PRUNE_DISABLED, "false");
		exitEnabled = System.getProperty(SYSTEM_RCPMONITOR_EXIT_MONITOR_ENABLED, "false");
		exitDumpEnabled = System.getProperty(SYSTEM_RCPMONITOR_EXIT_DUMP_ENABLED, "false");
		String sysDbgPreoad = System.getProperty(SYSTEM_RCPMONITOR_DBG_PRELOAD);
		String sysRecoveryDump = System.getProperty(SYSTEM_RCPMONITOR_RECOVERY_DUMP_ENABLED);
		String sysDebugMonitor = System.getProperty(SYSTEM_RCPMONITOR_DEBUG_MONITOR_ENABLED);
		
		// This is an OR with the environment result, so a property of "false" does not undo an
		// environment value of true.
		if (disabled.equalsIgnoreCase("true") || rcpMonitorDisabled) { //$NON-NLS-1$
			rcpMonitorDisabled = true;
			_logger.logp(Level.CONFIG, CLAZZ_NAME, "readPreferences", "The rcp monitor logging was disabled"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (noPruning.equalsIgnoreCase("true") || rcpMonitorPruneDisabled) { //$NON-NLS-1$
			rcpMonitorPruneDisabled = true;
			_logger.logp(Level.CONFIG, CLAZZ_NAME, "readPreferences", "The rcp monitor log pruning was disabled"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if(exitEnabled.equalsIgnoreCase("true") || rcpMonitorExitEnabled) { //$NON-NLS-1$
			rcpMonitorExitEnabled = true;
			_logger.logp(Level.CONFIG, CLAZZ_NAME, "readPreferences", "The rcp monitor exit monitor was enabled"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if(exitDumpEnabled.equalsIgnoreCase("true") || rcpMonitorExitDumpEnabled) { //$NON-NLS-1$
			rcpMonitorExitDumpEnabled = true;
			_logger.logp(Level.CONFIG, CLAZZ_NAME, "readPreferences", "The rcp monitor exit dump was enabled"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Unlike the four above, a set property replaces the environment value here:
		// rcpmon.recoverydump=false turns recovery dump off even if the environment said true.
		if (sysDbgPreoad != null) {
			rcpMonitorDbgPreoad = Boolean.parseBoolean(sysDbgPreoad);
		}
		if (sysDbgPreoad != null || dbgPreoad != null ) { 
			String message = "The rcp monitor dbg preload enabled: " + rcpMonitorDbgPreoad;
			_logger.logp(Level.CONFIG, CLAZZ_NAME, "readPreferences", message); //$NON-NLS-1$
		} 
		if (sysRecoveryDump != null) {
			rcpMonitorRecoveryDumpEnabled = Boolean.parseBoolean(sysRecoveryDump);
		}
		if (sysRecoveryDump != null || recoveryDump != null ) { 
			String message = "The rcp monitor recovery dump enabled: " + rcpMonitorRecoveryDumpEnabled;
			_logger.logp(Level.CONFIG, CLAZZ_NAME, "readPreferences", message); //$NON-NLS-1$
		} 
		// A property of "false" does not cancel an environment setting that enabled the debug
		// monitor; other text replaces any option string taken from the environment.
		if (sysDebugMonitor != null) {
			if( sysDebugMonitor.equalsIgnoreCase("true") ) { 
				rcpMonitorDebugMonitorEnabled = true;
			} else if(sysDebugMonitor.equalsIgnoreCase("false")) {
				// do nothing
			} else {
				// set debug monitor application options
				rcpMonitorDebugMonitorEnabled = true;
				rcpMonitorDebugMonitorOptions = sysDebugMonitor;
			}
		}
		if (sysDebugMonitor != null || debugMonitor != null ) { 
			String message = "The rcp monitor debug monitor enabled: " + rcpMonitorDebugMonitorEnabled + ", opts: " + rcpMonitorDebugMonitorOptions;
			_logger.logp(Level.CONFIG, CLAZZ_NAME, "readPreferences", message); //$NON-NLS-1$
		}
	}

	/**
	 * Check to see if the given log file need pruning 
	 * @return true if the file exists and is at least the given size
	 */
	private static boolean needsPruning(String logFile, long maxLogFileSize) {
		File f = new File(logFile);
		// exists() is tested first, so a missing file is not pruned; a file of exactly
		// maxLogFileSize bytes is.
		if(f.exists() && f.length() >= maxLogFileSize) {
			return true;
		}
		return false;
	}

	// Backup the specified file name
	private static void backupFile(String fileName) {
		
		if (fileName == null) {
			_logger.logp(Level.FINER, CLAZZ_NAME, "backupFile", "Log file name is null."); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		// Only one backup is kept: an older one is deleted first, and if that delete fails the
		// method returns without touching the log.
		String backupFileName = fileName + ".backup";
		File file = new File(backupFileName);
		
		// delete the old back up file
		if (file.exists()) {
			if (file.delete()) {
				_logger.logp(Level.FINER, CLAZZ_NAME, "backupFile", "Removed old backup file " + backupFileName); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				_logger.logp(Level.FINER, CLAZZ_NAME, "backupFile", "Unable to delete backup file " + backupFileName); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
		} else {
			_logger.logp(Level.FINER, CLAZZ_NAME, "backupFile", "No backup file to remove " + backupFileName); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		//Rename the file to a backup, thus removing the old log file
		File fileToBackUp = new File(fileName);
		// renameTo reports failure by returning false rather than throwing; the result is only
		// logged, and init goes on with the original path.
		boolean renamed = fileToBackUp.renameTo(file);
				
		if (renamed) {
			_logger.logp(Level.FINER, CLAZZ_NAME, "backupFile", "Backup file created " + backupFileName); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			_logger.logp(Level.FINER, CLAZZ_NAME, "backupFile", "Log file could not be moved " + fileName + " to backup " + backupFileName);  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
		}
	}
	
	/**
	 * Forwards to the native log only after a successful init; before that, or after a failed or
	 * disabled init, messages are dropped without notice.
	 */
	static void logMessage(String name){
		if (instance != null){
			logRcpMonMessage(name);
		}
	}
}
