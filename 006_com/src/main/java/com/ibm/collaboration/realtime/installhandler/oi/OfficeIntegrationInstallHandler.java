/*
 * Installs and removes a feature's native parts through update install-handler callbacks, and
 * aborts with a CoreException when a marker file is present in the install directory. On
 * configure, completeConfigure reads two boolean preferences into resolvedProperties and the
 * isInstall64BitBinSet field, then checks native processes or libraries and picks a launcher path.
 * It then renames old plug-in scripts, runs a platform-specific command, reads that command's
 * result.txt, merges settings into plugin_customization.ini and rewrites customproperties.ini. On
 * unconfigure it repeats the preference read and the process check, then runs the matching undo
 * command. resolvedProperties is the shared state, so values written early are visible to every
 * later step in the same call.
 */
package com.ibm.collaboration.realtime.installhandler.oi;

import com.ibm.collaboration.realtime.installhandler.base.BaseRtcInstallHandler;
import com.ibm.collaboration.realtime.installhandler.base.InstallHandlerUtils;
import com.ibm.collaboration.realtime.installhandler.base.PropertyUtils;
import com.ibm.collaboration.realtime.installhandler.oi.strings.LogMessages;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.model.InstallAbortedException;

/**
 * The suppressed deprecation warnings come from the org.eclipse.update types used here, such as
 * IFeatureContentConsumer and InstallAbortedException.
 */
@SuppressWarnings("deprecation")
public class OfficeIntegrationInstallHandler extends BaseRtcInstallHandler {

    // For running processes
    private static final String TYPE_ERR = "err"; //$NON-NLS-1$
    private static final String TYPE_OUT = "out"; //$NON-NLS-1$
    /**
     * Prefix of the configure command key; getExecCommand adds a dot, the OS and the architecture
     * to it.
     */
    private static final String KEY = "exec.command"; //$NON-NLS-1$
    /**
     * Prefix of the matching undo key, read through getUndoCommand during completeUnconfigure.
     */
    private static final String U_KEY = "u.exec.command"; //$NON-NLS-1$
    private static final String DOT = "."; //$NON-NLS-1$
    private static final String EQUAL = "="; //$NON-NLS-1$
    /**
     * doCheckRunningProcesses writes this key into resolvedProperties as "true" or "false", so
     * steps that run after it can read the chosen bitness.
     */
    private static final String OS_64_BIT_PROP_NAME = "is.win.x64"; //$NON-NLS-1$
    /**
     * Set from the InstallX64Binaries preference at the start of completeConfigure and
     * completeUnconfigure. It decides which name list doCheckRunningProcesses checks and which
     * flag value it publishes.
     */
    private boolean isInstall64BitBinSet;

    // Plugin customization stuff
    private static final String OI_CUSTOMIZATION_NS = "com.ibm.collaboration.realtime.oi"; //$NON-NLS-1$
    /**
     * This file name is resolved against getPluginCustomizationDir both for the settings merge and
     * for the interactive-mode lookup.
     */
    private static final String PLUGIN_CUSTOMIZATION = "plugin_customization.ini"; //$NON-NLS-1$
    /**
     * Feature-relative path of the settings file to apply; when it is missing or empty,
     * doPluginCustomization does nothing.
     */
    private static final String PROP_PATH = "plugin.customization.path"; //$NON-NLS-1$
    /**
     * Only "true", in any case, makes doPluginCustomization replace the target file outright; any
     * other value, or no value, means a line-by-line merge.
     */
    private static final String PROP_REPLACE_EXISTING_FILE = "plugin.customization.replaceExistingFile"; //$NON-NLS-1$
    /**
     * Consulted only in merge mode; when it is absent the default is true, so shipped values
     * replace values already in the file.
     */
    private static final String PROP_OVERWRITE_PROPS = "plugin.customization.overwriteProps"; //$NON-NLS-1$

    /**
     * The full key is "com.ibm.collaboration.realtime.oi/displayInstallOIUI"; installIsInteractive
     * compares it with startsWith on the trimmed key, so any longer key with this prefix matches
     * as well.
     */
    private static final String PROP_DISPLAYINSTALLOIUI = OI_CUSTOMIZATION_NS
            + "/displayInstallOIUI"; //$NON-NLS-1$

    // Preference node holding the values written to customproperties.ini
    private static final String PROP_UPDATEPROPERTY = OI_CUSTOMIZATION_NS
            + ".property"; //$NON-NLS-1$
    //this is the install var for the place where plugins are expanded on disk
    private static final String PLUGIN_NAME_PROPERTY = "${plugin.dir." + OI_CUSTOMIZATION_NS + ".baseFiles"; //$NON-NLS-1$ //$NON-NLS-2$

