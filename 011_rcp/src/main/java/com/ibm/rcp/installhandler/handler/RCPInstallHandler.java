/*
 * Acts as an Eclipse Update Manager install handler that runs contributed command objects when a
 * feature is installed, configured, unconfigured or uninstalled, and hands each command a property
 * map describing where the feature and its plugins live. getHandlerProperties builds that map once
 * per handler instance from the feature's handler.properties and an OS/arch specific file, then
 * adds derived directories, identifiers, platform values and per-plugin directory names for both
 * the new and the older installed version. Commands come from one extension point and are split by
 * element name into install and configure lists, each cached on the instance. completeConfigure
 * also applies chmod assertions on non-Windows systems and then removes or creates desktop links,
 * depending on system properties, an environment variable and product properties. Every callback
 * reads the feature field that initialize sets.
 */
package com.ibm.rcp.installhandler.handler;

import com.ibm.rcp.installhandler.InstallHandlerMessages;
import com.ibm.rcp.installhandler.commands.ICommand;
import com.ibm.rcp.installhandler.util.ChmodOperation;
import com.ibm.rcp.installhandler.util.DesktopOperations;
import com.ibm.rcp.installhandler.util.InstallHandlerUtils;
import com.ibm.rcp.installhandler.util.PropertyFileUtils;
import com.ibm.rcp.installhandler.util.PropertyUtils;
import com.ibm.rcp.os.internal.OS;
import com.ibm.rcp.os.internal.OSServiceImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.configuration.IInstallConfiguration;
import org.eclipse.update.configuration.ILocalSite;
import org.eclipse.update.core.BaseInstallHandler;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.IInstallHandlerEntry;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.ISiteFeatureReference;
import org.eclipse.update.core.InstallMonitor;
import org.eclipse.update.core.PluginEntry;
import org.eclipse.update.core.SiteManager;
import org.eclipse.update.core.VersionedIdentifier;
import org.eclipse.update.internal.core.ConfiguredSite;
import org.eclipse.update.internal.operations.UpdateUtils;

/**
 * Holds three per-instance caches: the handler property map and the two command lists, each filled
 * on first use by the callbacks that need them.
 */
public class RCPInstallHandler extends BaseInstallHandler {

    protected static final String FS = File.separator;
    protected static final String separator = File.pathSeparator;
    /**
     * Separates the operations inside the chmod-assertion value; unlike separator, it stays ";" on
     * every platform.
     */
    protected static final String PS = ";";
    /**
     * Computed once when the class loads, so the platform install location must already be known
     * at that moment.
     */
    protected static final File RCP_DIR = getInstallDirectory();
    /**
     * Environment variable read through the OS service in completeConfigure; only a value that
     * Boolean.valueOf parses as true turns link creation off.
     */
    private static final String ENV_IGNORE_LINKS_ACTION = "RCPIGNORELINKS";
    /**
     * System property checked in completeConfigure; any value other than "false" (ignoring case)
     * skips removal of obsolete links.
     */
    private static final String IGNORE_OBSOLETE_LINKS_ACTION = "rcp.ignore.obsolete.links";
    /**
     * Checked both as a system property and as a product property; a value other than "false" in
     * either one turns link creation off.
     */
    private static final String IGNORE_LINKS_ACTION = "rcp.ignore.links";
    /**
     * System property; any value other than "false" (ignoring case) skips removal of duplicate
     * links after link creation.
     */
    private static final String IGNORE_DUPLICATE_LINKS_ACTION = "rcp.ignore.duplicate.links";
    private static final String HANDLER_PROPERTIES = "handler.properties";
    /**
     * Built at class load from whatever InstallHandlerUtils.getOSWithArch returns;
     * getHandlerProperties merges this file into handler.properties only when handler.properties
     * exists.
     */
    private static final String HANDLER_OSWITHARCH_PROPERTIES = "handler_" + InstallHandlerUtils.getOSWithArch() + ".properties";
    /**
     * Key whose value lists chmod operations separated by PS.
     */
    private static final String CHMOD_OPS_KEY = "chmod-assertion";
    /**
     * Cached property map; null means it has not been loaded yet or the last load failed, and
     * either state makes the next getHandlerProperties call load it again.
     */
    private Properties handlerProperties = null;

    private static final String CLASS_NAME = RCPInstallHandler.class.getName();
    private static final String PKG_NAME = RCPInstallHandler.class.getPackage().getName();
    private static Logger LOGGER = Logger.getLogger(PKG_NAME);
    public static final String COMMANDS_EXT_NAMESPACE = "com.ibm.rcp.installhandler";
    public static final String COMMANDS_EXT_NAME = "commands";
    private static final String CONFIGURE_COMMAND = "configureCommand";
    private static final String INSTALL_COMMAND = "installCommand";
    /**
     * Filled lazily by getInstallCommands with objects created from the extension registry and
     * cast to ICommand only when they run.
     */
    private List installCommands = new ArrayList(10);
    private List configureCommands = new ArrayList(10);

    /**
     * Initializes RCPInstallHandler.
     * <p>
     * 
     * @param type
     *            The type of the handler.
     * @param feature
     *            The parent feature that is handling the install.
     * @param handlerEntry
     *            The specific install handler configuration entry for this
     *            feature in the feature manifest.
     * @param monitor
     *            The progress monitor
     * @exception CoreException
     *                on any failure to initialize the install handler
     */
    public void initialize(int type, IFeature feature,
        IInstallHandlerEntry handlerEntry, InstallMonitor monitor)
        throws CoreException {

        LOGGER.entering(CLASS_NAME, "initialize");

        this.feature = feature;

        super.initialize(type, feature, handlerEntry, monitor);

        // this.feature is set before the base class is called so that it
        // is not null while the base class runs

        LOGGER.exiting(CLASS_NAME, "initialize");
    }

