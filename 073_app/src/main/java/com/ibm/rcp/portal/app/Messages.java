/*
 * Holds the plugin's localized report labels, log warnings and error texts as public static String
 * fields. The static initializer hands the class to NLS, which loads the messages bundle once and
 * writes each value into the field with the same name. Code reads the fields directly, and some
 * use NLS.bind to fill {0}-style arguments. InstallManifestHandler is one example: it binds an
 * exception's localized message into a warning before logging it.
 */
package com.ibm.rcp.portal.app;

import org.eclipse.osgi.util.NLS;

/**
 * Container class used to retrieve NLS strings.  
 */
public class Messages extends NLS {
	
    /**
     * Properties base name that NLS resolves for the current locale; it must match the bundle
     * shipped with the plugin or every field falls back to a missing-message text.
     */
    private static final String BUNDLE_NAME = "com.ibm.rcp.portal.app.messages";

    /**
     * Like every field here these stay public, static and non-final, because NLS sets them by
     * reflection after class loading; making one final or private would keep it from being filled.
     */
    public static String keyReportHeader;
    public static String keyName;
    public static String keyGuid;
    public static String keyLastModified;
    public static String keyOwnerId;
    public static String keyUrl;
    public static String keyFeature;
    public static String keyVersion;
    public static String keyFeatureOS;
    public static String keyFeatureIspatch;
    public static String keyFeaturePlugins;    
    public static String keyPlugin;    
    public static String keyBundleStatus;
    public static String keyBundleLastModified;  
    public static String keyWarning;    
    public static String keyBundleNotInstalled;
    public static String keyBundleViewNotInstalled;    
    public static String keyViewsRef;
    public static String keyViewsId;
    public static String keyContributor;
    public static String keyFeaturesReferenced;


    
    /**
     * From here the names carry a str_, warn_, err_, info_ or cancel_ prefix, but NLS ignores
     * prefixes and only needs each full name to appear as a key in the bundle.
     */
    public static String str_createmasteraccount;
    public static String error_createmasteraccount;
    /**
     * InstallManifestHandler passes this to NLS.bind with one argument, the exception's localized
     * message, so its bundle text should contain a {0} placeholder to show that message.
     */
    public static String warn_installmanifesthandler_status_contains_exception;
    public static String cancel_provisioning_wascanceled;
    public static String warn_loaderimpl_failed_to_load_app;
	public static String warn_loaderimpl_failed_to_open_connection;
	public static String warn_loaderimpl_failed_to_proviosion;
    public static String str_caiplugin_load_application_error;
    public static String str_caiplugin_updating_applications_error;
    public static String str_caiplugin_no_myclient_apps_installed_warning;
    public static String str_caiplugin_error_initializing_cai;
    public static String str_caiplugin_processing_apps_after_restart;
    public static String str_caiplugin_jobs_updating_all_applications;
    public static String warn_caiplugin_extension_point_is_null;
    public static String warn_caiplugin_bundle_is_null;
    public static String err_caiplugin_unable_to_construct_url;
    public static String err_portalcaiurl_version_not_supported;
    public static String err_portalcaiurl_unable_to_construct_url;
    public static String err_portalcaiurl_home_portal_account_not_set;
    public static String err_portalcaiurl_can_not_update_home_portal_account;
    public static String err_compositeapplicationadapterserviceimpl_failed_to_load_catalog_from_url;
    public static String warn_compositeapplicationadapterserviceimpl_unable_to_clone_catalog;
    public static String warn_compositeapplicationadapterserviceimpl_no_handler_found;
    public static String warn_compositeapplicationadapterserviceimpl_exception_deregistering;
    public static String warn_compositeapplicationadapterserviceimpl_exception_removing;
    public static String warn_compositeapplicationadapterserviceimpl_failed_to_load_categories_from_url;
    public static String warn_compositeapplicationadapterserviceimpl_error_uninstalling;
    public static String warn_compositeapplicationadapterserviceimpl_ca_cannot_be_null;
    public static String warn_compositeapplicationadapterserviceimpl_url_invalid;
    public static String warn_compositeapplicationadapterserviceimpl_failed_to_notify_listener;
    public static String warn_urlmapcache_url_not_valid;
	public static String warn_urlmapcache_url_map_cache_failed;
    public static String err_loadapplicationsjob_load_app_job_failed;
    public static String err_loadmyclientapplications_failed_to_get_accounts_manager;
    public static String err_loadmyclientapplications_dont_know_how_to_connect_with_server;
    public static String err_loadmyclientapplications_authenticated_failed;
    public static String err_loadmyclientapplications_failed_to_connect_with_server;    
    public static String err_loadmyclientapplications_error_connecting_to_server;
    public static String err_loadmyclientapplications_cai_catalog_not_available;    
    public static String err_loadmyclientapplications_error_home_portal_account_error;
    public static String err_loadmyclientapplications_error_account_error;
    public static String warn_loadmyclientapplications_no_home_portal_account;
    public static String warn_loadmyclientapplications_no_category_found;
    public static String warn_loadmyclientapplications_no_applications_found;    
    public static String warn_applicationsyncservice_exception_synching;
    public static String warn_applicationsyncservice_unknown_sync_data_type;
    public static String warn_applicationsyncservice_sync_problem_isnt_ours;
    public static String warn_applicationsyncservice_problem_reading_persistant_files;
    public static String warn_applicationsyncservice_problem_writing_persistant_files;
    public static String warn_catalogsyncserviceimpl_sync_update_failed;
    public static String warn_catalogsyncserviceimpl_unknown_sync_data_type;
    public static String warn_catalogsyncservice_problem_reading_persistant_files;
    public static String warn_catalogsyncservice_problem_writing_persistant_files;
    public static String warn_catalogsyncservice_problem_registering_hierarchy;
    public static String str_caiplugin_failed_load_application_error;
    /**
     * Breaks the lowercase naming pattern, but keys are matched case-sensitively, so its bundle
     * key must keep this exact capitalization.
     */
    public static String CompositeApplicationAdapterServiceImpl_application_is_locked;
    public static String err_remoteapiavailabilityhelper_noserver;
    public static String err_remoteapiavailabilityhelper_badserver;
    public static String err_remoteapiavailabilityhelper_unexpected;
    public static String info_composite_app_updates_available;
    public static String warning_startupactions_badurl;
    public static String warning_no_local_url;
	public static String warning_could_not_uninstall_static;
	public static String warning_bad_uninstall_preference;
	public static String uninstalling_multiple_applications;
	public static String uninstalling_local_applications_job;
	public static String delete_application_job_name;
	public static String str_fileisuptodateexception_url_up_to_date;
	/**
	 * Adding a message means adding both a field here and a key of the same name to the bundle; a
	 * field with no key ends up holding an NLS missing-message text instead of null.
	 */
	public static String err_servicenotfoundexception_registered_server_not_found;

    
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
