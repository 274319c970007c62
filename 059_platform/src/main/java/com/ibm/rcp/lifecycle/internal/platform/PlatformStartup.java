package com.ibm.rcp.lifecycle.internal.platform;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.osgi.util.NLS;
import org.eclipse.update.configurator.ConfiguratorUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.service.packageadmin.PackageAdmin;
import org.osgi.service.startlevel.StartLevel;

/**
 * This class is the main entry point in the Platform Lifecycle component. This activator is
 * responsible for setting startlevels on the necessary bundles in the system so that the platform
 * will start.
 * <p>
 * The start levels are applied when the framework was launched with the 'osgi.clean' property or
 * when the configuration has changed.
 * </p>
 */
public class PlatformStartup implements BundleActivator {

    /**
     * Constant defining the empty locale, used to get the raw bundle headers
     */
    private static final String NO_LOCALE = "";

    /**
     * Name of the System property that contains the bundle Startlevels
     */
    private static final String PLATFORM_LIFECYCLE_PROPERTIES = "com.ibm.rcp.lifecycle.platform.startLevel";

    /**
     * Length of the start level system property prefix
     */
    private static final int PLATFORM_LIFECYCLE_PROPERTIES_LENGTH = PLATFORM_LIFECYCLE_PROPERTIES.length();

    /**
     * Command to include a set of bundles at a start level
     */
    private static final String PLATFORM_COMMAND_INCLUDE = "include";

    /**
     * Command to replaces set of bundles at a start level
     */
    private static final String PLATFORM_COMMAND_REPLACE = "replace";

    /**
     * Command to exclude a set of bundles at a start level
     */
    private static final String PLATFORM_COMMAND_EXCLUDE = "exclude";

    /**
     * Keyword for legacy bundles, which are no longer supported; only a warning is logged
     */
    private static final String PLATFORM_LEGACY = "[legacy]";

    /**
     * Constant used to indicate that any service providing bundles in the configuration should have
     * a start level set
     */
    private static final String PLATFORM_SERVICE = "[services]";

    /**
     * Default properties file that contains the default start levels for the configuration
     */
    private static final String DEFAULT_PROPERTIES_FILE = "defaultStartLevels.properties"; //$NON-NLS-1$

    /**
     * Properties file that contains custom start levels for the configuration
     */
    private static final String CUSTOM_PROPERTIES_FILE = "customStartLevels.properties"; //$NON-NLS-1$

    /**
     * Name of the System property that contains a custom startlevels file.
     */
    private static final String PLATFORM_LIFECYCLE_STARTLEVELS_FILE = "com.ibm.rcp.lifecycle.platform.defaultStartLevels";

    /**
     * Name of the System property that if set indicates the framework was launched with a -clean
     */
    private static final String PROPERTY_OSGI_CLEAN = "osgi.clean";

    /**
     * Node in preferences to be used for security properties.
     */
    private static final String SECURITY_PREFERENCE_NODE = "com.ibm.rcp.security"; //$NON-NLS-1$

    /**
     * Node in preferences to be used for browser properties.
     */
    private static final String BROWSER_PREFERENCE_NODE = "com.ibm.rcp.browser"; //$NON-NLS-1$

    /**
     * Represents the class name used in logging so the name does not need to be hard coded
     */
    private static final String CLAZZ_NAME = PlatformStartup.class.getName();

    /**
     * Name of the logger
     */
    public static final String LOGGER_NAME = "com.ibm.rcp.lifecycle.platform"; //$NON-NLS-1$

    /**
     * Logger used to trace and provide debug information
     */
    private static Logger _logger = Logger.getLogger(LOGGER_NAME);

    /* Class providing string compaction in IBM J9 VMs */
    private static final String COM_IBM_OTI_VM_VM = "com.ibm.oti.vm.VM"; //$NON-NLS-1$

    /*
     * Method name used to perform string compaction in IBM J9 VMs.
     */
    private static final String REMOVE_STRING_DUPLICATES = "removeStringDuplicates"; //$NON-NLS-1$

    /*
     * String compaction job name.
     */
    private static final String MEMORYSERVICING_JOB_NAME = "String Compaction Job"; //$NON-NLS-1$

    /*
     * Apply a default 15 minute delay to String compaction jobs.
     */
    private static int DEFAULT_DELAY_TIME_MINS = 15;
    /*
     * Apply a default 60 minute reschedule delay to String compaction jobs.
     */
    private static int DEFAULT_RESCHEDULE_TIME_INS = 60;

    /*
     * String compaction job
     */
    private volatile Job _memoryServicingJob = null;

    /*
     * Singleton instance of ourselves
     */
    private static PlatformStartup instance = null;

    /*
     * Bundle context of platform
     */
    private BundleContext thisContext = null;

    public PlatformStartup() {
    }

