/*
 * Supplies the view package's translated UI strings as public static fields. When the class is
 * first loaded, its static initializer hands the class to the platform NLS loader, which fills
 * each public static String field from the message bundle key of the same name. Callers then read
 * the fields directly, so no lookup call is needed, but any field read before class initialization
 * finishes would still be null.
 */
package com.ibm.rcp.feedreader.eclipse.ui.views;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS lets the loader find and set the fields below by reflection; they must stay
 * public, static and non-final String fields, or they will not be filled.
 */
public class ViewMessages extends NLS
{
    /**
     * The trailing dot keeps the package and file name apart, so the joined name is a dotted base
     * name that the loader resolves like a class name.
     */
    private static final String BUNDLE_PACKAGE = ViewMessages.class.getPackage().getName() + "."; //$NON-NLS-1$
    private static final String BUNDLE_FILENAME = "viewmessages";
    /**
     * For example, "com.ibm.rcp.feedreader.eclipse.ui.views" plus "." plus "viewmessages" gives
     * "com.ibm.rcp.feedreader.eclipse.ui.views.viewmessages".
     */
    private static final String BUNDLE_NAME = BUNDLE_PACKAGE + BUNDLE_FILENAME;
    
    // Popup action labels
    public static String action_add_feed_subscription;
    /**
     * Each field name is also its bundle key, so renaming a field here requires renaming the
     * matching key in the bundle, or the field loses its text.
     */
    public static String action_edit_feed_subscription;
    public static String action_settings;
    public static String action_refresh_feed;
    public static String action_refresh_feeds;
    public static String action_copy_feed_url;
    public static String action_open_preference;
    public static String action_preset_feeds;
    public static String action_view_feed_content;
    public static String action_manage_feeds;
    public static String action_unsubscribe_feed;
    public static String action_select_all_feeds;    
    public static String action_content_as_list;
    public static String action_content_as_tree;
    public static String action_mark_all_read;
    public static String action_mark_all_unread;
    public static String action_selected_unread;
    public static String action_selected_read;
    public static String action_delete_offline_content;

    // Feed content viewer column labels
    public static String column_feed_content_title;
    public static String column_feed_content_description;
    public static String column_feed_content_date;
    public static String column_feed_content_subscription_title;
    
    // Feed subscription viewer column labels
    public static String column_feed_subscription_title;
    public static String column_feed_subscription_url;
    public static String column_feed_subscription_last_update;
    public static String column_feed_subscription_last_update_never;

    /*
     *   Progress monitor text.
     */
    public static String progress_monitor_preview_fetching;
    
    /*
     * Preset feed message boxes.
     */
    public static String msgbox_msg_add_preset_feed;
    public static String msgbox_msg_add_preset_feeds;
    public static String msgbox_title_add_preset_feed;
    public static String msgbox_title_error_presets;
    public static String msgbox_msg_error_presets;
    public static String msgbox_msg_no_preset_feeds_found;

    /*
     * Error messages
     */
    public static String error_creating_new_subscription;
    public static String warning_subscribing_to_presets;
    
    /*
     *  Preference page labels.
     */
    public static String prefs_page_show_preset_action;
    public static String prefs_page_display_preview_window;
    public static String prefs_page_mark_preview_items_read;
    public static String prefs_page_preview_window_width;
    public static String prefs_page_preview_window_height;
    public static String prefs_page_preview_window_group;
    public static String prefs_page_max_number_of_feed_entries;
    public static String prefs_page_content_group;
    
    /*
     * Miscellaneous view items.
     */
    public static String msg_no_title_provided;
    public static String msg_no_description_provided;
    
    //Busy text keys 
    public static String msg_status_loading;
    public static String msg_status_refreshing_one_feed;
    public static String msg_status_refreshing_multiple_feeds;
    public static String msg_status_unsubscribe_one_feed;
    public static String msg_status_unsubscribe_multiple_feeds;
    public static String msg_status_managing_feeds;
    public static String msg_status_displaying_all_feeds;
    public static String msg_status_displaying_one_feed;
    public static String msg_status_displaying_multiple_feeds;
	
    // Populate the ResourceBundle values
    static
    {
        // This runs once, on first use of the class, before any field can be read; a key with no
        // matching field, or a field with no key, is not an error here.
        NLS.initializeMessages (BUNDLE_NAME, ViewMessages.class);
    }    
}
