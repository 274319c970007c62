package com.ibm.rcp.os.ui.internal;

import com.ibm.rcp.os.internal.OSServiceImpl;
import com.ibm.rcp.os.internal.StringConverter;
import com.ibm.rcp.services.os.LaunchContext;
import com.ibm.rcp.services.os.NativeLaunchException;
import com.ibm.rcp.services.ui.os.NativeWindow;
import com.ibm.rcp.services.ui.os.NativeWindowEvent;
import com.ibm.rcp.services.ui.os.NativeWindowListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * @see com.ibm.rcp.os.ui.internal.OSUIServiceImpl
 *
 */
public class NativeAppLauncher {
    
    /**
     * Logger name is the package, so every class in this package logs to the same logger;
     * CLASS_NAME only tags the source class.
     */
    private static final String CLASS_NAME = NativeAppLauncher.class.getName();
    
    private static final Logger logger = 
            Logger.getLogger(NativeAppLauncher.class.getPackage().getName());
    
    /**
     * Preference key read by getTrackWaitTime under OSUI.BUNDLE_ID; the value is in seconds.
     */
    private static final String TRACK_WAIT_PREF_NAME = "trackingWaitTimeInSeconds";
    
    private static final int DEFAULT_TRACK_WAIT_IN_SECONDS = 30;
    
    /**
     * Map of LaunchContext objects to NativeWindow objects.
     */
    private static Map _launchCache;
    
    /**
     * If an app is launched by a different name than its process name, it can
     * cause tracking issues.
     */
    private static Properties _exeAliases;
    
    /**
     * Resource paths are resolved against the class loader root; initAliasMap picks this file on
     * Windows and the Linux file on every other OS.
     */
    private static final String WINDOWS_ALIASES = 
            "com/ibm/rcp/os/internal/exeAliasesWin32.properties";
    
    private static final String LINUX_ALIASES =
            "com/ibm/rcp/os/internal/exeAliasesLinux.properties";

    /**
     * Launches the specified win32 application, if possible.
     * 
     * @param command The native command to execute.
     * @param arguments Optional arguments.
     * @param workingDir Optional current working directory.
     * @param env Optional environment variables.
     * 
     * @return The process identifier or a status error code between -5 and -1:
     * <br><br>
     * UNKNOWN_ERROR = -1;<br>
     * CMD_NOT_FOUND = -2;<br>
     * CMD_NOT_EXECUTABLE = -3;<br>
     * ACCESS_DENIED = -4;<br>
     * OUT_OF_MEMORY = -5;
     * 
     * @see com.ibm.rcp.os.internal.OSServiceImpl
     */
    private static int launchWin32(String command, String arguments, String workingDir,
            String[] env) {
        int retval = -1;
        
        // A negative result from -1 to -5 is an error code that launch turns into a
        // NativeLaunchException; any other value is treated as the process ID.
        retval = OSServiceImpl.getOSServiceImpl().launchWin32(command, arguments, workingDir, env);

        return retval;
    }
    
    /**
     * Launches the specified linux application, if possible.
     * 
     * @param cmd The native command to execute.  This is a byte array of each item on
     * the command line.  cmd[0] is the command to execute.
     * @param workingDir The working directory of the command.
     * @param env The array of environment variables, or <code>null</code>.
     * 
     * @return The process identifier or a status error code between -5 and -1:
     * <br><br>
     * UNKNOWN_ERROR = -1;<br>
     * CMD_NOT_FOUND = -2;<br>
     * CMD_NOT_EXECUTABLE = -3;<br>
     * ACCESS_DENIED = -4;<br>
     * OUT_OF_MEMORY = -5;
     * 
     * @see com.ibm.rcp.os.internal.OSServiceImpl
     */
    private static int launchLinux(Object[] cmd, byte[] workingDir, Object[] env) {
        int retval = -1;
        
        retval = OSServiceImpl.getOSServiceImpl().launchLinux(cmd, workingDir, env);
        
        return retval;
    }
    
    static {
        // Runs once when the class loads, so both the alias table and the launch cache exist
        // before any launch or lookup.
        initAliasMap();
        _launchCache = new HashMap();
    }
    
