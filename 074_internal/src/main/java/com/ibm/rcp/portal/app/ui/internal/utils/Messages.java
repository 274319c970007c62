/*
 * Holds the plug-in's localized UI texts, both as public static fields and through lookup by key.
 * Loading the class runs NLS.initializeMessages, which assigns each field the property of the same
 * name from the messages bundle. getString and getFormattedString read that same bundle by key
 * through a ResourceBundle built afterwards. UninstallCompAppAction and ServerErrorDialog read the
 * fields directly, and ServerErrorDialog fills placeholders in them with NLS.bind.
 */
package com.ibm.rcp.portal.app.ui.internal.utils;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the messages properties in this package; the same constant feeds both NLS and
     * ResourceBundle, so the fields and the keyed lookups read the same properties.
     */
    private static final String BUNDLE_NAME = "com.ibm.rcp.portal.app.ui.internal.utils.messages"; //$NON-NLS-1$

    /**
     * Fields are matched to keys by exact name, so renaming a field without renaming its key
     * leaves it without its text; NLS then stores a missing-message notice instead of null.
     */
    public static String AvailableOfflineDlg_estimated_total_size;

    public static String AvailableOfflineDlg_size_gb;

    public static String AvailableOfflineDlg_size_k;

    public static String AvailableOfflineDlg_size_mb;

    public static String AvailableOffline_Successful_StatusLine_Text;

    public static String AvailableOffline_Title;

    public static String AvailableOffline_Unsuccessful_StatusLine_Text;

    public static String CAPageChooseTempl_compositeApplicationException;

    public static String CAPageChooseTempl_illegalArgumentException;

    public static String CAWizardPageCommonCreateAppChooseTemplate_title;

    public static String CAWizardPageCommon_template;

    public static String CAWizardPageCommon_description;

    public static String CAWizardPageChooseTempl_category;

    public static String CAWizardPageChooseTempl_getting_templates;

    public static String CAWizardPageChooseTempl_loading_templates;

    public static String CAWizardPageChooseTempl_no_templates;

    public static String CAWizardPageFinish_advanced;

    public static String CAWizardPageFinish_compositeApplicationException;

    public static String CAWizardPageFinish_illegalArgumentException;

    public static String CAWizardPageFinish_name;

    public static String CAWizardPageFinish_title;

    public static String CAWizardPageOne_description;

    public static String CAWizardPageOne_err_app_desc_maxlen;

    public static String CAWizardPageOne_err_app_name_maxlen;

    public static String CAWizardPageOne_err_no_app_name;

    public static String CAWizardPageOne_name;

    public static String CAWizardPageOne_title;

    public static String CAWizardPageTwo_choose_template_from_lib;

    public static String CAWizardPageTwo_compositeAppException;

    public static String CAWizardPageTwo_freq_used_template;

    public static String CAWizard_compositeApplicationException;

    public static String CAWizard_createApplicationFailure;

    public static String CAWizard_creating_application;

    public static String CAWizard_illegalArgumentException;

    public static String CAWizard_window_title;

    public static String CaiUrlDCommand_errorDialog_Title;

    public static String CaiUrlDCommand_exception_while_executing;

    public static String CaiUrlDCommand_failed_open_composite_application_from_url;

    public static String CaiUrlDCommand_no_url_specified;

    public static String CaiUrlDCommand_not_cai_url;

    public static String CaiUrlDCommand_trying_open_composite_application_from_url;
    
    public static String CaiUrlDCommand_pagealias_not_found;

    public static String CompositeAppNavigatorView_asynch_fetch_completed;

    public static String CompositeAppNavigatorView_perspective_id;

    public static String CompositeAppNavigatorView_showNavPerspective;

    public static String CompositeApplicationContentProvider_exceptionGettingCompositeApplications;

    /**
     * ServerErrorDialog binds this with the server authority for a MalformedURLException.
     */
    public static String CompositeApplicationUIServiceImpl_malformed_url;

    /**
     * Used unbound by ServerErrorDialog when the cause is an OperationCanceledException.
     */
    public static String CompositeApplicationUIServiceImpl_operation_cancelled;

    /**
     * Title ServerErrorDialog falls back to when it receives neither a title nor a cause.
     */
    public static String CompositeApplicationUIServiceImpl_server_error_title;

    public static String CompositeApplicationUIServiceImpl_17;

    public static String CompositeApplicationUIServiceImpl_app_being_installed;

    public static String CompositeApplicationUIServiceImpl_app_install_complete;

    public static String CompositeApplicationUIServiceImpl_app_installed;

    public static String CompositeApplicationUIServiceImpl_app_must_install;

    public static String CompositeApplicationUIServiceImpl_cannot_find_app;

    public static String CompositeApplicationUIServiceImpl_err_app_not_installed;

    public static String CompositeApplicationUIServiceImpl_err_app_open_failed;

    public static String CompositeApplicationUIServiceImpl_err_fatal_null_guid;

    public static String CompositeApplicationUIServiceImpl_err_fatal_workbench;

    public static String CompositeApplicationUIServiceImpl_err_topology;

    public static String CompositeApplicationUIServiceImpl_install_app;

    public static String CompositeApplicationUIServiceImpl_open_app;

    public static String CompositeApplicationUIServiceImpl_warn_failed_notify_listener;

    public static String CompositeApplicationUIServiceImpl_warn_failed_show_app;

    public static String MimicDialog_Now;

    public static String MimicDialog_When;

    public static String MimicDialog_app_isavailable_offline;

    public static String MimicDialog_at_next_synch;

    public static String MimicDialog_high_priority;

    public static String MimicDialog_make_available_offline_title;

    public static String MimicDialog_make_this_app_available_offline;

    public static String MimicDialog_normal_priority;

    public static String MimicDialog_options;

    public static String MimicDialog_select_app_components;

    public static String MimicDialog_select_components_title;

    public static String MimicDialog_which_schedule;

    public static String NavigationViewManager_info_adding_activity;

    public static String NavigationViewManager_info_closing_perspective;

    public static String NavigationViewManager_info_no_perspective;

    public static String NavigationViewManager_info_opening_perspective;

    public static String NavigationViewManager_info_removing_activity;

    public static String POVDialog_title;

    public static String ReloadApplication_loadApplicationException;

    public static String ReloadApplication_progressMonitorRunException;

    public static String UninstallFeatures_uninstallException;

    public static String Uninstall_uninstallException;

    /**
     * ServerErrorDialog binds this with the request URL, or the server authority when there is no
     * URL. It is used for NotAvailableResourceException and ConnectionException when their own
     * message is empty or starts with a status code.
     */
    public static String err_connection_error;

    /**
     * Bound with the server authority for an UnknownHostException.
     */
    public static String err_host_exception;

    /**
     * Bound with the application name, or failing that the URL or server, for a NotFoundException
     * without a usable message of its own.
     */
    public static String err_not_found;

    /**
     * Bound with the server authority for an HttpServerErrorException.
     */
    public static String err_server_connection;

    /**
     * Bound with the server authority for a SocketException, and for any other IOException whose
     * message does not contain "401".
     */
    public static String err_socket_exception;

    /**
     * Bound with the server authority for an UnauthorizedException, and for an IOException whose
     * message contains "401".
     */
    public static String err_unauthorized_exception;

    public static String error_openingMembership;

    public static String error_openingMembershipRemovedAccount;

    public static String exception_caiplugin_empty_nav_tree;

    public static String str_caiuiplugin_calling_applications_update_job_error;

    public static String str_caiuiplugin_could_not_create_url;

    public static String str_openMembership;

    public static String error_createmasteraccount;

    public static String BreadCrumbNavigatorLabel;

    public static String AddAccountListenerJob;

    /**
     * Title of both the confirmation dialog and the failure dialog in UninstallCompAppAction.
     */
    public static String uninstall_prompt_title;

    /**
     * Question shown before an uninstall starts; declining it leaves the application untouched.
     */
    public static String uninstall_prompt_message;

    /**
     * Shown when the uninstall throws or no composite application service is available.
     */
    public static String uninstall_failed;

    public static String wrn_launcher_contrib_manager;

    public static String PortalCaiUIPlugin_error_initializing_cai_ui;

    public static String PortalCaiUIPlugin_exception_while_executing_dcommand;

    static {
        // initialise the message resources
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The same bundle read by key, for the callers that look messages up by name.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * A missing key does not throw: getString("no_such_key") returns "!no_such_key!", so the gap
     * shows up in the UI. If the bundle itself cannot be found, ResourceBundle.getBundle throws
     * while the class is being loaded.
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    /**
     * Formats the looked-up text with MessageFormat, so {0}, {1} and so on take the arguments in
     * order and single quotes act as escapes. For a missing plain key, the "!key!" text has no
     * placeholders and normally comes back unchanged.
     */
    public static String getFormattedString(String key, Object[] arguments) {
        return MessageFormat.format(getString(key), arguments);
    }
}
