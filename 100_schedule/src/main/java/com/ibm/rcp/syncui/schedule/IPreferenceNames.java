/*
 * Defines the preference keys and their built-in default values for two synchronization schedules,
 * normal and high priority, plus a set of other on/off synchronize settings. Each key constant's
 * string value is the same as its name, and nearly every key has a matching _DEFAULT constant of
 * the type it is stored as. SyncPreferenceManager writes each key/default pair into the default
 * scope under QUALIFIER, and reads values back through the preferences service with the same
 * qualifier.
 */
package com.ibm.rcp.syncui.schedule;

/**
 * This interface contains the constants for synchronization preferences
 */
public interface IPreferenceNames {

    /**
     * Serves two roles: it names the default-scope node that
     * SyncPreferenceManager.initializeDefaultPreferences fills, and it is the qualifier for every
     * lookup and for the lookup order set in setPreferencesLookupOrder. Changing it detaches
     * stored user values from these keys.
     */
    final public static String QUALIFIER = "com.ibm.rcp.syncui.schedule"; //$NON-NLS-1$
    
    // Normal priority schedule
    final public static String SYNCHRONIZE_NORMAL_PRIORITY_SCHEDULE = "SYNCHRONIZE_NORMAL_PRIORITY_SCHEDULE"; //$NON-NLS-1$
    /**
     * DAILYFROM and TO are stored as ints through putInt, not as strings, so they should be read
     * back with an int getter.
     */
    final public static String SYNCHRONIZE_NORMAL_DAILYFROM = "SYNCHRONIZE_NORMAL_DAILYFROM"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_NORMAL_TO = "SYNCHRONIZE_NORMAL_TO"; //$NON-NLS-1$
    /**
     * Stored as an int through putInt; its default differs between the normal (60) and high (30)
     * schedules.
     */
    final public static String SYNCHRONIZE_NORMAL_REPEAT_EVERY = "SYNCHRONIZE_NORMAL_REPEAT_EVERY"; //$NON-NLS-1$
    /**
     * One boolean key per weekday; the schedule has seven separate flags rather than one combined
     * value.
     */
    final public static String SYNCHRONIZE_NORMAL_SUNDAY = "SYNCHRONIZE_NORMAL_SUNDAY"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_NORMAL_MONDAY = "SYNCHRONIZE_NORMAL_MONDAY"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_NORMAL_TUESDAY = "SYNCHRONIZE_NORMAL_TUESDAY"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_NORMAL_WEDNESDAY = "SYNCHRONIZE_NORMAL_WEDNESDAY"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_NORMAL_THURSDAY = "SYNCHRONIZE_NORMAL_THURSDAY"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_NORMAL_FRIDAY = "SYNCHRONIZE_NORMAL_FRIDAY"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_NORMAL_SATURDAY = "SYNCHRONIZE_NORMAL_SATURDAY"; //$NON-NLS-1$
    
    // Default values of normal priority schedule
    final public static boolean SYNCHRONIZE_NORMAL_PRIORITY_SCHEDULE_DEFAULT = false;
    /**
     * The normal and high schedules share the same window defaults (9 and 17) and differ only in
     * REPEAT_EVERY_DEFAULT.
     */
    final public static int SYNCHRONIZE_NORMAL_DAILYFROM_DEFAULT = 9;
    final public static int SYNCHRONIZE_NORMAL_TO_DEFAULT = 17;
    final public static int SYNCHRONIZE_NORMAL_REPEAT_EVERY_DEFAULT = 60;
    /**
     * Weekday defaults switch on Monday through Friday and switch off Sunday and Saturday, for
     * both schedules.
     */
    final public static boolean SYNCHRONIZE_NORMAL_SUNDAY_DEFAULT = false;
    final public static boolean SYNCHRONIZE_NORMAL_MONDAY_DEFAULT = true;
    final public static boolean SYNCHRONIZE_NORMAL_TUESDAY_DEFAULT = true;
    final public static boolean SYNCHRONIZE_NORMAL_WEDNESDAY_DEFAULT = true;
    final public static boolean SYNCHRONIZE_NORMAL_THURSDAY_DEFAULT = true;
    final public static boolean SYNCHRONIZE_NORMAL_FRIDAY_DEFAULT = true;
    final public static boolean SYNCHRONIZE_NORMAL_SATURDAY_DEFAULT = false;
    