    // Preference key enabling the Exchange 2010 fix.
    private static final String PROP_ENABLE_EX2010FIX = "EnableEx2010Fix"; //$NON-NLS-1$
    // The Boolean value for the flag indicating whether to install 64 bit
    // binaries or 32 bit binaries if they are different
    private static final String PROP_INSTALL_64_BIT = "InstallX64Binaries"; //$NON-NLS-1$

    /**
     * Semicolon-separated list checked when 32-bit binaries are chosen; for example "a.dll;b.dll"
     * is passed on as two names.
     */
    private static final String LIBRARY_LIST_PROPERTY_NAME = "native.libs"; //$NON-NLS-1$
    /**
     * Semicolon-separated list checked instead of the library list when 64-bit binaries are
     * chosen.
     */
    private static final String PROCESS_LIST_PROPERTY_NAME = "native.proc"; //$NON-NLS-1$

    // Flag for neutralizing 8.0 versions of our plugins
    private static final String NEUTRALIZE_OLD_PLUGINS_FLAG_PROPERTY_NAME = "neutralize.old.plugin"; //$NON-NLS-1$
    // The ID of the notes branding plug-in; its presence means we run inside Notes
    private static final String NOTES_BRANDING_PLUGIN_ID = "com.ibm.notes.branding"; //$NON-NLS-1$

    /**
     * Key read from the RCP launcher properties when the branding bundle is present; its value may
     * begin with ${rcp.home}.
     */
    private static final String NOTES_LAUNCHER_RCP_PROP = "config.notes.restartExe.win32"; //$NON-NLS-1$
    /**
     * Key set in resolvedProperties to a launcher path relative to the install root.
     */
    private static final String ST_LAUNCHER_PROP = "sametime.launcher"; //$NON-NLS-1$
    // The "variable" that may precede NOTES_LAUNCHER_RCP_PROP's value.
    private static final String RCP_HOME_PROP = "${rcp.home}"; //$NON-NLS-1$
    /**
     * Launcher path stored when the branding bundle is absent.
     */
    private static final String RCP_LAUNCHER = "rcp/rcplauncher.exe"; //$NON-NLS-1$

    // The search pattern is customproperties.ini.
    private static final String CUSTOMPROPERTIES_FILENAME = "customproperties"; //$NON-NLS-1$
    private static final String CUSTOMPROPERTIES_EXT = "ini"; //$NON-NLS-1$
    /**
     * Subfolder of the install path that holds customproperties.ini.
     */
    private static final String BROKERBRIDGE_FOLDER = "brokerbridge85"; //$NON-NLS-1$
    private static final String CUSTOMPROPERTIES_SECTION = "PropertyMapping"; //$NON-NLS-1$
    private static final String CUSTOMPROPERTIES_BAKEXT = "bak"; //$NON-NLS-1$

    // Marker file dropped by oi msi installation, that signals that a plugin-
    // based OI installation attempt should fail.
    private static final String MSI_MARKER_FILE_NAME = "oi.msi.txt";
    private static final String INSTALL_PATH_PROP_NAME = "product.install.dir";

    // Property name for build property indicating whether we are enabling the
    // custom fix for Exchange2010 support.
    private static final String EX2010_FIX_ENABLED_PROP_NAME = "exchange2010.fix.on";

    /**
     * The handler starts with 64-bit off; the real value is read from preferences when configure
     * or unconfigure runs.
     */
    public OfficeIntegrationInstallHandler() {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(OfficeIntegrationInstallHandler.class.getName(),
                    "ctor", this); //$NON-NLS-1$
        }

