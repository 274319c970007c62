package com.ibm.rcp.feedreader.internal.plugin;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.core.internal.types.ContentAge;
import com.ibm.rcp.feedreader.core.internal.types.ContentUpdateSchedule;
import com.ibm.rcp.feedreader.main.Constants;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;

/**
 * Class used to initialize default preference values.
 * 
 * This class is used to set the default values of all preferences.
 * The following extension point is used to associated this class with the <code>PREFERENCES</code> scope:
 * 
 * <pre>
 *     &lt;extension point="org.eclipse.core.runtime.preferences"&gt;
 *       &lt;initializer class="com.ibm.rcp.feedreader.internal.plugin.PluginPreferenceInitializer"/&gt;
 *    &lt;/extension&gt;
 * </pre>
 * 
 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer
 * 
 */
public class PluginPreferenceInitializer extends AbstractPreferenceInitializer {

    /**
     * Plugin ID for this plugin.
     */
    public final static String PLUGIN_ID = "com.ibm.rcp.feedreader.providers"; //$NON-NLS-1$

    // Define the class name constant for use in LoggingHelper calls.
    private static final String CLASS_NAME = PluginPreferenceInitializer.class.getName();

    /**
     * The logging helper.
     */
    private static LoggingHelper _loggingHelper = null;

    /**
     * Construct a new preference initializer.
     */
    public PluginPreferenceInitializer() {
    }

    /**
     * Returns the LoggingHelper for this class.
     * 
     * @return a <code>LoggingHelper</code>.
     */
    private LoggingHelper getLogger() {

        // Created on first use and then shared by every instance through the static field.
        if (_loggingHelper == null) {
         
            _loggingHelper = new LoggingHelper(PluginPreferenceInitializer.class.getPackage().getName());
        }
        return _loggingHelper;
    }

    /**
     * Plugin code to initialize the current preference store with default values.
     */
    @Override
    public void initializeDefaultPreferences() {

        // Passed with CLASS_NAME to the logger so the stack trace names the method that failed.
        final String METHOD = "initializeDefaultPreferences"; //$NON-NLS-1$

        final IScopeContext SCOPE_CONTEXT = null;
        final org.eclipse.core.runtime.preferences.IEclipsePreferences ECLIPSE_PREFERENCE_STORE = null;

        // Default-scope values are kept in memory only and are set again each time the initializer
        // runs. If any put throws, the later defaults in this block stay unset and the exception
        // is only logged.
        try {

            // Get the default preference store that can be used to set default values.

            final IEclipsePreferences ECLIPSE_PREFERENCES = ((IScopeContext) new DefaultScope()).getNode(PLUGIN_ID);

            // Write default values for each of the preferences. These values will be overridden by user settings.

            ECLIPSE_PREFERENCES.put(Constants.PREF_KEY_CONTENT_AGE, ContentAge.ONE_WEEK.toString());
            // Both enum defaults are stored as their toString() text, so whatever reads these keys
            // must turn that text back into the enum.
            ECLIPSE_PREFERENCES.put(Constants.PREF_KEY_CONTENT_UPDATE_SCHEDULE, ContentUpdateSchedule.ONE_HOUR.toString());
            ECLIPSE_PREFERENCES.putBoolean(Constants.PREF_KEY_DISPLAY_PREVIEW_POPUP_WINDOW, true);
            ECLIPSE_PREFERENCES.putBoolean(Constants.PREF_KEY_MARK_PREVIEW_ITEM_READ, true);
            // Defaults are 300 by 200 pixels, taken from Constants.
            ECLIPSE_PREFERENCES.putInt(Constants.PREF_KEY_PREVIEW_WINDOW_WIDTH, Constants.PREF_KEY_VALUE_DEFAULT_PREVIEW_WINDOW_WIDTH);
            ECLIPSE_PREFERENCES.putInt(Constants.PREF_KEY_PREVIEW_WINDOW_HEIGHT, Constants.PREF_KEY_VALUE_DEFAULT_PREVIEW_WINDOW_HEIGHT);
            ECLIPSE_PREFERENCES.putBoolean(Constants.PREF_KEY_DISPLAY_ADD_PRESETS_ACTION, true); // Display addPresets menu option.
            ECLIPSE_PREFERENCES.putBoolean(Constants.PREF_KEY_DISPLAY_WELCOME_PAGE, true); // Display welcome page.
            ECLIPSE_PREFERENCES.putBoolean(Constants.PREF_KEY_SELECTED_ALL_SUBSCRIPTIONS, true); // All subscriptions will be selected when the application is started.
            // 60000 ms, or one minute, stored as a long, so it must be read with getLong.
            ECLIPSE_PREFERENCES.putLong(Constants.PREF_KEY_BACKGROUND_JOBS_INITIAL_DELAY, Constants.PREF_KEY_VALUE_INITIAL_JOB_DELAY);
            // Stores the literal text "PLATFORM_EXTRAS_DIR/presetfeeds.opml". The variable part is
            // not expanded here.
            ECLIPSE_PREFERENCES.put(Constants.PREF_KEY_PRESET_FEEDS_OPML_URL, Constants.PREF_KEY_VALUE_PRESET_FEEDS_OPML_URL);

        } catch (Exception e) {

            // Log the exception.

            getLogger().printStackTrace(CLASS_NAME, METHOD, e);
        }
    }
}