    // High priority schedule
    final public static String SYNCHRONIZE_HIGH_PRIORITY_SCHEDULE = "SYNCHRONIZE_HIGH_PRIORITY_SCHEDULE"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_HIGH_DAILYFROM = "SYNCHRONIZE_HIGH_DAILYFROM"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_HIGH_TO = "SYNCHRONIZE_HIGH_TO"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_HIGH_REPEAT_EVERY = "SYNCHRONIZE_HIGH_REPEAT_EVERY"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_HIGH_SUNDAY = "SYNCHRONIZE_HIGH_SUNDAY"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_HIGH_MONDAY = "SYNCHRONIZE_HIGH_MONDAY"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_HIGH_TUESDAY = "SYNCHRONIZE_HIGH_TUESDAY"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_HIGH_WEDNESDAY = "SYNCHRONIZE_HIGH_WEDNESDAY"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_HIGH_THURSDAY = "SYNCHRONIZE_HIGH_THURSDAY"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_HIGH_FRIDAY = "SYNCHRONIZE_HIGH_FRIDAY"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_HIGH_SATURDAY = "SYNCHRONIZE_HIGH_SATURDAY"; //$NON-NLS-1$
    
    // Default values of high priority schedule
    final public static boolean SYNCHRONIZE_HIGH_PRIORITY_SCHEDULE_DEFAULT = false;
    final public static int SYNCHRONIZE_HIGH_DAILYFROM_DEFAULT = 9;
    final public static int SYNCHRONIZE_HIGH_TO_DEFAULT = 17;
    /**
     * With the same 9 to 17 window, the high schedule's default repeat value of 30 is half the
     * normal schedule's 60.
     */
    final public static int SYNCHRONIZE_HIGH_REPEAT_EVERY_DEFAULT = 30;
    final public static boolean SYNCHRONIZE_HIGH_SUNDAY_DEFAULT = false;
    final public static boolean SYNCHRONIZE_HIGH_MONDAY_DEFAULT = true;
    final public static boolean SYNCHRONIZE_HIGH_TUESDAY_DEFAULT = true;
    final public static boolean SYNCHRONIZE_HIGH_WEDNESDAY_DEFAULT = true;
    final public static boolean SYNCHRONIZE_HIGH_THURSDAY_DEFAULT = true;
    final public static boolean SYNCHRONIZE_HIGH_FRIDAY_DEFAULT = true;
    final public static boolean SYNCHRONIZE_HIGH_SATURDAY_DEFAULT = false;
    
    // Other synchronize settings
    final public static String SYNCHRONIZE_OTHER_START_CLIENT = "SYNCHRONIZE_OTHER_START_CLIENT"; //$NON-NLS-1$
    /**
     * Each action key except RECONNECT has a companion _PROMPT key, so the action and whether to
     * prompt for it are stored separately.
     */
    final public static String SYNCHRONIZE_OTHER_START_CLIENT_PROMPT = "SYNCHRONIZE_OTHER_START_CLIENT_PROMPT"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_OTHER_RECONNECT = "SYNCHRONIZE_OTHER_RECONNECT"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_OTHER_GO_OFFLINE = "SYNCHRONIZE_OTHER_GO_OFFLINE"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_OTHER_GO_OFFLINE_PROMPT = "SYNCHRONIZE_OTHER_GO_OFFLINE_PROMPT"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT = "SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT"; //$NON-NLS-1$
    final public static String SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT_PROMPT = "SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT_PROMPT"; //$NON-NLS-1$
    
    // Default values of other synchronize settings
    final public static boolean SYNCHRONIZE_OTHER_START_CLIENT_DEFAULT = false;
    final public static boolean SYNCHRONIZE_OTHER_START_CLIENT_PROMPT_DEFAULT = false;
    final public static boolean SYNCHRONIZE_OTHER_RECONNECT_DEFAULT = false;
    final public static boolean SYNCHRONIZE_OTHER_GO_OFFLINE_DEFAULT = false;
    final public static boolean SYNCHRONIZE_OTHER_GO_OFFLINE_PROMPT_DEFAULT = false;
    final public static boolean SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT_DEFAULT = false;
    final public static boolean SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT_PROMPT_DEFAULT = false;
}