    /**
     * Get a list of the chmod operations for a feature
     * 
     */
    private List getChmodOperations(IFeature feature) throws CoreException {
        LOGGER.entering(CLASS_NAME, "getChmodOperations", feature
                .getVersionedIdentifier().getIdentifier());

        List ops = new ArrayList();

        // Returns the cached map if an earlier callback loaded it; otherwise this.feature becomes
        // the reference feature for the plugin.dir.* entries.
        Properties handlerProperties = getHandlerProperties(feature, this.feature);
        // Merging with the JVM system properties lets the chmod-assertion key be read from either
        // source; the merged map is local and does not touch the cache.
        handlerProperties = (Properties) PropertyUtils.mergeMaps(new Map[] {
            System.getProperties(), handlerProperties });
        Object minVersionObj = null;
        String ops_list = PropertyUtils.getResolvedProperty(CHMOD_OPS_KEY,
            handlerProperties, true);

        // A missing or empty value yields an empty list, so doChmodAssert then does nothing.
        if (ops_list != null && !ops_list.equals("")) {
            // For example "a;b" gives the two tokens a and b; StringTokenizer drops empty tokens,
            // so ";;a" gives only a.
            StringTokenizer ops_tokens = new StringTokenizer(ops_list, PS);

            while (ops_tokens.hasMoreTokens()) {
                String oper = ops_tokens.nextToken();
                try {
                    // Each token is parsed against the feature directory, which
                    // getFeatureDirectory returns as null for a feature packed as a jar.
                    ops
                        .add(new ChmodOperation(oper,
                            getFeatureDirectory(feature), feature
                                .getVersionedIdentifier()
                                    .getIdentifier()));
                } catch (CoreException ce) {
                    // A user without effective admin rights only gets an INFO log and parsing goes
                    // on with the next token; for an admin the exception is rethrown and the
                    // remaining tokens are not parsed.
                    if (!InstallHandlerUtils.isEffectiveAdmin()) {
                        String msg = NLS
                            .bind(
                                InstallHandlerMessages.ChmodOperation_RequestFailed,
                                new Object[] {
                                    feature.getVersionedIdentifier()
                                            .getIdentifier(), oper });
                        LOGGER.logp(Level.INFO, CLASS_NAME, "getChmodOperations",
                            msg, ce);
                    } else {
                        LOGGER.throwing(CLASS_NAME, "getChmodOperations", ce);
                        throw ce;
                    }
                }
            }

        }

        LOGGER.exiting(CLASS_NAME, "getChmodOperations");

        return ops;
    }

    /**
     * Perform chmod assertions for a feature
     * 
     */
    private void doChmodAssert(IFeature feature) throws CoreException {
        LOGGER.entering(CLASS_NAME, "doChmodAssert", feature
                .getVersionedIdentifier().getIdentifier());

        // Parsing finishes before anything executes, so a token that failed to parse for a
        // non-admin user never reaches executeOperation.
        Iterator cmode_operations = getChmodOperations(feature).iterator();

        while (cmode_operations.hasNext()) {

            ChmodOperation oper = null;
            try {
                // The cast sits inside the try so that oper is already assigned when
                // executeOperation fails and the message can name the failing line.
                oper = (ChmodOperation) cmode_operations.next();
                oper.executeOperation();
            } catch (CoreException ce) {
                // Same policy as parsing: non-admin failures are logged and skipped, while an
                // admin failure stops the loop and propagates to completeConfigure.
                if (!InstallHandlerUtils.isEffectiveAdmin()) {
                    String msg = NLS
                        .bind(
                            InstallHandlerMessages.ChmodOperation_RequestFailed,
                            new Object[] {
                                feature.getVersionedIdentifier()
                                        .getIdentifier(), oper.getLine() });
                    LOGGER.logp(Level.INFO, CLASS_NAME, "doChmodAssert", msg,
                        ce);
                } else {
                    LOGGER.throwing(CLASS_NAME, "doChmodAssert", ce);
                    throw ce;
                }
            }
        }

        LOGGER.exiting(CLASS_NAME, "doChmodAssert");
    }

    /**
     * Returns the feature associated with this handler.
     */
    final protected IFeature getFeature() {
        return feature;
    }

    // Return the feature ID
    protected String getFeatureID(IFeature feature) {
        return feature.getVersionedIdentifier().getIdentifier();
    }

    /**
     * Returns the version of the feature associated with this handler.
     */
    protected String getFeatureVersion(IFeature feature) {
        return feature.getVersionedIdentifier().getVersion().toString();
    }