    /**
     * Inits the map of "alias" executable names.
     */
    private static void initAliasMap() {
        _exeAliases = new Properties();
        String resName;
        if (Platform.getOS().equalsIgnoreCase(Platform.OS_WIN32))
            resName = WINDOWS_ALIASES;
        else
            resName = LINUX_ALIASES;
        InputStream in = null;
        try {
            // If loading throws IOException, only a warning is logged and the table stays empty,
            // so hasAlias returns false and getAlias returns null for every name.
            in = NativeAppLauncher.class.getClassLoader().getResourceAsStream(resName);
            _exeAliases.load(in);
        } catch (IOException ioe) {
            logger.logp(Level.WARNING, CLASS_NAME, "initAliasMap", //$NON-NLS-1$
                    Messages.NativeAppLauncher_aliasLoadError, ioe);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to do once the table is loaded
                }
            }
        }
    }
    
    /**
     * Get the executable name that the specified exe is "aliased" to.
     * 
     * @param exeName The name of the exe whose alias we're looking for.
     * @return The alias for the specified exe name, or <code>null</code> if 
     * no alias exists.
     */
    public static String getAlias(String exeName) {
        String exeAlias = null;
        
        if (exeName != null) {
            // Only the last path segment is used as the key, for example "/opt/app/foo" becomes
            // "foo". Properties keys match exactly, including case.
            int c = exeName.lastIndexOf(File.separator);
            if (c != -1)
                exeName = exeName.substring(c + 1);
            exeAlias = _exeAliases.getProperty(exeName);
        }
        
        return exeAlias;
    }
    
    /**
     * Determine whether or not a process must be "mapped" from <code>
     * exeName</code> to a different name.
     * 
     * @param exeName The name of the exe whose alias we're checking for.
     * @return True if an alias for <code>exeName</code> exists.
     */
    public static boolean hasAlias(String exeName) {
        boolean aliasExists = false;
        
        if (exeName != null) {
            int c = exeName.lastIndexOf(File.separator);
            if (c != -1)
                exeName = exeName.substring(c + 1);
            aliasExists = _exeAliases.containsKey(exeName);
        }
        
        return aliasExists;
    }
    
    /**
     * Launches the specified application, if possible.
     * 
     * @param context The LaunchContext object representing the application to launch.
     * @param waitCursor Flag to show wait cursor while app is launching.
     * @return The job that will launch the application.
     */
    public static Job launch(final LaunchContext context, final boolean waitCursor) {
        // The job is named after the command and is returned unscheduled; the caller has to
        // schedule it.
        Job launchJob = new Job(context.getCommand()) {

            protected IStatus run(IProgressMonitor monitor) {
                int severity = IStatus.OK;
                int code = IStatus.OK;
                String message = Messages.NativeAppLauncher_success;
                NativeLaunchException exception = null;

                try {
                    // Passes this job so the tracker can interrupt the job's thread when the
                    // launched window shows up.
                    launch(context, waitCursor, this);
                } catch (NativeLaunchException nle) {
                    severity = IStatus.ERROR;
                    code = nle.getType();
                    message = nle.getMessage();
                    exception = nle;
                }

                // On failure the status code is the exception type (-1 to -5), so callers can tell
                // errors apart without the exception.
                return new Status(severity, "com.ibm.rcp.os.ui", //$NON-NLS-1$
                        code, message, exception);
            }
            
        };
        
        return launchJob;
    }
    
    private static void launch(final LaunchContext context, final boolean waitCursor, Job thisJob) 
            throws NativeLaunchException {
        String errMsg = null;
        Object exception = null; 
        int processId;
        String[] runCmds = null;
        
        // The tracker is created before the launch, so its listener is registered before the new
        // process can open a window; the finally block always ends it.
        WindowTracker tracker = new WindowTracker(context, thisJob, waitCursor);
        
        try {
            // A tracked context whose cached window still exists is only restored, and no new
            // process is started.
            if (!restore(context)) {
                if (!Platform.getOS().equalsIgnoreCase(Platform.OS_WIN32)) {
                    // On non-Windows systems each command-line element is converted to bytes
                    // separately for the native call; element 0 is the command.
                    String[] cmdLineArray = context.getCommandLineArray();
                    Object[] cmdLine = new Object[cmdLineArray.length]; 
                    for (int i = 0; i < cmdLineArray.length; ++i) {
                        cmdLine[i] = StringConverter.jniStringToByteArray(cmdLineArray[i]);
                    }
                    
                    // runCmds stays null when the context has no environment, and null is then
                    // passed as the environment array.
                    runCmds = getEnvArray(context);
                    Object[] cmds = null;
                    if (runCmds != null) {
                         cmds = new Object[runCmds.length];
                        for (int i = 0; i < runCmds.length; ++i) {
                            cmds[i] = StringConverter.jniStringToByteArray(runCmds[i]);
                        }
                    }
                    
                    processId = launchLinux(cmdLine, StringConverter.jniStringToByteArray(
                            context.getWorkingDirectoryPath()), cmds);
                } else {
                    processId = launchWin32(context.getCommand(), 
                            context.getArguments(), 
                            context.getWorkingDirectoryPath(),
                            getEnvArray(context));
                }
                
                // Every value other than -1 to -5, including 0, is treated as a process ID.
                switch (processId) {
                case -1:
                    errMsg = NLS.bind(Messages.NativeAppLauncher_unknownError, context.getCommand());
                    logger.logp(Level.WARNING, CLASS_NAME, "launch", errMsg); //$NON-NLS-1$
                    throw new NativeLaunchException(-1, errMsg);
                case -2:
                    errMsg = NLS.bind(Messages.NativeAppLauncher_cmdNotFound, context.getCommand());
                    logger.logp(Level.WARNING, CLASS_NAME, "launch", errMsg); //$NON-NLS-1$
                    throw new NativeLaunchException(-2, errMsg);
                case -3:
                    errMsg = NLS.bind(Messages.NativeAppLauncher_cmdNotExecutable, context.getCommand());
                    logger.logp(Level.WARNING, CLASS_NAME, "launch", errMsg); //$NON-NLS-1$
                    throw new NativeLaunchException(-3, errMsg);
                case -4:
                    errMsg = NLS.bind(Messages.NativeAppLauncher_accessDenied, context.getCommand());
                    logger.logp(Level.WARNING, CLASS_NAME, "launch", errMsg); //$NON-NLS-1$
                    throw new NativeLaunchException(-4, errMsg);
                case -5:
                    errMsg = NLS.bind(Messages.NativeAppLauncher_outOfMemory, context.getCommand());
                    logger.logp(Level.WARNING, CLASS_NAME, "launch", errMsg); //$NON-NLS-1$
                    throw new NativeLaunchException(-5, errMsg);
                default:
                    // Blocks for up to the tracking wait, for example 30 s by default is 30000 ms.
                    // The tracker interrupts this thread on a match, and the catch below ends the
                    // wait early.
                    if (context.isTracked() || waitCursor) {
                        try {
                            // The PID is set before sleeping so window events that arrive during
                            // the wait can match on process ID.
                            tracker.processID = processId;
                            Thread.sleep(getTrackWaitTime() * 1000);
                        } catch (InterruptedException ie) {
                            // woken early by the tracker once the launched window appears
                        }
                    }
                    break;
                }
            }
        } catch (NativeLaunchException nle) {
            // Rethrown unchanged to keep its specific code; any other exception is wrapped as code
            // -1.
            throw nle;
        } catch (Exception e) {
            errMsg = NLS.bind(Messages.NativeAppLauncher_unknownError, context.getCommand());
            logger.logp(Level.WARNING, CLASS_NAME, "launch", errMsg); //$NON-NLS-1$
            throw new NativeLaunchException(-1, errMsg, e);
        } finally {
            // Runs on every path, so the listener is removed and the wait cursor cleared even when
            // the launch fails.
            tracker.end();
        }
    }
    
    /**
     * Restores the window for a launch context.
     * 
     * @param context the launch context
     * @return true if the window has been restored
     */
    private static boolean restore(LaunchContext context) {
        boolean restored = false;
        
        NativeWindow window = getFromCache(context);
        // Only tracked contexts are restored. exists() is checked because a cached window may have
        // been closed since it was stored.
        if (context.isTracked() && (window != null) && (window.exists())) {
            window.restore();
            restored = true;
        }
        
        return restored;
    }
    
    private static String[] getEnvArray(LaunchContext launchContext) {
        String[] retval = null;
        
        if (launchContext.getEnvironment() != null) {
            // The context's environment is expanded against the current OS variables, and each
            // entry becomes "KEY=value", for example {PATH=/bin} gives ["PATH=/bin"]. Order
            // follows map iteration.
            Map env = launchContext.getEnvironment().expand(
                    OSUIServiceImpl.getOSUIServiceImpl().getEnvironmentVariables(null));            
            retval = new String[env.size()];
            Iterator keyItr = env.keySet().iterator();
            int i = 0;
            
            while (keyItr.hasNext()) {
                String key = (String) keyItr.next();
                String value = (String) env.get(key);
                retval[i++] = key + "=" + value; 
            }
        }
        
        return retval;
    }

    /**
     * Listens for native window events during a single launch, matches them to the launched
     * program, and sets or clears the wait cursor on the UI thread.
     */
    private static class WindowTracker implements NativeWindowListener, Runnable {

        LaunchContext context;
        
        Job launchJob;
        
        int processID;
        
        boolean showWaitCursor;
        
        Cursor waitCursor;
        
        /**
         * Registers the listener only when tracking or a wait cursor is needed; the first run()
         * call sets the cursor.
         */
        WindowTracker(LaunchContext context, Job launchJob, boolean waitCursor) {
            this.context = context;
            this.launchJob = launchJob;
            this.showWaitCursor = waitCursor;
            if (context.isTracked() || showWaitCursor)
                OSUIServiceImpl.getOSUIServiceImpl().addNativeWindowListener(this);
            if (showWaitCursor)
                Display.getDefault().syncExec(this);
        }
        
        /**
         * Uses the same conditions as the constructor. This second run() call clears the cursor
         * because waitCursor is now non-null.
         */
        void end() {
            if (context.isTracked() || showWaitCursor)
                OSUIServiceImpl.getOSUIServiceImpl().removeNativeWindowListener(this);
            if (showWaitCursor)
                Display.getDefault().syncExec(this);
        }
        
        public void nativeWindowChanged(NativeWindowEvent event) {
            if ((event.getType() == 1) ||
                    (event.getType() == 3)) {
                
                String nwExe = getExeName(event.getSource().getExecutablePath());  
                String launchExe = getExeName(context.getCommand());
                // If the launched command has no extension, everything from the window
                // executable's first dot is dropped, for example "notepad.exe" becomes "notepad"
                // to compare with "notepad".
                if (launchExe.indexOf('.') == -1 && nwExe != null && nwExe.indexOf('.') != -1) {
                    nwExe = nwExe.substring(0, nwExe.indexOf('.'));
                }
                // A window matches by process ID, by bare executable name, or through the alias
                // table mapping the window's executable to the launched one.
                if (processID == event.getSource().getProcessID() || 
                        (launchExe.equals(nwExe)) ||
                        (NativeAppLauncher.hasAlias(nwExe) && 
                                (launchExe.equals(getExeName(NativeAppLauncher.getAlias(nwExe)))))) {
                    if (context.isTracked())
                        addToCache(context, event.getSource());
                    // getThread() is null when the job is not running; the interrupt wakes the
                    // sleep in launch.
                    if (launchJob.getThread() != null)
                        launchJob.getThread().interrupt();
                }
            }
        }
        
        /**
         * Set or unset the wait cursor for all WS shells.
         */
        public void run() {
            // Runs on the UI thread through syncExec. It toggles on whether waitCursor is set, so
            // calls must alternate set and clear. Only shells open at the time of the call are
            // changed.
            Display display = Display.getDefault();
            Shell[] shells = display.getShells();
            if (waitCursor == null) {
                waitCursor = new Cursor(display, SWT.CURSOR_WAIT);
                for (int i = 0; i < shells.length; ++i) 
                    shells[i].setCursor(waitCursor);
            } else {
                for (int i = 0; i < shells.length; ++i) 
                    shells[i].setCursor(null);
                // Disposed only after every shell has been reset to the default cursor.
                waitCursor.dispose();
                waitCursor = null;
            }
        }
        
        /**
         * Extracts the exe's "name" from a command line or executable path,
         * lower-cased on Windows.
         * 
         * @param cmd the command or executable path
         * @return the executable name
         */
        String getExeName(String cmd) {
            String exeName = cmd;
            // For example "/usr/bin/gedit" gives "gedit", and on Windows "C:\X\Foo.EXE" gives
            // "foo.exe". A null input returns null.
            if (cmd != null && cmd.indexOf(File.separatorChar) != -1)
                exeName = cmd.substring(cmd.lastIndexOf(File.separatorChar) + 1);
            if (exeName != null) {
                if (Platform.getOS().equalsIgnoreCase(Platform.OS_WIN32)) {
                    exeName = exeName.toLowerCase();
                }
            }
            return exeName;
        }
        
    }
    
    /**
     * Synchronized because the listener callback and launch lookups can run on different threads.
     */
    private static synchronized void addToCache(LaunchContext context, NativeWindow nw) {
        _launchCache.put(context, nw);
    }
    
    private static synchronized NativeWindow getFromCache(LaunchContext context) {
        NativeWindow nw = null;
        if (_launchCache.containsKey(context))
            nw = (NativeWindow) _launchCache.get(context);
        return nw;
    }
    
    /**
     * Read on every launch, so a changed preference applies to the next launch.
     */
    private static final int getTrackWaitTime() {
        return Platform.getPreferencesService().getInt(OSUI.BUNDLE_ID, 
                TRACK_WAIT_PREF_NAME, DEFAULT_TRACK_WAIT_IN_SECONDS, null);
    }
    
}