    /**
     * Security and browser settings come first, then start levels when osgi.clean is set or the
     * configuration changed, then the string compaction job. The check uses '|', so
     * ConfigurationCheck.isChanged is called even when osgi.clean is true.
     */
    @Override
    public void start(BundleContext context) {

        // Save our singleton instance for later retrieval
        instance = this;

        // Save a copy of oour context for later retrieval
        thisContext = context;

        // Local values for logging
        long entryTime = 0;
        long exitTime = 0;

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLAZZ_NAME, "start"); //$NON-NLS-1$ 
            entryTime = System.currentTimeMillis();
        }

        /*
         * Initialize security related properties early
         */
        ServiceReference ref = null;
        IPreferencesService prefs = null;
        // These settings are applied before setStartLevels starts any bundles, so bundles started
        // there see them. The preferences service may be absent; each initializer then uses its
        // defaults or does nothing.
        try {
            // Get the preferences service if possible
            ref = context.getServiceReference(IPreferencesService.class.getName());
            if (ref != null)
                prefs = (IPreferencesService) context.getService(ref);

            // Initialize the security related properties
            initializeSecurity(prefs);
            initializeBrowserPreference(prefs);
        } finally {
            // Released in finally so an exception from either initializer does not leave the
            // service held.
            if (ref != null)
                context.ungetService(ref);
        }

        /*
         * Install the plug-ins of the configured sites that the framework lacks (those that provisioning put in the
         * plugins folder), started once the framework reaches their level; a bundle of another location stays.
         */
        for (URL plugin : ConfiguratorUtils.getCurrentPlatformConfiguration().getPluginPath()) {
            if (context.getBundle("reference:" + plugin) == null) { //$NON-NLS-1$
                try {
                    context.installBundle("reference:" + plugin).start(); //$NON-NLS-1$
                } catch (BundleException e) {
                    _logger.logp(Level.FINE, CLAZZ_NAME, "start", plugin.toString(), e); //$NON-NLS-1$
                }
            }
        }

        /*
         * If the 'clean' property has been set or the configuration was changed, apply the startlevels and start
         * anything that has a level defined that is not set to 'nostart'.
         */
        if (Boolean.getBoolean(PROPERTY_OSGI_CLEAN) | ConfigurationCheck.isChanged(context)) {
            // Load the startlevels
            TreeMap startLevelMap = loadStartLevels(context);
            // Now apply any start levels in the system properties
            applySystemProperties(startLevelMap);
            // Now actually set the start levels
            setStartLevels(context, startLevelMap);
        }

        // Start action for the String Compaction Job
        startStringCompactionJob(context);

        if (_logger.isLoggable(Level.FINER)) {
            exitTime = System.currentTimeMillis();
            _logger.exiting(CLAZZ_NAME, "start", "Exit (Time Elapsed " + (exitTime - entryTime) + ")");//$NON-NLS-1$//$NON-NLS-2$ 
        }
    }

    @Override
    public void stop(BundleContext context) {
        // Cancel the Job if necessary
        if (_memoryServicingJob != null) {
            // Clearing the field first makes shouldSchedule refuse any reschedule by a run in
            // progress. cancel() removes a waiting job from the schedule.
            Job job = _memoryServicingJob;
            _memoryServicingJob = null;
            job.cancel();
        }

        // After stop, getInstance returns null and getStartLevelInfo has no context to load from.
        instance = null;
        thisContext = null;
    }

    /**
     * Finds the set of default start levels for the configuration. These are loaded from the file named by the
     * com.ibm.rcp.lifecycle.platform.defaultStartLevels system property, otherwise from the
     * customStartLevels.properties file of this bundle, or finally from the defaultStartLevels.properties file of this
     * bundle.
     * 
     * @param context
     *            BundleContext of the platform
     * @return A TreeMap containing the default start levels
     */
    private TreeMap loadStartLevels(BundleContext context) {
        long entryTime = 0;
        long exitTime = 0;

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLAZZ_NAME, "loadStartLevels");//$NON-NLS-1$ 
            entryTime = System.currentTimeMillis();
        }

        // Sources are tried in order: the file named by the system property, then
        // customStartLevels.properties in this bundle, then defaultStartLevels.properties. A
        // custom file that exists but fails to load does not fall back to the default file.
        TreeMap startLevelMap = null;

        /*
         * First check if the system property naming a start levels file has been set, if it has then load that file.
         */
        String defaultFilePathName = System.getProperty(PLATFORM_LIFECYCLE_STARTLEVELS_FILE);
        // An empty value counts as unset. If that file fails to load, a warning is logged and the
        // bundle files are tried instead.
        if (defaultFilePathName != null && defaultFilePathName.length() != 0) {
            // maybe found it
            File defaultFileName = new File(defaultFilePathName);
            try {
                // load the file
                startLevelMap = loadStartLevels(defaultFileName.toURL());
            } catch (Throwable e) {
                // The file could not be loaded, log this as a warning
                _logger.logp(Level.WARNING, CLAZZ_NAME, "loadStartLevels", Messages.PlatformStartup_15, e); //$NON-NLS-1$
            }
        }

        /*
         * If we couldn't load a file using the system property then drop into this block which will again attempt to
         * find a file.
         */
        if (startLevelMap == null) {

            /*
             * Find the 'customStartLevels.properties' file. If found then we have our start levels. If not found find
             * 'defaultStartLevels.properties'. If not found then that is an error.
             */
            URL startLevelsURL = context.getBundle().getResource(CUSTOM_PROPERTIES_FILE); //$NON-NLS-1$
            if (startLevelsURL != null) {
                // Call off to load the start levels
                try {
                    startLevelMap = loadStartLevels(startLevelsURL);
                } catch (Throwable e) {
                    // The file could not be loaded
                    _logger.logp(Level.SEVERE, CLAZZ_NAME, "loadStartLevels", Messages.PlatformStartup_19, e); //$NON-NLS-1$
                }
            } else {
                startLevelsURL = context.getBundle().getResource(DEFAULT_PROPERTIES_FILE); //$NON-NLS-1$
                if (startLevelsURL != null) {
                    // Call off to load the start levels
                    try {
                        startLevelMap = loadStartLevels(startLevelsURL);
                    } catch (Throwable e) {
                        // The file could not be loaded
                        _logger.logp(Level.SEVERE, CLAZZ_NAME, "loadStartLevels", Messages.PlatformStartup_18, e); //$NON-NLS-1$
                    }
                } else {
                    // No suitable file was found to process, nothing else to do
                    _logger.logp(Level.SEVERE, CLAZZ_NAME, "loadStartLevels", Messages.PlatformStartup_18); //$NON-NLS-1$
                }
            }
        }

        // What ever we got make sure it is not null
        if (startLevelMap == null) {
            // Callers never receive null; an empty map sets no levels.
            startLevelMap = new TreeMap();
        }

        if (_logger.isLoggable(Level.FINER)) {
            exitTime = System.currentTimeMillis();
            _logger.exiting(CLAZZ_NAME, "loadStartLevels", "Exit (Time Elapsed " + (exitTime - entryTime) + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return startLevelMap;
    }

    /**
     * Loads the start levels from the properties file at the passed in URL.
     * 
     * @param url
     *            URL of the properties file to load
     * @return Map of start level to the list of bundle names
     * @throws IOException
     *             if the URL cannot be read
     */
    private TreeMap loadStartLevels(URL url) throws IOException {

        long entryTime = 0;
        long exitTime = 0;

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLAZZ_NAME, "loadStartLevels");//$NON-NLS-1$ 
            entryTime = System.currentTimeMillis();
        }

        TreeMap startLevelMap = new TreeMap();

        InputStream input = null;
        Properties properties = null;
        try {
            // Try and open the url for reading
            input = url.openStream();

            properties = new Properties();
            properties.load(input);

        } catch (IOException e) {
            // An IOException goes back to the caller, whose catch picks the log message. Any other
            // failure is logged here, and loading goes on with whatever was read.
            throw e;
        } catch (Throwable e) {
            _logger.logp(Level.SEVERE, CLAZZ_NAME, "loadStartLevels",//$NON-NLS-1$
                    NLS.bind(Messages.platform_file_failure, url.toExternalForm()), e);
        } finally {
            // No matter how we got to we are at the end, close the stream
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Throwable e) {
                // Suppress any errors
            }
        }

        // Walk through the properties
        Enumeration keys = properties.keys();
        // Properties keeps no order, so names within one level list appear in hash order, not file
        // order. setStartLevels handles them in that order.
        while (keys.hasMoreElements()) {
            String name = (String) keys.nextElement();
            String value = properties.getProperty(name);

            // Split the start level and flags on the ':' symbol
            try {
                Integer level = null;
                int pos = value.indexOf(':');
                if (pos == -1) {
                    // Integer parsing rejects trailing spaces and any non-digit text. The
                    // NumberFormatException is caught below and logged, and only this entry is
                    // skipped.
                    level = new Integer(value);
                } else {
                    String tempLevel = value.substring(0, pos);
                    String flags = value.substring(pos + 1);
                    // Only the exact flag 'nostart' is accepted; any other text after the ':' is
                    // logged and the entry is dropped.
                    if ("nostart".equals(flags)) {
                        // A 'nostart' entry is stored under the negated level, so
                        // 'org.example.core=4:nostart' is keyed -4. A level of 0 stays 0, so
                        // '0:nostart' shares the list of a plain 0. Negative numbers are not
                        // rejected here: '-4' alone is keyed -4 and later treated as nostart at
                        // level 4, while '-4:nostart' is keyed 4 and started.
                        level = new Integer(Integer.parseInt(tempLevel) * -1);
                    } else {
                        // Unknown flag, log it
                        _logger.logp(Level.SEVERE, CLAZZ_NAME, "loadStartLevels", //$NON-NLS-1$
                                NLS.bind(Messages.PlatformStartup_26, new String[] { name, value }));
                        continue;
                    }
                }

                // See if we have a list for this level
                List list = (List) startLevelMap.get(level);
                if (list == null) {
                    list = new ArrayList(5);
                    startLevelMap.put(level, list);
                }
                list.add(name);

            } catch (NumberFormatException e) {
                _logger.logp(Level.SEVERE, CLAZZ_NAME, "loadStartLevels", //$NON-NLS-1$
                        NLS.bind(Messages.PlatformStartup_24, new String[] { name, value }));
            }
        }

        if (_logger.isLoggable(Level.FINER)) {
            exitTime = System.currentTimeMillis();
            _logger.exiting(CLAZZ_NAME, "loadStartLevels",//$NON-NLS-1$
                    "Exit (Time Elapsed " + (exitTime - entryTime) + ")");//$NON-NLS-1$//$NON-NLS-2$
        }

        return startLevelMap;
    }

    /**
     * Looks for system properties that start with the platform startlevel prefix and adjusts the start level map.
     * The properties must appear as follows.
     * <p>
     * <b><i>com.ibm.rcp.lifecycle.platform.startLevel.&lt;startlevel&gt;.&lt;include, exclude or
     * replace&gt;</i>=&lt;bundles comma separated&gt;</b>
     * </p>
     * Each bundle may carry a ':nostart' suffix, in which case its start level is set but the bundle is not started.
     * The keywords '[legacy]' and '[services]' may be used in place of bundle names.
     * <p>
     * <b>com.ibm.rcp.lifecycle.platform.startLevel.1.include=com.ibm.notes.server</b>
     * </p>
     * The above adds the com.ibm.notes.server bundle to the start level map at level 1 and removes it from the
     * 'nostart' list of that level. Bundles marked ':nostart' are added to the 'nostart' list and removed from the
     * start list of that level.
     * <p>
     * <b>com.ibm.rcp.lifecycle.platform.startLevel.4.exclude=com.ibm.notes.server</b>
     * </p>
     * This removes the com.ibm.notes.server bundle from both the start and the 'nostart' list of level 4.
     * <p>
     * <b>com.ibm.rcp.lifecycle.platform.startLevel.4.replace=com.ibm.notes.server</b>
     * </p>
     * This replaces the bundles at level 4 with the given bundles. Setting 'replace' to empty removes all bundles
     * located at that startlevel regardless of what is in the defaults.
     * <p>
     * Malformed properties are logged as warnings and ignored.
     * </p>
     * 
     * @param startLevelMap
     *            Level / Bundle List map to adjust
     */
    private void applySystemProperties(TreeMap startLevelMap) {

        long entryTime = 0;
        long exitTime = 0;

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLAZZ_NAME, "applySystemProperties");//$NON-NLS-1$ 
            entryTime = System.currentTimeMillis();
        }

        // For all the system properties
        Enumeration enumeration = System.getProperties().keys();
        // System properties come out of a Hashtable in no set order. When several properties name
        // the same level, for example a replace and an include, the result depends on which one is
        // processed last.
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            if (!key.startsWith(PLATFORM_LIFECYCLE_PROPERTIES)) {
                continue;
            }

            // Get the property
            String value = System.getProperty(key);

            // Key must be longer than the platform properties value
            if (key.length() <= PLATFORM_LIFECYCLE_PROPERTIES_LENGTH + 1) {
                // The prefix must be followed by at least two more characters. The one right after
                // the prefix is taken as the separator and dropped without being checked.
                _logger.logp(Level.WARNING, CLAZZ_NAME, "applySystemProperties", //$NON-NLS-1$
                        NLS.bind(Messages.PlatformStartup_25, new String[] { key, value }));

                continue;
            }

            // Remove the platform start level from the prefix
            String startLevelContext = key.substring(PLATFORM_LIFECYCLE_PROPERTIES_LENGTH + 1);

            // Next remainder should be the startlevel
            int pos = startLevelContext.indexOf('.');
            // For 'com.ibm.rcp.lifecycle.platform.startLevel.4.include' the remainder is
            // '4.include'; the first '.' splits level '4' from command 'include'. A missing '.',
            // or one at the end with no command, is malformed.
            if (pos == -1 || pos == startLevelContext.length() - 1) {
                _logger.logp(Level.WARNING, CLAZZ_NAME, "applySystemProperties", //$NON-NLS-1$
                        NLS.bind(Messages.PlatformStartup_25, new String[] { key, value }));
                continue;
            }
            String startLevel;
            Integer level;
            try {
                startLevel = startLevelContext.substring(0, pos);
                level = new Integer(startLevel);

                // Don't allow negative levels
                if (level.intValue() < 0) {
                    // Negative keys are reserved for nostart lists, so a negative level here is
                    // refused. The catch below logs it together with parse failures.
                    throw new IllegalArgumentException(String.valueOf(level));
                }
            } catch (Throwable e) {
                _logger.logp(Level.WARNING, CLAZZ_NAME, "applySystemProperties", //$NON-NLS-1$
                        NLS.bind(Messages.PlatformStartup_25, new String[] { key, value }), e);
                continue;
            }
            // Key of this level's nostart list; level 4 gives -4. For level 0 this is the same key
            // as the level itself.
            Integer noStartLevel = new Integer(level.intValue() * -1);

            // Get the command to perform
            String command = startLevelContext.substring(pos + 1);

            // Now we have the command which should be include, exclude or replace
            ArrayList newBundles = new ArrayList(10);
            ArrayList setToNOSTART = new ArrayList(10);
            boolean corruptData = false;
            // StringTokenizer skips empty tokens, so 'a,,b' gives 'a' and 'b', and an empty value
            // gives no tokens. Tokens are not trimmed, so 'a, b' gives ' b'.
            StringTokenizer st = new StringTokenizer(value, ","); //$NON-NLS-1$
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                // Only 'name' or 'name:nostart' is accepted. A token such as ':nostart',
                // 'name:other' or 'name:x:nostart' marks the whole property corrupt, and none of
                // its bundles are applied.
                int nosConfigPos = token.indexOf(':');
                // Separate bundle ids and bundle ids set to "nostart" for processing
                if (nosConfigPos == -1) {
                    // -1 is marker for no nostart
                    newBundles.add(token);
                } else if (nosConfigPos != 0 && ":nostart".equals(token.substring(nosConfigPos))) { //$NON-NLS-1$
                    setToNOSTART.add(token.substring(0, nosConfigPos));
                } else {
                    // sorry get a blanket error message not worth telling user more
                    corruptData = true;
                    break;
                }
            }
            if (corruptData) {
                // tell the user we aren't happy
                _logger.logp(Level.WARNING, CLAZZ_NAME, "applySystemProperties",
                        NLS.bind(Messages.PlatformStartup_25, new String[] { key, value }));
                continue;
            }

            // Handle the include and exclude commands
            if (PLATFORM_COMMAND_INCLUDE.equals(command)) {
                // First get the existing level and not level
                List positiveLevel = (List) startLevelMap.get(level);
                List negativeLevel = (List) startLevelMap.get(noStartLevel);

                // Include moves bundles only between this level's start and nostart lists. The
                // same name listed at another level stays there as well.
                if (newBundles.size() > 0) {
                    if (positiveLevel == null) {
                        // The token list itself becomes the map entry, so a later property for
                        // this level adds to or removes from it.
                        startLevelMap.put(level, newBundles);
                    } else {
                        // addAll keeps duplicates, so a name already listed here appears twice and
                        // is set and started twice.
                        positiveLevel.addAll(newBundles);
                    }
                    if (negativeLevel != null) {
                        negativeLevel.removeAll(newBundles);
                    }
                }
                if (setToNOSTART.size() > 0) {
                    if (negativeLevel == null) {
                        startLevelMap.put(noStartLevel, setToNOSTART);
                    } else {
                        negativeLevel.addAll(setToNOSTART);
                    }
                    if (positiveLevel != null) {
                        positiveLevel.removeAll(setToNOSTART);
                    }
                }

            } else if (PLATFORM_COMMAND_EXCLUDE.equals(command)) {

                // First get the existing level
                List positiveLevel = (List) startLevelMap.get(level);
                List negativeLevel = (List) startLevelMap.get(noStartLevel);

                // Remove bundles from the positive and negative levels
                newBundles.addAll(setToNOSTART);
                if (negativeLevel != null) {
                    negativeLevel.removeAll(newBundles);
                }
                if (positiveLevel != null) {
                    positiveLevel.removeAll(newBundles);
                }

            } else if (PLATFORM_COMMAND_REPLACE.equals(command)) {
                // Remove and add the startlevel bundle lists
                startLevelMap.remove(level);
                // Both lists are cleared first, so a replace with an empty value leaves no entry
                // at this level, whatever the defaults held.
                startLevelMap.remove(noStartLevel);
                if (newBundles.size() > 0) {
                    startLevelMap.put(level, newBundles);
                }
                if (setToNOSTART.size() > 0) {
                    startLevelMap.put(noStartLevel, setToNOSTART);
                }
            } else {
                // An unknown command is only logged and the map is left unchanged. Corrupt tokens
                // are reported first, since they are checked above.
                _logger.logp(Level.WARNING, CLAZZ_NAME, "applySystemProperties", //$NON-NLS-1$
                        NLS.bind(Messages.PlatformStartup_25, new String[] { key, value }));

                continue;
            }
        }

        if (_logger.isLoggable(Level.FINER)) {
            exitTime = System.currentTimeMillis();
            _logger.exiting(CLAZZ_NAME, "applySystemProperties",//$NON-NLS-1$
                    "Exit (Time Elapsed " + (exitTime - entryTime) + ")");//$NON-NLS-1$//$NON-NLS-2$
        }
    }

    /**
     * Sets the start levels on the given bundle symbolic name
     * 
     * @param context
     *            BundleContext of bundle
     * @param startLevelMap
     *            TreeMap containing startlevel to bundle mappings
     */
    private void setStartLevels(BundleContext context, TreeMap startLevelMap) {

        long entryTime = 0;
        long exitTime = 0;

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLAZZ_NAME, "setStartLevels");//$NON-NLS-1$ 
            entryTime = System.currentTimeMillis();
        }

        StartLevel startLevelSvc = null;
        PackageAdmin admin = null;

        /** Get & Hold the Static Services: * */
        // 1) Get Start Level Service
        ServiceReference levelSvcRef = context.getServiceReference(StartLevel.class.getName());

        // Each missing service is logged on its own. If either is missing no level is set, but any
        // reference obtained is still released below.
        if (levelSvcRef == null) {
            _logger.logp(Level.SEVERE, CLAZZ_NAME, "setStartLevels", //$NON-NLS-1$
                    NLS.bind(Messages.PlatformStartup_34, "StartLevel")); //$NON-NLS-1$
        }

        if (levelSvcRef != null) {
            // Get the Start Level Service
            startLevelSvc = (StartLevel) context.getService(levelSvcRef);
        }

        if (startLevelSvc == null) {
            _logger.logp(Level.SEVERE, CLAZZ_NAME, "setStartLevels", //$NON-NLS-1$
                    NLS.bind(Messages.PlatformStartup_35, "StartLevel")); //$NON-NLS-1$
        }

        // 2) Get Package Admin
        ServiceReference packageAdminRef = context.getServiceReference(PackageAdmin.class.getName());

        if (packageAdminRef == null) {
            _logger.logp(Level.SEVERE, CLAZZ_NAME, "setStartLevels", //$NON-NLS-1$
                    NLS.bind(Messages.PlatformStartup_34, "PackageAdmin")); //$NON-NLS-1$ 
        }

        if (packageAdminRef != null) {
            admin = (PackageAdmin) context.getService(packageAdminRef);
        }

        if (admin == null) {
            _logger.logp(Level.SEVERE, CLAZZ_NAME, "setStartLevels", //$NON-NLS-1$
                    NLS.bind(Messages.PlatformStartup_35, "PackageAdmin")); //$NON-NLS-1$ 
        }

        // final check of the services
        if ((startLevelSvc != null) && (admin != null)) {

            /** Iterate through the map setting the bundles levels: * */
            // For each level in the TreeMap
            for (Iterator levelIterator = startLevelMap.keySet().iterator(); levelIterator.hasNext();) {

                // TreeMap keys come out in ascending order, so every nostart entry (a negative
                // key) is handled before any start entry, and higher nostart levels come before
                // lower ones. For example, keys -4, -2, 1, 3 run in that order. A bundle named
                // under several keys ends with the level of the last key processed.
                int startLevelInt = ((Integer) levelIterator.next()).intValue();
                boolean setToNoStart = (startLevelInt < 0);
                // The sign of the key only selects nostart; the level set is its absolute value.
                int setToLevel = startLevelInt < 0 ? startLevelInt * (-1) : startLevelInt;
                List bundleList = (List) startLevelMap.get(startLevelInt);

                for (int i = 0, n = bundleList.size(); i < n; i++) {

                    String nextBundle = (String) bundleList.get(i);
                    // see if we need to handle a keyword
                    if (PLATFORM_LEGACY.equals(nextBundle)) {
                        // handle all legacy
                        // All we do right now is log a message
                        _logger.logp(Level.WARNING, CLAZZ_NAME, "setStartLevels", Messages.PlatformStartup_legacygone); //$NON-NLS-1$
                        // The '[legacy]' keyword only logs a warning and sets no level.
                        continue;
                    } else if (PLATFORM_SERVICE.equals(nextBundle)) {
                        // handle services
                        startServiceBundles(context, admin, startLevelSvc, setToLevel, setToNoStart);
                        // '[services]' rescans every installed bundle each time it appears in a
                        // list.
                        continue;
                    }

                    // getBundles returns every installed version with this symbolic name, or null
                    // when there is none. In that case the name is skipped without a message.
                    Bundle[] bundles = admin.getBundles(nextBundle, null);
                    if (bundles != null) {

                        for (int m = 0; m < bundles.length; m++) {

                            // Bundle states are bit flags. Only bundles that are neither INSTALLED
                            // nor UNINSTALLED, that is resolved, starting, stopping or active, get
                            // a level. The others are only stopped, and any exception from stop()
                            // is ignored.
                            Bundle platformBundle = bundles[m];

                            // Set the level and start unless installed or uninstalled; otherwise stop it
                            if ((platformBundle.getState() & (Bundle.INSTALLED | Bundle.UNINSTALLED)) == 0) {

                                // Bundle is thought to be stopped/active
                                startBundle(platformBundle, startLevelSvc, setToLevel, setToNoStart);
                            } else {

                                // Calling stop() should be at least enough to put it in a reasonable state
                                try {
                                    if (_logger.isLoggable(Level.FINEST)) {
                                        _logger.logp(Level.FINEST, CLAZZ_NAME, "setStartLevels",//$NON-NLS-1$
                                                "Calling stop() on installed/uninstalled bundle " + nextBundle); //$NON-NLS-1$
                                    }
                                    platformBundle.stop();
                                } catch (Throwable t) {
                                    // It is an active bundle or in a weird state, do nothing
                                }
                            }
                        }
                    }
                }
            }
        }

        // Relinquish services
        if (levelSvcRef != null) {
            context.ungetService(levelSvcRef);
        }

        if (packageAdminRef != null) {
            context.ungetService(packageAdminRef);
        }

        if (_logger.isLoggable(Level.FINER)) {
            exitTime = System.currentTimeMillis();
            _logger.exiting(CLAZZ_NAME, "setStartLevels",//$NON-NLS-1$
                    "Exit (Time Elapsed " + (exitTime - entryTime) + ")");//$NON-NLS-1$//$NON-NLS-2$
        }
    }

    /**
     * Checks if the given bundle is a fragment
     * 
     * @param admin
     *            PackageAdmin of bundle
     * @param bundle
     *            Bundle to check
     * @return true if the given bundle is a fragment
     */
    private boolean isFragment(PackageAdmin admin, Bundle bundle) {

        int bundleType = admin.getBundleType(bundle);
        if ((bundleType & PackageAdmin.BUNDLE_TYPE_FRAGMENT) > 0) {
            return true;
        }

        return false;
    }

    /**
     * Starts the given bundle at the given start level
     * 
     * @param bundle
     *            Bundle to start
     * @param startLevel
     *            StartLevel of the bundle
     * @param level
     *            level to set the bundle as
     * @param setToNoStart
     *            set to level but do not start the bundle
     */
    private void startBundle(Bundle bundle, StartLevel startLevel, int level, boolean setToNoStart) {

        if (_logger.isLoggable(Level.FINEST)) {
            _logger.logp(Level.FINEST, CLAZZ_NAME, "startBundle", //$NON-NLS-1$
                    "Setting bundle " + getBundleVersion(bundle) //$NON-NLS-1$ 
                            + " to start level " + level); //$NON-NLS-1$ 
        }

        // Set the bundles start level
        try {
            startLevel.setBundleStartLevel(bundle, level);
        } catch (IllegalArgumentException e) {
            _logger.logp(Level.SEVERE, CLAZZ_NAME, "startBundle", //$NON-NLS-1$
                    NLS.bind(Messages.platform_bundle_start_failure, bundle.getSymbolicName()), e);
            return;
        }

        // With nostart only the level changes; a bundle already marked persistently started keeps
        // that mark.
        if (!setToNoStart) {
            // Start the bundle
            try {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.logp(Level.FINEST, CLAZZ_NAME, "startBundle", //$NON-NLS-1$
                            "Starting bundle " + getBundleVersion(bundle)); //$NON-NLS-1$
                }
                // The level is set before start() so the start is judged against the new level.
                // When that level is above the framework's active start level, start() only marks
                // the bundle persistently started, and the framework activates it on reaching that
                // level.
                bundle.start();
            } catch (Throwable e) {
                // The start failed for some reason, log the error
                _logger.logp(Level.SEVERE, CLAZZ_NAME, "startBundle", //$NON-NLS-1$
                        NLS.bind(Messages.platform_bundle_start_failure, bundle.getSymbolicName()), e);
            }
        }

    }

    /**
     * Finds any bundles in the system that have an export service directive set and sets the start level on it.
     * 
     * @param context
     *            BundleContext of bundle
     * @param admin
     *            PackageAdmin of bundle
     * @param startLevel
     *            StartLevel of the bundle
     * @param level
     *            level to set the bundle as
     * @param setToNoStart
     *            set bundles but no not start them
     */
    private void startServiceBundles(BundleContext context, PackageAdmin admin, StartLevel startLevel, int level,
            boolean setToNoStart) {
        _logger.entering(CLAZZ_NAME, "startServiceBundles"); //$NON-NLS-1$
        Bundle[] bundles = context.getBundles();
        // Fragments are skipped because they cannot be started, and INSTALLED or UNINSTALLED
        // bundles are skipped as in setStartLevels.
        for (int i = 0; i < bundles.length; i++) {
            // Cannot start a fragment
            if (isFragment(admin, bundles[i])) {
                continue;
            }

            // Do not attempt to start installed / uninstalled states
            if ((bundles[i].getState() & (Bundle.INSTALLED | Bundle.UNINSTALLED)) != 0) {
                continue;
            }

            // Get the header to access the service directive
            Dictionary headers = bundles[i].getHeaders(NO_LOCALE);
            if (headers == null) {
                continue;
            }

            // See if there is an export service directive on this bundle
            String exportService = (String) headers.get(Constants.EXPORT_SERVICE);
            // Only bundles with a non-empty Export-Service header count. Before such a bundle gets
            // its level, its other versions left INSTALLED or UNINSTALLED are stopped.
            if (exportService == null || exportService.length() <= 0) {
                continue;
            }

            // Found a service provider, set the start level on it.

            /*
             * Stop any older versions of this bundle that may be installed
             */
            stopOldVersions(bundles[i].getSymbolicName(), admin);

            // Actually start the bundle
            startBundle(bundles[i], startLevel, level, setToNoStart);
        }
        _logger.exiting(CLAZZ_NAME, "startServiceBundles"); //$NON-NLS-1$
    }

    /**
     * Finds versions of the given bundle that are in the installed or uninstalled state and calls stop on those
     * bundles to ensure they are in a reasonable state.
     * 
     * @param symbolicName
     *            symbolic name of the bundles to stop
     * @param admin
     *            PackageAdmin to use
     */
    private void stopOldVersions(String symbolicName, PackageAdmin admin) {
        Bundle[] bundles = admin.getBundles(symbolicName, null);
        // Fewer than two versions means nothing to stop. The bundle startServiceBundles is about
        // to start is never INSTALLED or UNINSTALLED, so the state check below skips it.
        if (bundles == null || bundles.length <= 1) {
            // Not multiple versions
            return;
        }

        for (int i = 0; i < bundles.length; i++) {
            // Only stop bundles in installed / uninstalled states
            if ((bundles[i].getState() & (Bundle.INSTALLED | Bundle.UNINSTALLED)) != 0) {
                // Calling stop() should be at least enough to put it in a reasonable state
                try {
                    if (_logger.isLoggable(Level.FINEST)) {
                        _logger.logp(Level.FINEST, CLAZZ_NAME, "stopOldVersions", //$NON-NLS-1$
                                "Calling stop() on installed/uninstalled bundle " + getBundleVersion(bundles[i])); //$NON-NLS-1$
                    }
                    bundles[i].stop();
                } catch (Throwable t) {
                    // It is an active bundle or in a weird state, do nothing
                }
            }
        }
    }

    /**
     * Gets the bundle version in a nice formats basically returns "symbolicName_bundleVersion"
     * 
     * @param bundle
     *            bundle to get the details from
     * @return String symbolic name and version
     */
    private String getBundleVersion(Bundle bundle) {
        String symbolicName = bundle.getSymbolicName();

        Dictionary headers = bundle.getHeaders(NO_LOCALE);
        if (headers != null) {
            String version = (String) headers.get(Constants.BUNDLE_VERSION);

            // A missing Bundle-Version header gives the text 'null', for example 'a.b_null'
            // instead of 'a.b_1.0.0'.
            symbolicName = symbolicName + '_' + version;
        }

        return symbolicName;
    }

    /**
     * Reads a string from the security preference node.
     * 
     * @param prefs
     * @param name
     * @param defaultValue
     * @return Preference or defaultValue
     */
    private String getPreference(IPreferencesService prefs, String name, String defaultValue) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLAZZ_NAME, "getPreference", name + ',' + defaultValue); //$NON-NLS-1$
        }

        String result = defaultValue;

        try {
            if (prefs != null) {
                // The null context array makes the lookup follow the default lookup order, which
                // initializeSecurity sets to instance, configuration, default for this node while
                // it runs. A failure is logged only at FINEST, and the default is returned.
                result = prefs.getString(SECURITY_PREFERENCE_NODE, name, defaultValue, null);
            }
        } catch (Throwable t) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.logp(Level.FINEST, CLAZZ_NAME, "getPreference", "Exception getting preferences", t); //$NON-NLS-1$
            }
        }

        _logger.exiting(CLAZZ_NAME, "getPreference", result); //$NON-NLS-1$
        return result;
    }

    /**
     * Stores a string in the default scope of the security preference node.
     * 
     * @param prefs
     * @param name
     * @param value
     */
    private void setPreference(IPreferencesService prefs, String name, String value) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLAZZ_NAME, "setPreference", name + ',' + value); //$NON-NLS-1$
        }

        try {
            if (prefs != null) {
                // The value goes into the default scope, so an instance or configuration value of
                // the same key still wins when read through the lookup order.
                prefs.getRootNode().node("default").node(SECURITY_PREFERENCE_NODE).put(name, value);
            }
        } catch (Throwable t) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.logp(Level.FINEST, CLAZZ_NAME, "setPreference", "Exception getting preferences", t); //$NON-NLS-1$
            }
        }

        _logger.exiting(CLAZZ_NAME, "setPreference"); //$NON-NLS-1$
    }


    /**
     * Reads a boolean from the security preference node.
     * 
     * @param prefs
     * @param name
     * @param defaultValue
     * @return Preference or defaultValue
     */
    private boolean getPreferenceBoolean(IPreferencesService prefs, String name, boolean defaultValue) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLAZZ_NAME, "getPreferenceBoolean", name + ',' + defaultValue); //$NON-NLS-1$
        }

        boolean result = defaultValue;

        try {
            if (prefs != null) {
                result = prefs.getBoolean(SECURITY_PREFERENCE_NODE, name, defaultValue, null);
            }
        } catch (Throwable t) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.logp(Level.FINEST, CLAZZ_NAME, "getPreferenceBoolean", "Exception getting preferences", t); //$NON-NLS-1$
            }
        }

        _logger.exiting(CLAZZ_NAME, "getPreferenceBoolean", Boolean.valueOf(result)); //$NON-NLS-1$
        return result;
    }

    /**
     * Method is used to initialize the security related properties.
     * <p>
     * When the <code>com.ibm.rcp.security/securityPrefOverride</code> preference is <code>true</code> (the default),
     * the following is done:
     * </p>
     * <ul>
     * <li>the provider class named by <code>security.provider.1</code> is inserted at position 1</li>
     * <li><code>login.configuration.provider</code> is set from the preference of the same name</li>
     * <li><code>SSLContext.Algorithm</code> is set to <code>TLS</code></li>
     * <li><code>ssl.TrustManagerFactory.algorithm</code> is set from the preference of the same name</li>
     * <li>if notes.branding is in the product, <code>ServiceProxy</code> is set as the preferredKeystoreType</li>
     * </ul>
     */
    private void initializeSecurity(IPreferencesService prefs) {
        _logger.entering(CLAZZ_NAME, "initializeSecurity"); //$NON-NLS-1$
        // Allow overriding by default
        try {

            // The lookup order applies only during this call and is removed again in the finally
            // block.
            if (prefs != null) {
                // Look up the security preferences in the instance, configuration and default scopes
                prefs.setDefaultLookupOrder("com.ibm.rcp.security", null, new String[] { "instance", "configuration", "default" });
            }

            // Overriding is on unless a preference turns it off. With no preferences service,
            // every setting below is applied with its built-in default.
            boolean override = getPreferenceBoolean(prefs, "securityPrefOverride", true);

            // If overriding is enabled.
            if (override) {
                // Insert our security provider at position 1
                String value = getPreference(prefs, "security.provider.1", //$NON-NLS-1$
                        "com.ibm.rcp.security.ServiceProvider"); //$NON-NLS-1$
                try {
                    // Class.forName loads through this class's loader, so the provider class must
                    // be visible to this bundle.
                    Class clazz = Class.forName(value);
                    Provider provider = (Provider) clazz.newInstance();
                    // Position 1 gives the highest priority and moves the other providers down. If
                    // a provider with the same name is already installed, nothing changes. A
                    // failure here is logged and the remaining settings are still applied.
                    Security.insertProviderAt(provider, 1);
                } catch (Throwable t) {
                    String msg = NLS.bind(Messages.PlatformStartup_securityfailure, new String[] {
                            value, SECURITY_PREFERENCE_NODE + "security.provider.1" }); //$NON-NLS-1$
                    if (_logger.isLoggable(Level.SEVERE)) {
                        _logger.logp(Level.SEVERE, CLAZZ_NAME, "initializeSecurity", msg, t); //$NON-NLS-1$
                    }
                }

                // Initialize the login configuration provider
                value = getPreference(prefs, "login.configuration.provider", //$NON-NLS-1$
                        "com.ibm.rcp.security.auth.ConfigurationProvider"); //$NON-NLS-1$
                Security.setProperty("login.configuration.provider", value); //$NON-NLS-1$

                // Make sure TLS is prefered over SSL
                Security.setProperty("SSLContext.Algorithm", "TLS"); //$NON-NLS-1$ //$NON-NLS-2$

                Security.setProperty("ssl.TrustManagerFactory.algorithm", //$NON-NLS-1$
                        getPreference(prefs, "ssl.TrustManagerFactory.algorithm", "ServiceProxy")); //$NON-NLS-1$ //$NON-NLS-2$

                // Runs only when overriding is enabled, and before the lookup order is removed in
                // the finally block.
                handleNotes(prefs);
            }
        } finally {
            if (prefs != null) {
                prefs.setDefaultLookupOrder("com.ibm.rcp.security", null, null);
            }
        }

        _logger.exiting(CLAZZ_NAME, "initializeSecurity"); //$NON-NLS-1$
    }


    /**
     * Sets the browser.enableBrowserFunction system property to false when the browser preference disables it.
     */
    private void initializeBrowserPreference(IPreferencesService prefs) {
        _logger.entering(CLAZZ_NAME, "initializeBrowserPreference"); //$NON-NLS-1$
        try {

            if (prefs != null) {
                // Look up the browser preferences in the instance, configuration and default scopes
                prefs.setDefaultLookupOrder("com.ibm.rcp.browser", null, new String[] { "instance", "configuration", "default" });

                // Only a false value is written. When the preference is true or absent, any
                // existing browser.enableBrowserFunction system property is left unchanged.
                boolean enableBrowserFunction = prefs.getBoolean("com.ibm.rcp.browser", "enableBrowserFunction", true, null);
                if (!enableBrowserFunction) {
                    System.setProperty("browser.enableBrowserFunction", "false");
                }
            }
        } finally {
            if (prefs != null) {
                prefs.setDefaultLookupOrder("com.ibm.rcp.browser", null, null);
            }
        }

        _logger.exiting(CLAZZ_NAME, "initializeBrowserPreference"); //$NON-NLS-1$
    }

    /**
     * If the first -product argument names a notes.branding product, sets ServiceProxy as the preferred keystore
     * type.
     */
    private void handleNotes(IPreferencesService prefs) {
        // grab the -product argument
        String commands = System.getProperty("eclipse.commands"); //$NON-NLS-1$
        if (commands != null) {
            // look for the -product argument
            StringTokenizer st = new StringTokenizer(commands);
            // The default delimiters split on any whitespace, including line breaks between
            // arguments. '-product' is matched without regard to case, and its value need only
            // contain 'notes.branding'.
            while (st.hasMoreElements()) {
                String temp = st.nextToken();
                if (temp.equalsIgnoreCase("-product")) { //$NON-NLS-1$
                    // have the -product, grab the next command
                    if (st.hasMoreElements()) {
                        temp = st.nextToken();
                        if (temp.indexOf("notes.branding") != -1) { //$NON-NLS-1$
                            // Notes branding, prefer the ServiceProxy keystore type
                            setPreference(prefs, "preferredKeystoreType", "ServiceProxy"); //$NON-NLS-1$
                        }
                    }
                    // The loop stops after the first -product, even when no value follows it.
                    break;
                }
            }
        }
    }

    /*
     * Performs the action to do the String Compaction after the platform has started.
     * 
     * @param context - Bundle Context
     */
    private void startStringCompactionJob(final BundleContext context) {
        _logger.entering(CLAZZ_NAME, "startStringCompactionJob"); //$NON-NLS-1$

        // Find the presence of the Notes bundle
        Bundle[] bundles = context.getBundles();

        // com.ibm.notes.client in any state, even only installed, suppresses the job for this
        // bundle start.
        for (int i = 0; i < bundles.length; i++) {
            if ("com.ibm.notes.client".equals(bundles[i].getSymbolicName())) {
                _logger.exiting(CLAZZ_NAME, "startStringCompactionJob", "Notes client present, no compaction scheduled"); //$NON-NLS-1$ //$NON-NLS-2$
                return;
            }
        }

        if (Boolean.getBoolean("com.ibm.rcp.lifecycle.platform.disablesc")) { //$NON-NLS-1$
            _logger.exiting(CLAZZ_NAME, "startStringCompactionJob", "String compaction disabled"); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }

        // Retrieve delay time from system property
        String prop = "com.ibm.rcp.lifecycle.platform.scdelay"; //$NON-NLS-1$
        // An unparsable value keeps the 15 minute default. Minutes become milliseconds in int
        // arithmetic, so 15 gives 900000; values above 35791 overflow.
        String delaystr = System.getProperty(prop, "15"); //$NON-NLS-1$
        int delayMin = DEFAULT_DELAY_TIME_MINS;
        try {
            delayMin = Integer.parseInt(delaystr);
        } catch (Throwable t) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.logp(Level.FINEST, CLAZZ_NAME, "startStringCompactionJob", //$NON-NLS-1$
                        prop + " property value is not valid", t); //$NON-NLS-1$
            }
        }
        if (_logger.isLoggable(Level.FINE)) {
            _logger.logp(Level.FINE, CLAZZ_NAME, "startStringCompactionJob", "Delay time is " + delayMin); //$NON-NLS-1$ //$NON-NLS-2$                  
        }

        _memoryServicingJob = new Job(MEMORYSERVICING_JOB_NAME) {

            // Cached Method for re-use between executions.
            private Method dump;

            public boolean shouldSchedule() {
                return _memoryServicingJob == this;
            }

            protected IStatus run(IProgressMonitor monitor) {

                final Logger classLogger = _logger;

                if (classLogger.isLoggable(Level.FINE)) {
                    classLogger.entering(getClass().getName(), "run"); //$NON-NLS-1$
                }

                try {
                    if (dump == null) {
                        // Reflection keeps this class usable on JVMs without com.ibm.oti.vm.VM.
                        // The null parameter list selects the no-argument method, which is cached
                        // after the first lookup succeeds.
                        dump = Class.forName(COM_IBM_OTI_VM_VM).getMethod(REMOVE_STRING_DUPLICATES, null);
                    }

                    // Static call, so there is no target object. A missing method or a failure
                    // inside it is caught by the Exception block below.
                    dump.invoke(null, null);

                } catch (ClassNotFoundException e) {

                    if (classLogger.isLoggable(Level.FINEST)) {
                        classLogger.logp(Level.FINEST, getClass().getName(), "run", //$NON-NLS-1$
                                "Method " + COM_IBM_OTI_VM_VM + "." + REMOVE_STRING_DUPLICATES //$NON-NLS-1$ //$NON-NLS-2$
                                        + "() not present in current JVM"); //$NON-NLS-1$
                    }
                    // Cancel the job so that it is not rescheduled below
                    cancel();
                } catch (Exception e) {

                    classLogger.logp(Level.WARNING, getClass().getName(), "run", //$NON-NLS-1$
                            Messages.PlatformStartup_memservice, e);
                    cancel();
                }

                // check monitor and reschedule this service
                IStatus status = null;

                // Calling cancel() on the running job, from either catch block above or from
                // stop(), marks this monitor as canceled. The job then returns CANCEL_STATUS and
                // is not scheduled again.
                if (!monitor.isCanceled()) {

                    // reschedule interval
                    int rescheduleInMin = DEFAULT_RESCHEDULE_TIME_INS;

                    // Retrieve reschedule time from system property
                    String prop = "com.ibm.rcp.lifecycle.platform.scinterval"; //$NON-NLS-1$
                    String resstr = System.getProperty(prop, "60"); //$NON-NLS-1$

                    try {
                        rescheduleInMin = Integer.parseInt(resstr);

                    } catch (Throwable t) {
                        if (classLogger.isLoggable(Level.FINEST)) {
                            classLogger.logp(Level.FINEST, CLAZZ_NAME, "run", //$NON-NLS-1$
                                    prop + " property value is not valid", t); //$NON-NLS-1$
                        }
                    }
                    if (classLogger.isLoggable(Level.FINE)) {
                        classLogger.logp(Level.FINE, CLAZZ_NAME, "run", "Reschedule time is " + rescheduleInMin); //$NON-NLS-1$ //$NON-NLS-2$                  
                    }

                    // The default 60 gives 3600000 ms, with the same int overflow limit. The
                    // property is read on every run, so a changed value takes effect at the next
                    // reschedule.
                    schedule(rescheduleInMin * 60000);
                    status = Status.OK_STATUS;
                } else {
                    status = Status.CANCEL_STATUS;
                }

                classLogger.exiting(CLAZZ_NAME, "run", status); //$NON-NLS-1$

                return status;
            }
        };

        // A system job is not shown in the UI progress views.
        _memoryServicingJob.setSystem(true);
        _memoryServicingJob.schedule(delayMin * 60000);

        _logger.exiting(CLAZZ_NAME, "startStringCompactionJob", "Job scheduled"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /*
     * Returns the singleton instance of this activator, or null when the bundle is not started
     */
    static PlatformStartup getInstance() {
        // Return the Singleton for this class
        return instance;
    }

    /*
     * Returns a freshly loaded start level map, with the system property adjustments applied
     */
    TreeMap getStartLevelInfo() {
        // Reload the map so callers cannot alter the platform startup information
        TreeMap startLevelMap = loadStartLevels(thisContext);
        // Now apply any start levels in the system properties
        applySystemProperties(startLevelMap);

        // Each call rereads the files and the current system properties, so the map can differ
        // from what start() applied. start() applies levels only on a clean start or a changed
        // configuration.
        return startLevelMap;
    }
}
