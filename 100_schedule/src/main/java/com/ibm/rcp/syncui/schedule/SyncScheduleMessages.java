/*
 * Holds the localized text for the synchronization schedule UI and formats hour and weekday labels
 * for the default locale. A static initializer loads the bundle named by BUNDLE_NAME into the
 * public static String fields, matching each field to a bundle key of the same name. The two
 * helpers build a Calendar, set one field, and format it.
 */
package com.ibm.rcp.syncui.schedule;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.eclipse.osgi.util.NLS;

public class SyncScheduleMessages extends NLS {

    /**
     * Base name of the properties bundle that NLS.initializeMessages loads into the fields below.
     */
    public static final String BUNDLE_NAME = "com.ibm.rcp.syncui.schedule.SyncSchedule"; //$NON-NLS-1$
    
    /**
     * Each field is filled when the class loads, from the bundle key with exactly the same name,
     * so renaming a field without renaming its key breaks that match.
     */
    public static String syncPreference_groupTitle_normal;
    public static String syncPreference_groupTitle_high;
    public static String syncPreference_groupTitle_other;
    
    public static String syncPreference_label_normal;
    public static String syncPreference_label_high;
    
    public static String syncPreference_label_dailyFrom;
    public static String syncPreference_label_to;
    public static String syncPreference_label_repeatEvery;
    public static String syncPreference_label_minutes;
    public static String syncPreference_label_daysOfWeek;
    
    public static String syncPreference_label_syncWhenStart;
    public static String syncPreference_label_syncWhenReconnect;
    public static String syncPreference_label_syncWhenGoOffline;
    public static String syncPreference_label_syncWhenShutdown;
    public static String syncPreference_label_prompt;
    
    public static String syncPreference_label_repeatNumberFormatErr;

    public static String syncPreference_confirmSyncDialog_title;
    public static String syncPreference_confirmSyncDialog_msg;

    public static String err_syncPreference_savePreferences;
    public static String err_syncScheduler_filterNotSupported;
    public static String err_syncPreference_startSync;
    
    public static String BaseSyncScheduler_loadPropertiesError;
    public static String BaseSyncScheduler_ioErrorLoadingProperties;
    public static String BaseSyncScheduler_persistPropertiesError;
    
    public static String SyncSchedulePage_info_initNormalScheduler;
    public static String SyncSchedulePage_info_initHighScheduler;
    public static String err_syncui_setSyncScheduler;
    
    public static String SyncSchedulePage_warn_to_before_from;

    /**
     * Example: hour 17 sets today's date to 17:00:00 and, in a US English locale, formats as 5:00
     * PM. Calendar is lenient by default, so 24 rolls over to 0:00 on the next day and shows as
     * midnight. Milliseconds are not cleared, but the SHORT style does not show them.
     */
    public static String getHourString(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(c.getTime());
    }
    
    //weekday: 1->SUNDAY ... 7->SATURDAY
    public static String getDayOfWeekString(int weekday) {
        Locale locale = Locale.getDefault();
        SimpleDateFormat weekdayName = new SimpleDateFormat("EEEE", locale); //$NON-NLS-1$
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, weekday);
        return weekdayName.format(cal.getTime());
    }
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, SyncScheduleMessages.class);
    }
}
