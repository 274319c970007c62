/*
 * Holds the texts of the feed dialogs and the feed preference page as static strings that NLS
 * fills from the dialogmessages bundle in this package when the class loads. NLS matches each
 * public field to a property key by name, so renaming a field means renaming its key too. The
 * private constructor keeps the class from being instantiated; it is used only through its fields.
 */
package com.ibm.rcp.feedreader.eclipse.ui.dialogs;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the feed dialogs and the feed preference page, from dialogmessages.properties in this
 * package.
 */
public class DialogMessages extends NLS
{
    /**
     * The package name plus ".dialogmessages" gives the bundle base name, here
     * com.ibm.rcp.feedreader.eclipse.ui.dialogs.dialogmessages.
     */
    private static final String BUNDLE_NAME = DialogMessages.class.getPackage().getName() + ".dialogmessages"; //$NON-NLS-1$

    public static String title_dialog_addnewsub;
    public static String title_dialog_editsub;
    public static String label_enter_url;
    public static String label_edit_subscription_url;
    public static String label_feed_name;
    public static String label_multiple_feeds;
    public static String label_check_for_updates;
    public static String label_content_age;
    public static String label_error_status;
    public static String label_warning_status;
    public static String button_go;
    public static String button_ok;
    public static String button_cancel;
    public static String button_alert_on_change;
    public static String error_bad_url;
    public static String error_empty_url;
    public static String error_network_connect_failed;
    public static String error_network_operation_failed;
    public static String error_unable_to_parse_feed;
    public static String warning_duplicate_feed_url;
    /**
     * The update-interval choices run from one minute to one week, then manual; the content-age
     * choices below run from one day to two months, then the last one.
     */
    public static String combo_update_interval_1_min;
    public static String combo_update_interval_10_min;
    public static String combo_update_interval_30_min;
    public static String combo_update_interval_1_hour;
    public static String combo_update_interval_2_hours;
    public static String combo_update_interval_4_hours;
    public static String combo_update_interval_8_hours;
    public static String combo_update_interval_1_day;
    public static String combo_update_interval_1_week;
    public static String combo_update_interval_manual;
    public static String combo_content_age_1_day;
    public static String combo_content_age_1_week;
    public static String combo_content_age_2_weeks;
    public static String combo_content_age_1_month;
    public static String combo_content_age_2_months;
    /**
     * The properties file must use this exact spelling as its key.
     */
    public static String combo_content_age_forver;

    /**
     * This runs once, before any field can be read; without it every field stays null.
     */
    static
    {
        // Fields are assigned by reflection on this class, so they must stay public static String
        // and not final.
        NLS.initializeMessages(BUNDLE_NAME, DialogMessages.class);
    }

    /**
     * The private constructor means the class is only used through its static fields.
     */
    private DialogMessages()
    {
    }
}