        this.isInstall64BitBinSet = false;
    }

    @Override
    public void installInitiated(Properties props) throws CoreException {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(OfficeIntegrationInstallHandler.class.getName(),
                    "installInitiated", props); //$NON-NLS-1$
        }

        // The marker check runs before anything else, so an install stops with a CoreException
        // before any file is touched.
        FailIfMsiMarkerFilePresent(props);

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(OfficeIntegrationInstallHandler.class.getName(),
                    "installInitiated"); //$NON-NLS-1$
        }
    }

    /**
     * Does no work; all setup is done in completeConfigure.
     */
    @Override
    protected void completeInstall(IFeatureContentConsumer consumer,
            Properties resolvedProperties) {
    }

    /**
     * Does no work; cleanup is done in completeUnconfigure.
     */
    @Override
    protected void uninstallInitiated(Properties resolvedProperties) {
    }

    @Override
    protected void completeConfigure(Properties resolvedProperties)
            throws CoreException {
        log("Doing completeConfigure"); //$NON-NLS-1$
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(OfficeIntegrationInstallHandler.class.getName(),
                    "completeConfigure", resolvedProperties); //$NON-NLS-1$
        }

        // The check repeats here, so configure also fails on its own whenever the marker file
        // exists.
        FailIfMsiMarkerFilePresent(resolvedProperties);

        if (logger.isLoggable(Level.FINER)) {
            logger.entering(
                    OfficeIntegrationInstallHandler.class.getSimpleName(),
                    "completeConfigure2", //$NON-NLS-1$
                    resolvedProperties);
        }

        // Both preferences below are read with a null scope list, so the service's default lookup
        // order applies, and false is returned when neither preference is set anywhere.
        IPreferencesService prefService = Platform.getPreferencesService();

        // Determine whether the user has chosen to enable the fix for Exchange
        // 2010 Support, and set the build property
        // "exchange2010.fix.on" accordingly.
        resolvedProperties.setProperty(EX2010_FIX_ENABLED_PROP_NAME,
                String.valueOf(prefService.getBoolean(OI_CUSTOMIZATION_NS,
                        PROP_ENABLE_EX2010FIX, false, null)));

        // Determine which binaries are to be installed (x32 or x64)
        // default value = false
        isInstall64BitBinSet = prefService.getBoolean(OI_CUSTOMIZATION_NS,
                PROP_INSTALL_64_BIT, false, null);

        // This must come after the 64-bit preference is read, because doCheckRunningProcesses
        // branches on isInstall64BitBinSet and publishes it.
        doCheckRunningProcesses(resolvedProperties);

        // getBundle returns null when the branding plug-in is not installed, which selects the
        // fixed RCP launcher path instead.
        if (Platform.getBundle(NOTES_BRANDING_PLUGIN_ID) != null) {
            // Running inside Notes: take the launcher property from Notes's
            // RCP launcher props and store it relative to the Notes root.
            String rcpLauncher = ""; //$NON-NLS-1$

            try {
                // An IOException from the inherited getRcpLauncherProps is logged below and leaves
                // the launcher property unset.
                Properties props = getRcpLauncherProps();
                rcpLauncher = props.getProperty(NOTES_LAUNCHER_RCP_PROP);

                if (null != rcpLauncher && rcpLauncher.length() > 0) {
                    // For example, "${rcp.home}/rcp/app.exe" first loses the prefix and becomes
                    // "/rcp/app.exe", then loses one leading separator and becomes "rcp/app.exe".
                    // At most one leading slash or backslash is removed.
                    if (rcpLauncher.startsWith(RCP_HOME_PROP)) {
                        rcpLauncher = rcpLauncher
                                .substring(RCP_HOME_PROP.length());
                    }

                    if (rcpLauncher.startsWith("/") //$NON-NLS-1$
                            || rcpLauncher.startsWith("\\")) { //$NON-NLS-1$
                        rcpLauncher = rcpLauncher.substring(1);
                    }

                    // When the value is missing or empty, no launcher property is stored at all.
                    resolvedProperties.put(ST_LAUNCHER_PROP, rcpLauncher);
                }

            } catch (IOException e1) {
                logger.severe("IO exception while reading RCP launcher properties: " //$NON-NLS-1$
                        + e1.getMessage());
            }
        } else {
            // We are running in an RCP environment, set the Sametime launcher
            // accordingly.
            resolvedProperties.put(ST_LAUNCHER_PROP, RCP_LAUNCHER);
        }
        try {
            neutralizeOldPlugins(resolvedProperties);

            // The steps run in this order. checkErrorCode must follow doExecCmd, because it judges
            // the command's outcome from result.txt and not from the process exit value.
            doExecCmd(resolvedProperties);

            checkErrorCode();

            doPluginCustomization(resolvedProperties);

            // Load properties for customproperties.ini
            Properties extraProp = loadPreferencesFromMemory();

            doCustomProperties(extraProp);

        } catch (CoreException e) {
            if (logger.isLoggable(Level.FINER)) {
                logger.throwing("OfficeIntegrationInstallHandler", //$NON-NLS-1$
                        "completeConfigure", e); //$NON-NLS-1$
            }
            // A CoreException is rethrown, and this includes the InstallAbortedException raised by
            // checkErrorCode, so the framework sees the failure and the configure step fails.
            throw e;
        } catch (Exception e) {
            // Any other exception is logged only at FINER and then dropped. The remaining steps in
            // the try block are skipped, but configure still returns normally.
            if (logger.isLoggable(Level.FINER)) {
                logger.throwing("OfficeIntegrationInstallHandler", //$NON-NLS-1$
                        "completeConfigure", e); //$NON-NLS-1$
            }
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(
                    OfficeIntegrationInstallHandler.class.getSimpleName(),
                    "completeConfigure2"); //$NON-NLS-1$
        }
    }

    private void doCustomProperties(Properties newProps) throws IOException {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(
                    OfficeIntegrationInstallHandler.class.getSimpleName(),
                    "doCustomProperties", newProps); //$NON-NLS-1$
        }

        log("inside doCustomProperties");
        // The target is brokerbridge85/customproperties.ini under the install path. When that file
        // is missing or not writable, only a log line is written.
        IPath customPropPath = new Path(
                InstallHandlerUtils.getInstallPath()).append(BROKERBRIDGE_FOLDER);
        File customPropFile = new File(customPropPath.toString(),
                CUSTOMPROPERTIES_FILENAME + "." + CUSTOMPROPERTIES_EXT); //$NON-NLS-1$
        log("Custom properties file: " + customPropFile.getAbsolutePath());

        if (customPropFile.exists() && customPropFile.canWrite()) {
            IniFileHandler reader = new IniFileHandler();

            // With a null suffix, createTempFile gives the file a ".tmp" suffix in the default
            // temp directory; an IOException from this call propagates out of the method.
            File tmpFile = File.createTempFile("rjp", null); //$NON-NLS-1$

            try {
                log("enter fix PPZZ8A9CXT - catch for restricted files");
                log("enter replace");
                // In the first call the existing file and the temp file are passed with newProps.
                // After the existing file is deleted, the second call passes the temp file and a
                // fresh File at the original path.
                reader.replaceFilePropertiesFromList(customPropFile, tmpFile,
                        newProps);
                log("out replace");
                customPropFile.delete();
                File tmpPropFile = new File(customPropPath.toString(),
                        CUSTOMPROPERTIES_FILENAME + "." + CUSTOMPROPERTIES_EXT); //$NON-NLS-1$
                reader.replaceFilePropertiesFromList(tmpFile, tmpPropFile,
                        newProps);
                log("exit fix PPZZ8A9CXT - catch for restricted files");
            } catch (Exception e) {
                // A failure in either call is logged and dropped, and the method then finishes
                // normally.
                log("could not replace customproperties.ini file");
            }

        } else {
            log("CustomProperties.ini file could not be found or written to");
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(
                    OfficeIntegrationInstallHandler.class.getSimpleName(),
                    "doCustomProperties"); //$NON-NLS-1$
        }
    }

    protected void neutralizeOldPlugins(Properties resolvedProperties) {
        String neutralizeOldPlugins = resolvedProperties.getProperty(NEUTRALIZE_OLD_PLUGINS_FLAG_PROPERTY_NAME);
        // The method acts only when neutralize.old.plugin equals "true" in any case; it looks only
        // at the direct children of the shared plug-ins directory.
        if (neutralizeOldPlugins != null && neutralizeOldPlugins.equalsIgnoreCase("TRUE")) {
            // prime candidate for neutralization is plugins with "8.0" in them
            File sharedPluginsDir = InstallHandlerUtils.getSharedPluginsDir();
            File[] plugins = sharedPluginsDir.listFiles();

            for (int i = 0, n = plugins.length; i < n; i++) {
                String curPluginName = plugins[i].getName();

                // Both substrings must appear in the name:
                // "com.ibm.collaboration.realtime.oi.x_8.0.1" matches, but a name containing
                // "_8.5" does not.
                if (curPluginName.contains("realtime.oi")
                        && curPluginName.contains("_8.0")) {
                    File oiPluginDir = plugins[i];
                    // now rename each bat to .bat.hide
                    hideBatchFile(oiPluginDir);
                }
            }
        }
    }

    /**
     * Renames the .bat and .reg files directly inside the given plugin folder
     * by appending ".hide".
     * 
     * @param oiPluginDir    is actually a folder
     */
    private void hideBatchFile(File oiPluginDir) {
        logger.severe("hideBats called with plugin named " + oiPluginDir.getName()); //$NON-NLS-1$
        File[] children = oiPluginDir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, which leads
        // to the error log in the else branch.
        if (children != null) {
            for (int j = 0, n = children.length; j < n; j++) {
                File tempFile = children[j];
                String tempFileName = tempFile.getName();
                String tempFileNameLower = tempFileName.toLowerCase();
                // The extension test ignores case, and the new name keeps the original case, so
                // "Setup.BAT" becomes "Setup.BAT.hide". Files in subfolders are not visited.
                if (tempFileNameLower.endsWith(".bat") || (tempFileNameLower.endsWith(".reg"))) {
                    logger.severe("Renaming file " + tempFileName); //$NON-NLS-1$
                    tempFile.renameTo(new File(oiPluginDir, tempFileName + ".hide"));
                }
            }
        } else {
            logger.severe("ERROR passed File object " + oiPluginDir.getName() //$NON-NLS-1$
                    + " not a normal folder"); //$NON-NLS-1$
        }
    }

    // Runs the platform's undo exec command on unconfigure.
    @Override
    protected void completeUnconfigure(Properties resolvedProperties)
            throws CoreException {
        log("completeUnconfigure called. Undoing exec & plugin_customization.ini changes");
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(OfficeIntegrationInstallHandler.class.getName(),
                    "completeUnconfigure", resolvedProperties); //$NON-NLS-1$
        }

        // The same preference is read as in completeConfigure, so unconfigure checks the same
        // process or library list that configure checked.
        IPreferencesService prefService = Platform.getPreferencesService();
        // Determine which binaries are to be installed (x32 or x64)
        // default value = false
        isInstall64BitBinSet = prefService.getBoolean(OI_CUSTOMIZATION_NS,
                PROP_INSTALL_64_BIT, false, null);

        doCheckRunningProcesses(resolvedProperties);

        try {
            // The undo command is looked up under the "u.exec.command" prefix; when it is empty,
            // nothing runs.
            undoExecCmd(resolvedProperties);
        } catch (CoreException e) {
            // Log it, then rethrow it.
            log(e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            // For any other exception, we'll still log it, but swallow it
            log(e.getMessage(), e);
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(OfficeIntegrationInstallHandler.class.getName(),
                    "completeUnconfigure"); //$NON-NLS-1$
        }
    }

    /*************************************************************************
     * Start exec command handling methods
     ************************************************************************/
    public void doExecCmd(Properties resolvedProperties) throws Exception {
        String cmd = getExecCommand(resolvedProperties);

        // A missing or empty command for this platform means no process is started; this is not
        // treated as an error.
        if (null != cmd && cmd.length() > 0) {
            doExec(cmd);
        }
    }

    public void undoExecCmd(Properties resolvedProperties) throws Exception {
        String cmd = getUndoCommand(resolvedProperties);

        if (null != cmd && cmd.length() > 0) {
            doExec(cmd);
        }
    }

    public void doCheckRunningProcesses(Properties resolvedProperties)
            throws CoreException {

        if (logger.isLoggable(Level.FINER)) {

            logger.entering(
                    OfficeIntegrationInstallHandler.class.getSimpleName(),
                    "doCheckRunningProcesses", resolvedProperties); //$NON-NLS-1$
        }

        String processes = null;
        // Both branches make the same call and differ only in which property supplies the names.
        // When the chosen property is absent, no check runs, but is.win.x64 is still written
        // below.
        ProcessCheckerNative pcheck = new ProcessCheckerNative();

        // 64-bit installs check running processes, 32-bit installs check
        // locked native libraries.
        if (isInstall64BitBinSet) {
            processes = resolvedProperties.getProperty(PROCESS_LIST_PROPERTY_NAME);

            if (null != processes) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Checking for native processes running: " + processes); //$NON-NLS-1$
                }
                // installIsInteractive is evaluated for each call, so plugin_customization.ini is
                // read again at this point.
                pcheck.CheckRunningProcesses(feature,
                        installIsInteractive(), processes.split(";"), isInstall64BitBinSet); //$NON-NLS-1$
            }
        }

        else {
            processes = resolvedProperties.getProperty(LIBRARY_LIST_PROPERTY_NAME);

            if (null != processes) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Checking for native library locking: " + processes); //$NON-NLS-1$
                }
                pcheck.CheckRunningProcesses(feature,
                        installIsInteractive(), processes.split(";"), isInstall64BitBinSet); //$NON-NLS-1$
            }
        }
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Requested to install 64 bit binaries: " + isInstall64BitBinSet); //$NON-NLS-1$
        }

        // The flag is written after the check, so the steps that follow and read
        // resolvedProperties see "true" or "false".
        resolvedProperties.setProperty(OS_64_BIT_PROP_NAME,
                String.valueOf(isInstall64BitBinSet));

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(
                    OfficeIntegrationInstallHandler.class.getSimpleName(),
                    "doCheckRunningProcesses"); //$NON-NLS-1$
        }
    }

    /**
     * Retrieves the exec command for the current platform.
     * 
     * @param props
     * @return the resolved command
     */
    private String getExecCommand(Properties props) {
        // The OS and the architecture are joined with no separator, so on win32 with x86_64 the
        // key is "exec.command.win32x86_64".
        return PropertyUtils.getResolvedProperty(KEY + DOT + Platform.getOS()
                + Platform.getOSArch(), props, true);
    }

    /**
     * Retrieves cleanup command for the current platform.
     * 
     * @param props
     * @return the resolved command
     */
    private String getUndoCommand(Properties props) {
        // The key is built the same way with the "u." prefix; for example, win32 with x86 gives
        // "u.exec.command.win32x86".
        return PropertyUtils.getResolvedProperty(U_KEY + DOT + Platform.getOS()
                + Platform.getOSArch(), props, true);
    }

    public void doExec(String cmd) throws InterruptedException, CoreException {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(
                    OfficeIntegrationInstallHandler.class.getSimpleName(),
                    "doExec", cmd); //$NON-NLS-1$
        }

        log("Begin running cmd " + cmd); //$NON-NLS-1$
        Runtime rt = Runtime.getRuntime();
        try {
            // Runtime.exec(String) splits the string on whitespace and runs it without a shell, so
            // no argument can contain a space and no shell syntax is interpreted.
            Process proc = rt.exec(cmd);
            InputStreamHandler instr = new InputStreamHandler(
                    proc.getErrorStream(), TYPE_ERR);
            InputStreamHandler errstr = new InputStreamHandler(
                    proc.getInputStream(), TYPE_OUT);
            // Both child streams are drained on their own threads before waitFor; otherwise a
            // child that filled a pipe buffer would block, and waitFor would never return.
            instr.start();
            errstr.start();
            // The exit value is not read here, and an InterruptedException from waitFor propagates
            // to the caller. The drain threads are not joined, so their last lines may be logged
            // after this method returns.
            proc.waitFor();
        } catch (IOException e) {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("IOException " + e.getMessage()); //$NON-NLS-1$
            }
            log("Could not run cmd " + cmd, e); //$NON-NLS-1$
            // Only a failure to start the process becomes a CoreException with the command text in
            // its message.
            throw new CoreException(new Status(Status.ERROR, "oi.feature", 0, //$NON-NLS-1$
                    "Could not run cmd " + cmd, e)); //$NON-NLS-1$
        }
        log("Finished running cmd " + cmd); //$NON-NLS-1$
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(
                    OfficeIntegrationInstallHandler.class.getSimpleName(), cmd);
        }
    }

    /**
     * Copies each line of one process stream to the log with its type as a prefix, for example
     * "err===>message", until the stream ends.
     */
    private class InputStreamHandler extends Thread {
        InputStream is;
        String type;

        InputStreamHandler(InputStream is, String type) {
            this.is = is;
            this.type = type;
        }

        @Override
        public void run() {
            BufferedReader bis = null;
            try {
                bis = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while ((line = bis.readLine()) != null) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.finer(type + "===>" + line); //$NON-NLS-1$
                    }
                    log(type + "===>" + line); //$NON-NLS-1$
                }
            } catch (Exception e) {
                log("Exception in RuntimeExecCommand input stream handler.", e); //$NON-NLS-1$
            } finally {
                // The reader is closed whether or not reading failed, and any error from close is
                // ignored.
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException ignored) {
                        // Bummer - what can we do ?
                    }
                }
            }
        }
    }
    /*************************************************************************
     * End exec command handling methods
     ************************************************************************/

    /*************************************************************************
     * Start plugin_customization.ini handling methods
     ************************************************************************/
    private void doPluginCustomization(Properties resolvedProperties)
            throws Exception {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(
                    OfficeIntegrationInstallHandler.class.getSimpleName(),
                    "doPluginCustomization", resolvedProperties); //$NON-NLS-1$
        }

        String propFilePath = resolvedProperties.getProperty(PROP_PATH);

        if (null != propFilePath && propFilePath.length() > 0) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Found plugin_customization.ini customization file: " //$NON-NLS-1$
                        + propFilePath);
            }
            // getFeatureResource is inherited; when it returns null the method returns at once,
            // without the exit trace.
            InputStream propsfile = getFeatureResource(feature, propFilePath);

            if (null == propsfile) {
                return;
            }

            try {
                // Replace mode hands the stream to the inherited replaceFile; merge mode first
                // reads the overwrite setting, which defaults to true.
                if (replaceExistingFile(resolvedProperties)) {
                    replacePluginCustomization(propsfile, resolvedProperties);
                } else {
                    boolean overwrite = overwriteProps(resolvedProperties);
                    updatePluginCustomization(propsfile, overwrite);
                }
            } finally {
                // The shipped stream is closed in both modes, even when the replace or the merge
                // throws.
                propsfile.close();
            }
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(
                    OfficeIntegrationInstallHandler.class.getSimpleName(),
                    "doPluginCustomization", resolvedProperties); //$NON-NLS-1$
        }
    }

    private void replacePluginCustomization(InputStream propsfile,
            Properties resolvedProperties) throws IOException {
        replaceFile(propsfile, getPluginCustomizationDir().getAbsolutePath(),
                PLUGIN_CUSTOMIZATION, resolvedProperties, false, false);
    }

    private void updatePluginCustomization(InputStream propsfile,
            boolean overwrite) throws IOException {
        // fix holds the shipped settings. writeLine removes each key it finds in the existing
        // file, so the loop at the end appends only keys that are new. For example, with "a=1" in
        // the file and fix {a=2, b=3}, overwrite gives "a=2" then "b=3"; without overwrite, "a=1"
        // is kept and "b=3" is appended.
        Properties fix = new Properties();
        fix.load(propsfile);

        File installDir = getPluginCustomizationDir();
        File plugincust = new File(installDir, PLUGIN_CUSTOMIZATION);

        if (!plugincust.exists()) {
            log("Plugin customization file: " + plugincust.getAbsolutePath() + " not found."); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            log("Found plugin customization file: " + plugincust.getAbsolutePath()); //$NON-NLS-1$
        }

        File temp = new File(installDir, PLUGIN_CUSTOMIZATION + ".temp"); //$NON-NLS-1$

        if (temp.exists()) {
            temp.delete();
        }

        // When plugin_customization.ini is missing, this FileReader throws FileNotFoundException
        // after the log line above, and the exception leaves the method.
        BufferedReader in = new BufferedReader(new FileReader(plugincust));
        BufferedWriter out = new BufferedWriter(new FileWriter(temp));

        String line = null;

        while ((line = in.readLine()) != null) {
            writeLine(line, out, fix, overwrite);
        }

        // Properties keys come out in hash order, so appended entries need not follow the order of
        // the shipped file.
        Iterator iter = fix.keySet().iterator();

        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = fix.getProperty(key);
            out.write(key + EQUAL + value);
            out.write(lineSeparator);
        }

        // Both streams are closed before the renames, so all buffered output is on disk before the
        // files are swapped.
        out.close();
        in.close();

        File old = new File(installDir, PLUGIN_CUSTOMIZATION + DOT + "bak"); //$NON-NLS-1$
        // The original is moved to the .bak name, the temp file is moved into its place, and then
        // the .bak file is deleted.
        plugincust.renameTo(old);
        temp.renameTo(plugincust);

        old.delete();
    }

    protected void writeLine(String line, Writer writer, Properties fix,
            boolean overwrite) throws IOException {
        // Commented lines are copied unchanged.
        String outputLine = line;

        if (!line.startsWith("#")) { //$NON-NLS-1$
            // A line without '=' gives a null name and is copied unchanged.
            String propName = getPropFromLine(line);

            if (null != propName) {
                String propVal = fix.getProperty(propName);

                if (null != propVal) {
                    if (overwrite) {
                        outputLine = propName + EQUAL + propVal;
                    }
                    // Remove property from fix list so it is not appended
                    // again at the end of the file.
                    fix.remove(propName);
                }
            }
        }

        writer.write(outputLine);
        writer.write(lineSeparator);
    }

    private String getPropFromLine(String line) {
        String prop = null;
        // Returns the text before the first '=', without trimming, or null when there is no '='.
        // For example, "a.b=c=d" gives "a.b", while "a = 1" gives "a ", which never matches a key
        // loaded by Properties.load, because load trims keys.
        int eqPos = line.indexOf('=');

        if (eqPos > -1) {
            prop = line.substring(0, eqPos);
        }

        return prop;
    }

    private boolean replaceExistingFile(Properties props) {
        boolean replace = false;

        String propstrue = props.getProperty(PROP_REPLACE_EXISTING_FILE);

        if (null != propstrue) {
            // Boolean.valueOf gives true only for "true" in any case; "yes" or "1" give false.
            replace = Boolean.valueOf(propstrue);
        }

        return replace;
    }

    private boolean overwriteProps(Properties props) {
        boolean overwrite = true;

        String propstrue = props.getProperty(PROP_OVERWRITE_PROPS);

        if (null != propstrue) {
            // An absent value keeps the default of true, but any value other than "true" in any
            // case turns overwrite off.
            overwrite = Boolean.valueOf(propstrue);
        }

        return overwrite;
    }

    /**
     * Returns the RCP directory when it exists and otherwise the install path; the merge and the
     * interactive check both resolve plugin_customization.ini against this directory.
     */
    private static File getPluginCustomizationDir() {
        File installDir = null;
        File rcpDir = InstallHandlerUtils.getRcpDir();
        if (rcpDir.exists()) {
            installDir = rcpDir;
        } else {
            String installPath = InstallHandlerUtils.getInstallPath();
            installDir = new File(installPath);
        }
        return installDir;
    }

    private void checkErrorCode() throws CoreException, IOException {
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(
                    OfficeIntegrationInstallHandler.class.getSimpleName(),
                    "checkErrorCode"); //$NON-NLS-1$
        }
        // Read result.txt in the $TEMP directory; a first character other
        // than '0' aborts the install.
        String userTemp = System.getenv("TEMP"); //$NON-NLS-1$
        File resultFile = new File(userTemp, "result.txt"); //$NON-NLS-1$
        if (resultFile.exists()) {
            BufferedReader reader = new BufferedReader(new FileReader(
                    resultFile));
            int code;
            try {
                // read returns the code of the first character, or -1 for an empty file.
                code = reader.read();
            } finally {
                reader.close();
            }
            // 0x30 is the character '0', so a file starting with "0" passes, while "1" or an empty
            // file aborts. A missing file passes.
            if (0x30 != code) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Return code from batch file is not 0 [" //$NON-NLS-1$
                            + resultFile.getAbsolutePath() + "] !"); //$NON-NLS-1$
                }
                Throwable t = new IOException();
                // InstallAbortedException is a CoreException subtype, so completeConfigure
                // rethrows it and configure fails.
                throw new InstallAbortedException("Batch File Error", t); //$NON-NLS-1$
            }
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(
                    OfficeIntegrationInstallHandler.class.getSimpleName(),
                    "checkErrorCode"); //$NON-NLS-1$
        }
    }
    private boolean installIsInteractive() {
        // Stays true unless a matching key carries the value "false" in any case. For example,
        // "com.ibm.collaboration.realtime.oi/displayInstallOIUI = False" gives false.
        boolean installInteractive = true; // set default to true
        File installDir = getPluginCustomizationDir();
        File plugincust = new File(installDir, PLUGIN_CUSTOMIZATION);

        if (!plugincust.exists()) {
            log("Plugin customization file: " + plugincust.getAbsolutePath() + " not found."); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            log("Found plugin customization file: " + plugincust.getAbsolutePath()); //$NON-NLS-1$
        }

        try {
            BufferedReader in = new BufferedReader(new FileReader(plugincust));
            String line = null;

            while ((line = in.readLine()) != null) {
                // split drops trailing empty strings, so a line "key=" gives one item and is
                // skipped; for "k=a=b" only "a" is compared. Only the first matching line is used,
                // because the loop breaks there.
                String[] items = line.split(EQUAL);
                if (items.length > 1) {
                    String prop_name = items[0].trim();
                    if (prop_name.startsWith(PROP_DISPLAYINSTALLOIUI)) {
                        String result = items[1].trim();
                        if (result.compareToIgnoreCase("false") == 0) //$NON-NLS-1$
                        {
                            installInteractive = false;
                        }
                        break;
                    }
                }
            }
            in.close();
        } catch (IOException e1) {
            log("error: Could not read " + PROP_DISPLAYINSTALLOIUI); //$NON-NLS-1$
        }

        return installInteractive;
    }
    /*************************************************************************
     * End plugin_customization.ini handling methods
     ************************************************************************/

    /**
     * Loads the properties for customproperties.ini from the preferences
     * service.
     * 
     * @return props
     * @throws IOException
     */
    private Properties loadPreferencesFromMemory() throws IOException {
        Properties props = new Properties();
        IPreferencesService ps = Platform.getPreferencesService();

        String addressBookProperty = "Message.SentRepresenting.AddressBook";
        // The key is read from the preference node "com.ibm.collaboration.realtime.oi.property"
        // with an empty default, so the entry is set even when the preference is absent.
        String property2 = ps.getString(PROP_UPDATEPROPERTY, addressBookProperty, "", null);
        props.setProperty(addressBookProperty, property2);

        log(lineSeparator);
        log("Property " + addressBookProperty + " = " + property2);
        log(lineSeparator);
        return props;
    }

    private Properties loadPreferencesFromFile() throws IOException {
        Properties props = new Properties();

        File installDir = getPluginCustomizationDir();
        File plugincust = new File(installDir, PLUGIN_CUSTOMIZATION);

        if (!plugincust.exists()) {
            log("Plugin customization file: " + plugincust.getAbsolutePath() + " not found."); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            log("Found plugin customization file: " + plugincust.getAbsolutePath()); //$NON-NLS-1$
        }

        BufferedReader input = new BufferedReader(new FileReader(plugincust));
        String line = null;
        while ((line = input.readLine()) != null) {
            if (line.startsWith(PROP_UPDATEPROPERTY)) {
                String[] returnArray = line.split(EQUAL);
                if (returnArray != null && returnArray.length > 0) {
                    String[] tempReturnArray = returnArray[0].split("/");
                    String tempPropName = null;
                    if (tempReturnArray != null && tempReturnArray.length > 1) {
                        for (int i = 1; i < tempReturnArray.length; i++) {
                            if (tempPropName == null) {
                                tempPropName = tempReturnArray[i];
                            } else {
                                tempPropName = tempPropName + (((i < 2) ? "/" : "")) + tempReturnArray[i];
                            }
                        }
                    }

                    if (tempPropName != null) {
                        props.put(tempPropName, ((returnArray.length > 1) ? returnArray[1] : ""));
                    }
                }
            }
        }
        input.close();

        return props;
    }

    private void FailIfMsiMarkerFilePresent(Properties resolvedProperties) throws CoreException {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(OfficeIntegrationInstallHandler.class.getName(),
                    "FailIfMsiMarkerFilePresent", resolvedProperties);
        }

        // The marker path is oi.msi.txt directly under the install path. When it exists, a
        // CoreException carrying the localized message stops the caller.
        File msiMarkerFile = new File(InstallHandlerUtils.getInstallPath(),
                OfficeIntegrationInstallHandler.MSI_MARKER_FILE_NAME);
        log("Looking for marker file at: " + msiMarkerFile);

        if (msiMarkerFile.exists()) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning(LogMessages.err_oiInstalledByMsiAlready);
            }
            throw new CoreException(new Status(Status.ERROR,
                    "oi.feature", LogMessages.err_oiInstalledByMsiAlready)); //$NON-NLS-1$
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(OfficeIntegrationInstallHandler.class.getName(),
                    "FailIfMsiMarkerFilePresent");
        }
    }
}
