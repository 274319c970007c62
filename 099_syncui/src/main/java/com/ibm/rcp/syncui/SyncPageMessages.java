/*
 * Holds the localized strings for the sync page, loaded once when the class initializes.
 * NLS.initializeMessages reads the properties bundle named by BUNDLE_NAME and assigns each public
 * static String field the value whose key equals the field name. A field and its key must
 * therefore be renamed together. Callers read the fields directly: for example,
 * str_syncui_heading_left becomes the launcher label, and the err_ values serve as log messages.
 */
package com.ibm.rcp.syncui;

import org.eclipse.osgi.util.NLS;

public class SyncPageMessages extends NLS {
    /**
     * Dotted base name of the properties file. NLS looks for locale-specific variants of this same
     * base name.
     */
    public static final String BUNDLE_NAME = "com.ibm.rcp.syncui.syncpage"; //$NON-NLS-1$
    /**
     * These fields must stay static and non-final so that NLS can assign them reflectively.
     */
    public static String str_syncui_actionbar_sync;
    public static String str_syncui_actionbar_sync_stop;
    public static String str_syncui_actionbar_schedule_disableScheduledSync;
    public static String str_syncui_actionbar_schedule_setSchedule;
    public static String str_syncui_actionbar_options;
    public static String str_syncui_heading_left;
    public static String str_syncui_heading_right_disabled;
    public static String str_syncui_heading_right_enabled;
    public static String str_syncui_blank_msg1;
    public static String str_syncui_blank_msg2;
    public static String str_syncui_blank_msg3;
    public static String str_syncui_blank_msg4;    
    public static String str_syncui_table_header_enabled;
    public static String str_syncui_table_header_highPriority;
    public static String str_syncui_table_header_application;
    public static String str_syncui_table_header_lastRun;
    public static String str_syncui_table_header_scope;
    public static String str_syncui_table_header_summary;
    public static String str_syncui_table_header_server;
    public static String str_syncui_table_header_percent;
    public static String str_syncui_table_header_status;
    public static String str_syncui_table_summary_ok;
    public static String str_syncui_table_summary_fail;
    public static String str_syncui_table_summary_inProgress;
    public static String str_syncui_table_summary_paused;
    public static String str_syncui_contextMenu_Options;
    public static String str_syncui_contextMenu_SyncSelectedApp;
    public static String str_syncui_contextMenu_Remove;
    public static String str_syncui_contextMenu_UseHighPrioritySchedule;
    public static String str_syncui_contextMenu_pause;
    public static String str_syncui_contextMenu_resume;
    public static String str_syncui_contextMenu_cancel;    
    public static String str_syncui_optionsDialog_title;
    public static String str_syncui_removeDialog_title;
    public static String str_syncui_removeDialog_msg;
    /**
     * Used through NLS.bind with the sync unit URI as its first argument, so the text can
     * reference it as {0}.
     */
    public static String err_syncui_getSyncUnit;
    public static String err_syncui_removeSyncUnit;
    public static String err_syncui_updateSyncUnit;    
    public static String err_syncui_getSyncHistory;
    public static String err_syncui_getSyncUnitUris;
    /**
     * Also logged unbound, for example by CancelSyncUnitAction.run, which passes the exception
     * separately.
     */
    public static String err_syncui_startSync;
    public static String err_syncui_cancelSync;
    public static String err_syncui_pauseSync;
    public static String err_syncui_resumeSync;
    public static String err_syncui_showSyncPage;
    public static String err_syncui_gettingSyncUnit;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, SyncPageMessages.class);
    }

}