    /**
     * Returns the old feature associated with this handler.
     */
    final private IFeatureReference getOldFeature(IFeature feature) {
        // Scans every configured site of the current configuration for a feature with the same
        // identifier but a different versioned identifier, so it finds an older or other installed
        // version, never the one being installed.
        String featureID = getFeatureID(feature);
        IFeatureReference oldFeatureRef = null;

        try {
            VersionedIdentifier vid = feature.getVersionedIdentifier();
            if (featureID != null) {
                IFeatureReference febaseRef;
                IConfiguredSite csite[] = getLocalConfiguration()
                    .getConfiguredSites();

                for (int i = 0; i < csite.length; i++) {
                    IFeatureReference[] frefs = csite[i].getFeatureReferences();
                    for (int j = 0; j < frefs.length; j++) {
                        febaseRef = frefs[j];
                        // Each reference must be resolved to a full feature to read its
                        // identifier, which makes this scan cost one feature load per installed
                        // feature.
                        IFeature febase = febaseRef
                            .getFeature(new NullProgressMonitor());
                        String febfid = febase.getVersionedIdentifier()
                            .getIdentifier();
                        if (febfid.equals(featureID)) {
                            VersionedIdentifier vidOld = febaseRef
                                .getVersionedIdentifier();
                            // Example: installing f 2.0 while f 1.0 is configured returns the 1.0
                            // reference, and the 2.0 entry itself is skipped because its versioned
                            // identifier is equal; the break leaves only the inner loop, so a
                            // match on a later site replaces an earlier one.
                            if (vid != null && !vid.equals(vidOld)) {
                                oldFeatureRef = febaseRef;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (CoreException e) {
            // A failure is logged at SEVERE rather than thrown; the method then returns whatever
            // reference was found before the failure, usually null.
            String msg = NLS
                .bind(
                    InstallHandlerMessages.RCPInstallHandler_GetOldFeatureFailure,
                    featureID);
            LOGGER.logp(Level.SEVERE, CLASS_NAME, "getOldFeature", msg, e);
        }
        return oldFeatureRef;
    }

    /**
     * Returns the old feature's directory
     */
    final private File getOldFeatureDir(IFeature feature) {
        File oldFeatureDir = null;
        IFeatureReference oldFeature = getOldFeature(feature);
        if (oldFeature != null) {
            // The file part of the reference URL is taken as the old feature's directory path.
            String oldFeatureDirName = oldFeature.getURL().getFile();
            oldFeatureDir = new File(oldFeatureDirName);
        }
        return oldFeatureDir;
    }

    // Return properties that have plugin.dir.<id, version> for
    // each plugin in the feature.
    private Properties getPluginDirectories(IFeature feature) {
        // Example: plugin com.foo.id at version 1.2.0 yields
        // plugin.dir.com.foo.id=com.foo.id_1.2.0; when two entries share an id, the later one
        // overwrites the earlier.
        Properties props = new Properties();
        IPluginEntry[] plugins = feature.getPluginEntries();
        for (int i = 0; i < plugins.length; i++) {
            IPluginEntry plugin = plugins[i];
            String pid = plugin.getVersionedIdentifier().getIdentifier();
            String pdir = pid + "_" + plugin.getVersionedIdentifier().getVersion();
            // Map "plugin.dir.com.foo.id"=>"com.foo.id_version' (using the java
            // version string)
            props.setProperty("plugin.dir." + pid, pdir);
            // Only PluginEntry instances expose isUnpack; a plugin kept as a jar also gets
            // plugin.jardir.com.foo.id=com.foo.id_1.2.0.jar, and other entry types get no jardir
            // key.
            if (plugin instanceof PluginEntry && !((PluginEntry)plugin).isUnpack()) {
                String pjardir = pdir + ".jar";
                props.setProperty("plugin.jardir." + pid, pjardir);
            }
        }
        return props;
    }

    // Return properties that have old.plugin.dir.<id, version> (based on
    // the old feature) for each plugin in the feature.
    private Properties getOldPluginDirectories(IFeature feature) throws CoreException {

        Properties props = new Properties();
        // Repeats the scan of getOldFeature; with no other installed version the result is empty
        // and merging it changes nothing.
        IFeatureReference oldFeature = getOldFeature(feature);
        if (oldFeature != null) {
            // Unlike getOldFeature, a failure to load the old feature here propagates and makes
            // getHandlerProperties clear its cache.
            IFeature oldF = oldFeature.getFeature(new NullProgressMonitor());
            IPluginEntry[] plugins = oldF.getPluginEntries();
            for (int i = 0; i < plugins.length; i++) {
                IPluginEntry plugin = plugins[i];
                String pid = plugin.getVersionedIdentifier().getIdentifier();
                String pdir = pid + "_" + plugin.getVersionedIdentifier().getVersion();
                // Map "old.plugin.dir.com.foo.id"=>"com.foo.id_version' (using
                // the java version string)
                props.setProperty("old.plugin.dir." + pid, pdir);
                if (plugin instanceof PluginEntry && !((PluginEntry)plugin).isUnpack()) {
                    String pjardir = pdir + ".jar";
                    props.setProperty("old.plugin.jardir." + pid, pjardir);
                }
            }
        }

        return props;
    }

    /**
     * Returns the plugins directory of the site holding the feature.
     * 
     * @param feature
     *            The feature that is being installed.
     * @return a File for the plugins directory, or null if the feature has no
     *         directory.
     */
    protected File getPluginsDirectory(IFeature feature) throws CoreException {
        File featureDir = null;
        File pluginsDir = null;
        File superDir = null;
        featureDir = getFeatureDirectory(feature);
        if (featureDir != null) {
            // Goes from the feature folder up through the features folder to the site root and
            // takes its plugins sibling; for example /opt/rcp/eclipse/features/f_1.0/ gives
            // /opt/rcp/eclipse/plugins. Returns null for a jar-packed feature.
            superDir = featureDir.getParentFile().getParentFile();
            pluginsDir = new File(superDir, "plugins");
        }
        return pluginsDir;
    }

    /**
     * Returns a ${rcp.home} or ${rcp.data} based reference to the plugins folder of the site
     * holding the feature, or an empty string when that site lies under neither location or the
     * feature has no directory.
     */
    protected String getSharedPluginsDirectory(IFeature feature) throws CoreException {

        LOGGER.entering(CLASS_NAME, "getSharedPluginDirectory");

        File featureDir = null;
        String lastDir = "";
        String sharedReference = "";

        featureDir = getFeatureDirectory(feature);

        // Both properties are required: a null rcp.home or rcp.data makes the File constructors
        // below throw.
        String strRCPHome = System.getProperty("rcp.home");
        String strRCPData = System.getProperty("rcp.data");

        File fileRCPHome = null;
        File fileRCPData = null;
        File fileRoot = null;

        if (InstallHandlerUtils.runningOnWindows()) {
            // On Windows a bare drive such as "C:" becomes "C:\" and forward slashes become
            // backslashes, so the File can equal one built from the feature path; File.equals
            // compares path strings, not resolved locations.
            if (strRCPHome.endsWith(":")) {
                strRCPHome += "\\";
            }

            strRCPHome = strRCPHome.replace('/', '\\');
        }

        LOGGER.logp(Level.FINEST, CLASS_NAME, "getSharedPluginDirectory", "rcp.home = "
            + strRCPHome);

        fileRCPHome = new File(strRCPHome);
        fileRCPData = new File(strRCPData);

        if (featureDir != null) {

            // The feature directory is taken as <root>/eclipse/features/<feature>; lastDir is what
            // InstallHandlerUtils.getLastDirectory returns for <root>, and fileRoot is <root>
            // itself.
            lastDir = InstallHandlerUtils.getLastDirectory(featureDir.getParentFile().getParentFile().getParent());
            fileRoot = featureDir.getParentFile().getParentFile().getParentFile();

            LOGGER.logp(Level.FINEST, CLASS_NAME, "getSharedPluginDirectory", "root = " + fileRoot);
            LOGGER.logp(Level.FINEST, CLASS_NAME, "getSharedPluginDirectory", "home = " + fileRCPHome);

            // Example with rcp.home=/opt/rcp: a feature under /opt/rcp/eclipse/features gives
            // ${rcp.home}/eclipse/plugins, while one under /opt/rcp/shared/eclipse/features fails
            // this test and is handled one level up.
            if (fileRoot.equals(fileRCPHome)) {
                sharedReference = "${rcp.home}/eclipse/plugins";
            } else {
                // Going one level up covers sites in a subfolder of rcp.home or rcp.data, with
                // lastDir naming that subfolder in the reference; anything deeper leaves the
                // result empty.
                fileRoot = fileRoot.getParentFile();
                if (fileRoot.equals(fileRCPHome)) {
                    sharedReference = "${rcp.home}/" + lastDir + "/eclipse/plugins";
                } else if (fileRoot.equals(fileRCPData)) {
                    sharedReference = "${rcp.data}/" + lastDir + "/eclipse/plugins";
                }
            }

        }

        LOGGER.exiting(CLASS_NAME, "getSharedPluginDirectory", sharedReference);

        return sharedReference;

    }

    /**
     * Static variant that starts from the configured sites instead of a feature: it picks the site
     * whose platform URL string contains "shared" and maps its path to a ${rcp.home} or
     * ${rcp.data} reference.
     */
    public static String getSharedPluginsDirectoryAlt() throws CoreException {

        LOGGER.entering(CLASS_NAME, "getSharedPluginsDirectoryAlt");

        String sharedString = new String();
        URL sharedURL = null;
        String shared = new String();
        String rootPath = new String();
        String homePath = new String();

        File fileRoot = null;
        String lastDir = "";

        IInstallConfiguration fconfig = getLocalConfiguration();
        IConfiguredSite[] csite = fconfig.getConfiguredSites();

        for (int j = 0; j < csite.length; j++) {
            // Only the internal ConfiguredSite class exposes getPlatformURLString, so sites of
            // other types are never matched; if several contain "shared", the last one wins.
            if (csite[j] instanceof ConfiguredSite) {
                ConfiguredSite mysite = (ConfiguredSite)csite[j];
                if (mysite.getPlatformURLString().contains("shared")) {
                    shared = mysite.getPlatformURLString();
                    try {
                        sharedURL = new URL(shared);
                    } catch (MalformedURLException e) {
                        String msg = "Exception = " + e;
                        LOGGER.logp(Level.SEVERE, CLASS_NAME, "getSharedPluginsDirectoryAlt", msg);
                    }
                    sharedString = sharedURL.getPath();
                }
            }
        }
        // Without a shared site the method fails with a CoreException that reuses the
        // handler-properties load error message.
        if (sharedString.equals("")) {
            String msg = "Shared site is empty = " + sharedString;
            LOGGER.logp(Level.SEVERE, CLASS_NAME, "getSharedPluginsDirectoryAlt", msg);
            IStatus status = InstallHandlerUtils.makeStatus(
                InstallHandlerMessages.RCPInstallHandler_HandlerPropertiesLoadError, null);
            throw new CoreException(status);
        }

        String strRCPHome1 = System.getProperty("rcp.home");
        String strRCPData1 = System.getProperty("rcp.data");

        LOGGER.logp(Level.FINEST, CLASS_NAME, "getSharedPluginsDirectoryAlt", "rcp.home = "
            + strRCPHome1);

        LOGGER.logp(Level.FINEST, CLASS_NAME, "getSharedPluginsDirectoryAlt", "rcp.data = "
            + strRCPData1);

        // Same Windows normalisation of rcp.home as in getSharedPluginsDirectory.
        if (InstallHandlerUtils.runningOnWindows()) {
            if (strRCPHome1.endsWith(":")) {
                strRCPHome1 += "\\";
            }

            strRCPHome1 = strRCPHome1.replace('/', '\\');
        }

        LOGGER.logp(Level.FINEST, CLASS_NAME, "getSharedPluginsDirectoryAlt", "rcp.home = "
            + strRCPHome1);

        File fileShared = new File(sharedString);
        File fileRCPHome1 = new File(strRCPHome1);
        File fileRCPData1 = new File(strRCPData1);

        if (shared != null) {

            // lastDir comes from the parent of the shared path, and fileRoot is that parent as a
            // File.
            lastDir = InstallHandlerUtils.getLastDirectory(fileShared.getParent());
            LOGGER.logp(Level.FINEST, CLASS_NAME, "getSharedPluginsDirectoryAlt", "lastDirectory = "
                + lastDir);

            LOGGER.logp(Level.FINEST, CLASS_NAME, "getSharedPluginsDirectoryAlt", "shared Directory = "
                + fileShared);

            fileRoot = fileShared.getParentFile();

            LOGGER.logp(Level.FINEST, CLASS_NAME, "getSharedPluginsDirectoryAlt", "root = " + fileRoot);
            LOGGER.logp(Level.FINEST, CLASS_NAME, "getSharedPluginsDirectoryAlt", "home = " + fileRCPHome1);

            rootPath = fileRoot.toString();
            homePath = fileRCPHome1.toString();

            // compare only the last path segments of the root and rcp.home
            rootPath = rootPath.substring(rootPath.lastIndexOf(File.separator));

            // Only the last segment, separator included, is kept: /opt/rcp becomes /rcp. Both
            // paths must contain a separator, since lastIndexOf returns -1 otherwise and
            // substring(-1) throws.
            homePath = homePath.substring(homePath.lastIndexOf(File.separator));

            LOGGER.logp(Level.FINEST, CLASS_NAME, "getSharedPluginsDirectoryAlt", "check if" + rootPath
                + "= " + homePath);

            // Example: a root of /data/x/rcp and rcp.home=/opt/rcp both give /rcp, so the result
            // is ${rcp.home}/eclipse/plugins even though the full paths differ.
            if (rootPath.equals(homePath)) {
                sharedString = "${rcp.home}/eclipse/plugins";
            } else {
                // The next level up is matched by last segment against rcp.home but by full path
                // against rcp.data; if neither matches, sharedString keeps the raw URL path rather
                // than becoming empty.
                fileRoot = fileRoot.getParentFile();
                String homePathRoot = fileRoot.toString();

                homePathRoot = homePathRoot.substring(homePathRoot.lastIndexOf(File.separator));

                if (homePathRoot.equals(homePath)) {
                    sharedString = "${rcp.home}/" + lastDir + "/eclipse/plugins";
                } else if (fileRoot.equals(fileRCPData1)) {
                    sharedString = "${rcp.data}/" + lastDir + "/eclipse/plugins";
                }
            }
        } else {
            LOGGER.logp(Level.WARNING, CLASS_NAME, "getSharedPluginsDirectoryAlt", "shared is null");
        }

        LOGGER.exiting(CLASS_NAME, "getSharedPluginsDirectoryAlt", sharedString);

        return sharedString;

    }

    protected File getFeatureDirectory(IFeature feature) throws CoreException {
        // A jar-protocol URL means the feature is packed, so null is returned and callers must
        // handle a missing directory.
        URL featureURL = InstallHandlerUtils.getFeatureURL(feature);
        File featureDir = null;
        String dirName;
        if (featureURL.getProtocol().equalsIgnoreCase("jar")) {
            return null;
        } else {
            dirName = featureURL.getPath();
            // The trailing slash is added before the File is built, which normalises it away
            // again, so the resulting File has no trailing separator.
            if (!dirName.endsWith("/")) {
                dirName += "/";
            }
            featureDir = new File(dirName);
        }
        return featureDir;
    }

    /**
     * Returns the current install configuration of the local site.
     * 
     * @throws CoreException
     */
    protected final static IInstallConfiguration getLocalConfiguration() throws CoreException {
        // Asks SiteManager on every call, so callers see the current configuration rather than a
        // cached one.
        IInstallConfiguration fconfig = null;
        ILocalSite localsite = SiteManager.getLocalSite();
        fconfig = localsite.getCurrentConfiguration();
        return fconfig;
    }

    protected Properties getHandlerProperties(IFeature installingFeature, IFeature refFeature)
        throws CoreException {
        // The result is cached in the field on the first call, so later calls get the same map
        // whatever features are passed. An IOException or CoreException clears it, which lets the next call
        // load again. If handler.properties is missing, an empty map is cached and returned.
        if (this.handlerProperties == null) {
            // Both streams are closed in the finally block, whether loading succeeded or failed.
            InputStream is = null, oswarch = null;
            handlerProperties = new Properties();

            try {
                // For the Realtime Web API feature, the handler.properties of
                // the patched feature (or of its patch) may be used instead.
                if (installingFeature.getVersionedIdentifier().getIdentifier().startsWith(
                    "com.ibm.collaboration.realtime.webapi.feature")) {
                    IFeature realToInstall = null;
                    // For a patch, the feature it patches is used; otherwise getFeaturePatch looks
                    // for an installed patch, and it may return null or the feature itself.
                    if (installingFeature.isPatch()) {
                        realToInstall = UpdateUtils.getPatchedFeature(installingFeature);
                    } else {
                        realToInstall = getFeaturePatch(installingFeature);
                    }

                    /*
                     * Only switch to realToInstall if both it and the
                     * installing feature have a handler.properties file.
                     */
                    if (realToInstall != null) {
                        // Both streams are opened only to test that the file exists and are closed
                        // straight away; an IOException from close lands in the IOException
                        // handler and clears the cache.
                        InputStream checkPreConditions = InstallHandlerUtils.getFeatureResource(realToInstall, HANDLER_PROPERTIES);
                        InputStream checkPreConditions2 = InstallHandlerUtils.getFeatureResource(installingFeature, HANDLER_PROPERTIES);

                        if (checkPreConditions != null && checkPreConditions2 != null) {
                            LOGGER.logp(Level.FINEST, CLASS_NAME, "getHandlerProperties", "We switched the "
                                + installingFeature.getVersionedIdentifier() + " with "
                                + realToInstall.getVersionedIdentifier());
                            // Only the local variable changes, so every later value in this load,
                            // and the cached map, describes the other feature.
                            installingFeature = realToInstall;
                        }
                        if (checkPreConditions != null) {
                            checkPreConditions.close();
                        }
                        if (checkPreConditions2 != null) {
                            checkPreConditions2.close();
                        }
                    }
                }

                is = InstallHandlerUtils.getFeatureResource(installingFeature, HANDLER_PROPERTIES);
                if (is != null) {
                    LOGGER.logp(Level.FINEST, CLASS_NAME, "getHandlerProperties", "Processing "
                        + HANDLER_PROPERTIES + " file for " + installingFeature);
                    // The base file must exist for anything else to happen; a feature that has
                    // only the OS/arch file still gets an empty map.
                    handlerProperties.load(is);

                    oswarch = InstallHandlerUtils.getFeatureResource(
                        installingFeature, HANDLER_OSWITHARCH_PROPERTIES);
                    if (oswarch != null) {
                        LOGGER.logp(Level.FINEST, CLASS_NAME, "getHandlerProperties", "Processing "
                            + HANDLER_OSWITHARCH_PROPERTIES + " file for " + installingFeature);
                        Properties ptes = new Properties();
                        ptes.load(oswarch);
                        // The merged result replaces the field, so the derived values below are
                        // set on the merged map.
                        Map merged = PropertyUtils.mergeMaps(new Map[] {
                            (Map)handlerProperties, (Map)ptes });
                        handlerProperties = (Properties)merged;
                    }

                    // Derived values are set after both files load, so setProperty overwrites any
                    // file entries that use the same keys.
                    handlerProperties.setProperty("product.install.dir", RCP_DIR.toString());
                    // The parent of the feature folder, for example /opt/rcp/eclipse/features for
                    // /opt/rcp/eclipse/features/f_1.0.
                    handlerProperties.setProperty("features.dir", getFeatureDirectory(installingFeature).getParent().toString());
                    // Set feature.dir and its URL form feature.dir.url
                    handlerProperties.setProperty("feature.dir", getFeatureDirectory(installingFeature).toString());

                    handlerProperties.setProperty("feature.dir.url", getFeatureDirectory(installingFeature).toURL().toExternalForm());
                    // end of feature.dir and feature.dir.url settings
                    if (this.feature != null) {
                        // Taken from the handler's own feature, which can differ from
                        // installingFeature after the patch switch above or when completeInstall
                        // passes the consumer's feature.
                        handlerProperties.setProperty("feature.name", this.feature.getVersionedIdentifier().getIdentifier());
                    }

                    // Both plugin.dir values use getPluginsDirectory, that is, the plugins sibling
                    // of the site's features folder.
                    handlerProperties.setProperty("plugin.dir", getPluginsDirectory(installingFeature).toString());

                    handlerProperties.setProperty("plugin.dir.url", getPluginsDirectory(installingFeature).toURL().toExternalForm());

                    // Empty when the feature's site lies under neither rcp.home nor rcp.data.
                    handlerProperties.setProperty("plugin.dir.shared", getSharedPluginsDirectory(installingFeature));

                    handlerProperties.setProperty("feature.id", getFeatureID(installingFeature));
                    handlerProperties.setProperty("feature.version", getFeatureVersion(installingFeature));
                    handlerProperties.setProperty("rcp.os", Platform.getOS());
                    handlerProperties.setProperty("rcp.arch", Platform.getOSArch());

                    // create the workspace location property
                    String workspaceLocation = new File(Platform.getInstanceLocation().getURL().getFile()).getAbsolutePath()
                        + File.separator;
                    // The trailing separator lets commands append file names directly to this
                    // value.
                    handlerProperties.setProperty("workspace.location", workspaceLocation);

                    // Only set when another version of the feature is installed, so commands must
                    // allow this key to be absent.
                    File oldFeature = getOldFeatureDir(installingFeature);
                    if (oldFeature != null) {
                        handlerProperties.setProperty("old.feature.dir", oldFeature.toString());
                    }

                    // Add the plugin.dir.id values, then the old.plugin.dir.id
                    // values. The plugin.dir values come from refFeature if
                    // available, otherwise from the installing feature.
                    if (refFeature == null) {
                        Properties dirs = getPluginDirectories(installingFeature);
                        handlerProperties = (Properties)PropertyUtils.mergeMaps(new Map[] {
                            (Map)handlerProperties, (Map)dirs });
                    } else {
                        Properties dirs = getPluginDirectories(refFeature);
                        handlerProperties = (Properties)PropertyUtils.mergeMaps(new Map[] {
                            (Map)handlerProperties, (Map)dirs });
                    }
                    // Old plugin directories always describe the installing feature's other
                    // installed version, never refFeature's.
                    Properties oldDirs = getOldPluginDirectories(installingFeature);
                    handlerProperties = (Properties)PropertyUtils.mergeMaps(new Map[] {
                        (Map)handlerProperties, (Map)oldDirs });

                } else {
                    // The empty map created above stays cached, so later calls return it without
                    // trying to load again.
                    LOGGER.logp(Level.FINEST, CLASS_NAME, "getHandlerProperties", "The " + HANDLER_PROPERTIES
                        + " file was not found for " + installingFeature);
                }
            } catch (IOException ioe) {
                // Clearing the cache before rethrowing means the next call starts a fresh load
                // instead of returning a partly filled map.
                handlerProperties = null;
                LOGGER.logp(Level.SEVERE, CLASS_NAME, "getHandlerProperties",
                    InstallHandlerMessages.RCPInstallHandler_HandlerPropertiesLoadError, ioe);
                IStatus status = InstallHandlerUtils.makeStatus(
                    InstallHandlerMessages.RCPInstallHandler_HandlerPropertiesLoadError, ioe);
                throw new CoreException(status);
            } catch (CoreException ce) {
                handlerProperties = null;
                throw ce;
            } finally {
                // A close failure is also turned into a CoreException and, if thrown while another
                // exception propagates, replaces it.
                try {
                    if (is != null) {
                        is.close();
                    }

                    if (oswarch != null) {
                        oswarch.close();
                    }
                } catch (IOException ioe) {
                    LOGGER.logp(Level.SEVERE, CLASS_NAME, "getHandlerProperties",
                        InstallHandlerMessages.RCPInstallHandler_HandlerPropertiesLoadError, ioe);
                    IStatus status = InstallHandlerUtils.makeStatus(
                        InstallHandlerMessages.RCPInstallHandler_HandlerPropertiesLoadError, ioe);
                    throw new CoreException(status);
                }
            }
        }
        return handlerProperties;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.update.core.BaseInstallHandler#uninstallInitiated()
     */
    public void uninstallInitiated() throws CoreException {
        LOGGER.entering(CLASS_NAME, "uninstallInitiated");
        try {
            // Install commands are undone in the same order they ran, not in reverse.
            Iterator itr = getInstallCommands().iterator();
            ICommand cmd = null;
            while (itr.hasNext()) {
                cmd = (ICommand)itr.next();
                // A null reference feature means a first load here takes the plugin.dir values
                // from the feature itself.
                cmd.undo(getHandlerProperties(feature, null));
            }
        } catch (Exception e) {
            IStatus s = InstallHandlerUtils.makeStatus(NLS.bind(
                InstallHandlerMessages.RCPInstallHandler_CompleteUninstallException, feature
                    .getVersionedIdentifier().getIdentifier()), e);
            throw new CoreException(s);
        }
        LOGGER.exiting(CLASS_NAME, "uninstallInitiated");
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.update.core.BaseInstallHandler#completeInstall(org.eclipse.update.core.
     * IFeatureContentConsumer)
     */
    public void completeInstall(IFeatureContentConsumer consumer) throws CoreException {
        LOGGER.entering(CLASS_NAME, "completeInstall");
        try {
            Iterator itr = getInstallCommands().iterator();
            ICommand cmd = null;
            while (itr.hasNext()) {
                cmd = (ICommand)itr.next();
                // The consumer's feature is the one being installed, and the handler's feature
                // supplies the plugin.dir values; after the first command the cached map is reused
                // for the rest.
                cmd.execute(getHandlerProperties(consumer.getFeature(), feature));
            }
        } catch (Exception e) {
            IStatus s = InstallHandlerUtils.makeStatus(NLS.bind(
                InstallHandlerMessages.RCPInstallHandler_CompleteInstallException, feature
                    .getVersionedIdentifier().getIdentifier()), e);
            throw new CoreException(s);
        }
        LOGGER.exiting(CLASS_NAME, "completeInstall");
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.update.core.BaseInstallHandler#completeConfigure()
     */
    public void completeConfigure() throws CoreException {
        LOGGER.entering(CLASS_NAME, "completeConfigure");
        try {
            Iterator itr = getConfigureCommands().iterator();
            ICommand cmd = null;
            while (itr.hasNext()) {
                cmd = (ICommand)itr.next();
                // Configure commands run before the chmod and link steps, so they can prepare
                // files those steps depend on.
                cmd.execute(getHandlerProperties(feature, null));
            }

            // Chmod assertions are skipped on Windows, where they do not apply.
            if (!InstallHandlerUtils.runningOnWindows()) {
                doChmodAssert(feature);
            }

            // The monitor comes from the base class, set during initialize.
            DesktopOperations dop = new DesktopOperations(feature, feature.getSite(), monitor);

            // Remove obsolete links unless asked not to.
            if (System.getProperty(IGNORE_OBSOLETE_LINKS_ACTION, "false").equalsIgnoreCase(
                "false")) {
                dop.removeObsoleteLinks();
            }

            // See if the RCPIGNORELINKS environment variable asks us to
            // ignore links.
            String envIgnoreLinks = Boolean.FALSE.toString();
            OS os = OS.getDefault();
            // If the OS service or the variable is missing, envIgnoreLinks stays "false" and does
            // not block link creation.
            if (os != null) {
                OSServiceImpl istance = (OSServiceImpl)os.getService(null, null);
                if (istance != null) {
                    Map envVariables = istance.getEnvironmentVariables(null);
                    String value = (String)envVariables.get(ENV_IGNORE_LINKS_ACTION);
                    if (value != null) {
                        // Boolean.valueOf turns "TRUE" or "true" into true and any other text into
                        // false, so only a true-like value disables links.
                        envIgnoreLinks = Boolean.valueOf(value).toString();
                    }
                }
            }

            // See if the IGNORE_LINKS_ACTION system property is set.
            String ignore = System.getProperty(IGNORE_LINKS_ACTION, "false");

            // The same setting can also be given in product.properties, e.g.
            // rcp.ignore.links=true
            String ignoreLinksBasedOnProperties = PropertyFileUtils.getProperties(0).getProperty(
                IGNORE_LINKS_ACTION, "false");

            // "only create links if ALL checks say, yes, it's OK"
            if (ignoreLinksBasedOnProperties.equalsIgnoreCase("false")
                && ignore.equalsIgnoreCase("false")
                && envIgnoreLinks.equalsIgnoreCase("false")) {
                dop.createOSLinks();
            } else {
                String strIgnore = new StringBuilder().append(
                    "Link creation was turned off for feature ").append(feature).toString();
                LOGGER.log(Level.FINEST, strIgnore);
            }

            // Duplicate removal runs whether or not links were created in this call.
            if (System.getProperty(IGNORE_DUPLICATE_LINKS_ACTION, "false").equalsIgnoreCase(
                "false")) {
                dop.removeDuplicateLinks();
            }

        } catch (Exception e) {
            // Steps that already ran, such as commands or chmod changes, are not rolled back when
            // a later step fails.
            IStatus s = InstallHandlerUtils.makeStatus(NLS.bind(
                InstallHandlerMessages.RCPInstallHandler_CompleteConfigureException, feature
                    .getVersionedIdentifier().getIdentifier()), e);
            throw new CoreException(s);
        }

        LOGGER.exiting(CLASS_NAME, "completeConfigure");
    }

    public void completeUnconfigure() throws CoreException {
        LOGGER.entering(CLASS_NAME, "completeUnconfigure");
        try {
            // Configure commands are undone in registry order, and their undo sees the same cached
            // property map the commands were given.
            Iterator itr = getConfigureCommands().iterator();
            ICommand cmd = null;
            while (itr.hasNext()) {
                cmd = (ICommand)itr.next();
                cmd.undo(getHandlerProperties(feature, null));
            }

            // Remove the OS links of the feature
            DesktopOperations dop = new DesktopOperations(feature, feature.getSite(), monitor);
            // Runs only after every undo succeeded; chmod changes are not reverted.
            dop.removeOSLinks();

        } catch (Exception e) {
            IStatus s = InstallHandlerUtils.makeStatus(NLS.bind(
                InstallHandlerMessages.RCPInstallHandler_CompleteUnconfigureException, feature
                    .getVersionedIdentifier().getIdentifier()), e);
            throw new CoreException(s);
        }
        LOGGER.exiting(CLASS_NAME, "completeUnconfigure");
    }

    /**
     * Utility method to determine the install location of rcp.
     * 
     * @return path to the install location of the rcp product.
     */
    private final static File getInstallDirectory() {
        File installLocation = null;
        // Example: an install location of /opt/rcp/eclipse/ gives /opt/rcp/; lastIndexOf means
        // only the last "eclipse/" in the path is cut.
        String url = Platform.getInstallLocation().getURL().getFile();
        int idx = url.lastIndexOf("eclipse/");
        // an install folder not named eclipse is the install location itself
        String tmp = idx < 0 ? url : url.substring(0, idx);
        installLocation = new File(tmp);
        return installLocation;
    }

    /**
     * Returns a list of install commands to be executed
     * 
     * @return a list of install commands to be executed
     */
    public List getInstallCommands() {
        // The list is cached only once it is non-empty, so an empty result repeats the registry
        // lookup on every call. A command whose class cannot be created is logged and skipped,
        // and the remaining commands are still created.
        if (installCommands.isEmpty()) {
            // Both command lists read the same extension point and are told apart only by element
            // name; elements with other names are ignored.
            IExtensionRegistry registry = Platform.getExtensionRegistry();
            IConfigurationElement[] config = registry.getConfigurationElementsFor(
                COMMANDS_EXT_NAMESPACE, COMMANDS_EXT_NAME);
            for (int i = 0; i < config.length; i++) {
                if (config[i].getName().equals(INSTALL_COMMAND)) {
                    try {
                        // The object is stored without a type check; it is cast to ICommand only
                        // when a callback runs it.
                        Object command = config[i].createExecutableExtension("class");
                        installCommands.add(command);
                    } catch (CoreException ce) {
                        LOGGER
                            .logp(Level.SEVERE, CLASS_NAME, "getInstallCommands",
                                "An exception occurred while creating the executable extension " + "command list", ce);
                    }
                }
            }
        }
        return installCommands;
    }

    /**
     * Returns a list of configure commands to be executed
     * 
     * @return a list of configure commands to be executed
     */
    public List getConfigureCommands() {
        // Same lazy, retry-while-empty lookup as getInstallCommands, but for configureCommand
        // elements.
        if (configureCommands.isEmpty()) {
            IExtensionRegistry registry = Platform.getExtensionRegistry();
            IConfigurationElement[] config = registry.getConfigurationElementsFor(
                COMMANDS_EXT_NAMESPACE, COMMANDS_EXT_NAME);
            for (int i = 0; i < config.length; i++) {
                if (config[i].getName().equals(CONFIGURE_COMMAND)) {
                    try {
                        Object command = config[i].createExecutableExtension("class");
                        configureCommands.add(command);
                    } catch (CoreException ce) {
                        LOGGER.logp(Level.SEVERE, CLASS_NAME, "getConfigureCommands",
                            "An exception occurred while creating the executable extension "
                                + "command list", ce);
                    }
                }
            }
        }
        return configureCommands;
    }

    /**
     * <code>getFeaturePatch</code> returns the IFeature patch corresponding to the incoming
     * IFeature. If no patch is installed, null is returned; if patches are installed but
     * none matches, the incoming IFeature is returned.
     * 
     * @param aFeature
     *            an IFeature with which we want to find any patches associated with it.
     * @return an IFeature that represents the patch associated with the incoming IFeature,
     *         otherwise null or the incoming IFeature.
     * @exception CoreException
     */
    private static IFeature getFeaturePatch(IFeature aFeature) throws CoreException {
        LOGGER.entering(CLASS_NAME, "getFeaturePatch");
        String featureId = aFeature.getVersionedIdentifier().getIdentifier();
        IFeature result = null;

        IFeature f = null;
        List patchFeatures = new ArrayList();

        // Collects the patch features from every configured site of the current configuration;
        // each feature is fully loaded to ask isPatch.
        IConfiguredSite[] configuredSites = SiteManager.getLocalSite().getCurrentConfiguration()
            .getConfiguredSites();
        for (int i = 0; i < configuredSites.length; i++) {
            ISiteFeatureReference[] features = configuredSites[i].getSite().getFeatureReferences();
            for (int j = 0; j < features.length; j++) {
                f = features[j].getFeature(null);
                if (f.isPatch()) {
                    patchFeatures.add(f);
                }
            }
        }

        for (int i = 0; i < patchFeatures.size(); i++) {
            f = (IFeature)patchFeatures.get(i);
            String patchFeatureId = f.getVersionedIdentifier().getIdentifier();
            // Matching is by identifier prefix: for feature a.b, a patch a.b.patch1 matches, and
            // so does one named a.bc; the first match in site order wins.
            if (patchFeatureId.startsWith(featureId)) {
                result = f;
                LOGGER.logp(Level.FINEST, CLASS_NAME, "getFeaturePatch", "Found feature patch "
                    + result.getVersionedIdentifier().getIdentifier() + " for feature " + featureId);
                break;
            }
            result = aFeature;
        }
        LOGGER.exiting(CLASS_NAME, "getFeaturePatch");
        return result;
    }
}
