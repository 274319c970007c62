/*
 * Holds the localized strings for the catalog UI. When the class is first initialized, the static
 * block calls NLS.initializeMessages, which gives each public static String field the bundle entry
 * whose key equals the field's name. Callers read the fields directly, and strings with
 * placeholders are filled in with NLS.bind, as the lock and publish handlers do.
 */
package com.ibm.rcp.portal.catalog.ui.internal;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS lets initializeMessages assign these fields by reflection, so renaming a field
 * without renaming its key in the bundle breaks the lookup for that string.
 */
public class Messages extends NLS {
	
  /**
   * NLS derives the properties file and its locale variants from this base name, resolved in this
   * package.
   */
  private static final String BUNDLE_NAME = "com.ibm.rcp.portal.catalog.ui.internal.messages"; //$NON-NLS-1$

  /**
   * Column header labels for the catalog table.
   */
  public static String ColumnNameName;

  public static String ColumnNameOwner;

  public static String ColumnNameModified;

  public static String ColumnNameSourceURL;

  public static String ColumnNameInstalled;
  
  public static String ColumnNameLocked;

  /**
   * Texts shown when a catalog view has nothing to list or is still loading.
   */
  public static String NoContentsMessageapplication;

  public static String NoContentsMessage2;

  public static String LoadingMessage;

  /**
   * Labels and tooltips for the catalog actions, kept as Text and ToolTip pairs.
   */
  public static String NewActionText;

  public static String NewActionToolTip;

  public static String RunActionText;
  
  public static String RunActionToolTip;
  
  public static String DeleteActionText;

  public static String DeleteActionToolTip;
  
  /**
   * The portal-site lock, unlock, publish, update and edit entries follow the same Text and
   * ToolTip pairing.
   */
  public static String LockPortalSiteApplicationText;
  
  public static String LockPortalSiteApplicationToolTip;
  
  public static String UnlockPortalSiteApplicationToolTip;
  
  public static String UnlockPortalSiteApplicationText;
  
  public static String PublishPortalSiteApplicationText;
  
  public static String PublishPortalSiteApplicationToolTip;
  
  public static String UpdatePortalSiteApplicationText;
  
  public static String UpdatePortalSiteApplicationToolTip;
  
  public static String EditPortalSiteApplicationText;
  
  public static String EditPortalSiteApplicationToolTip;
  
  public static String OpenReportText;

  public static String ReloadActionText;

  public static String OpenReportTitle;

  public static String OpenReportFailedMessage;

  public static String SourceURLHTTP;
  
  public static String SourceURLPortalSite;

  public static String SourceURLLocal;

  public static String SourceURLNSF;

  public static String SourceURLBundle;

  /**
   * Values shown in the installed column.
   */
  public static String InstalledYes;

  public static String InstalledYesRestartForUpdate;

  public static String InstalledNoRestartRequired;

  public static String AddAccountChangeListener;

  public static String DeleteCdoDialogTitle;

  public static String ERR_DeleteRightsDialogTitle;

  public static String ERR_DeleteRights;

  public static String ERR_DeleteRights2;
  
  public static String RunRemoteDialogTitle;
  
  public static String RunRemoteMessage3;
  
  public static String Navigator_categories_allCatalogs;

  public static String Navigator_categories_myCatalogs;

  public static String Navigator_categories_publicCatalogs;

  public static String err_catalog_update_title;

  public static String err_openApplication_illegalarg_exception;

  public static String err_compositeApp_exception;

  public static String err_exception;
  
  public static String info_no_apps_in_category;
	
  public static String err_host_exception;

  public static String err_connection_exception;
	
  public static String err_catalog_update;

  public static String info_category_notlocated;

  /**
   * The publish handler returns this when the chosen account has no server property.
   */
  public static String err_invalid_URL;

  public static String str_connection_error;

  public static String err_server_authentication;

  public static String err_serverURL_construct;

  public static String err_offline_exception;

  public static String info_account_changed;

  public static String DeleteCdoDialogContent_1;

  public static String DeleteCdoDialogContent_multi;

  public static String str_search_label;

  public static String str_search_tooltip;

  public static String str_search_title;

  public static String UnInstallActionText;

  public static String UnInstallActionToolTip;

  public static  String UnInstallCdoDialogTitle;
  
  public static String UninstallCdoDialogContent_1;
 
  public static String UninstallCdoDialogContent_multi;
  
  public static String ERR_UninstallRightsDialogTitle;
  
  public static String ERR_UninstallRights2;
  
  public static String ERR_UninstallRights3;
  
  public static String str_update_message;

  public static String searchActionToolTip;
  
  public static String str_catalogview_remoteapi_statusbar_checking;
  
  public static String str_catalogview_remoteapi_statusbar_available;
  
  public static String str_catalogview_remoteapi_statusbar_unavailable;
  
  public static String str_refresh;
  
  public static String SortByActionText;
  
  public static String SortbyActionToolTip;

  public static String info_URL_retry;
  
  /**
   * Job names, one for each of the delete, lock, unlock, publish, update and edit operations.
   */
  public static String DeleteJobName;

  public static String LockJobName;
  
  public static String UnlockJobName;
  
  public static String PublishJobName;
  
  public static String UpdateJobName;
  
  public static String EditJobName;
  
  public static String warn_platform_offline;

  public static String err_publish_portal;
  
  public static String msg_publishing_app;
  
  public static String msg_create_new_composite_application;

  public static String msg_local_file_description;

  public static String msg_create_new_resource;

  public static String msg_path;

  public static String msg_browse;

  public static String msg_new_app_dir_chooser;

  public static String msg_new_app_dir_title;

  public static String msg_file_name_text;

  public static String err_must_specify_file_name;

  public static String msg_new_app_launchCAE;

  public static String msg_main_page_description;

  public static String msg_portal_page_description;

  public static String msg_available_portal_accts;

  public static String msg_account_name_hdr;

  public static String msg_portal_site_url_hdr;
  
  public static String err_portal_publish_title;

  /**
   * The lock and publish handlers use this unbound as the status message when RemoteServiceFactory
   * returns no service.
   */
  public static String err_null_remote_service;

  /**
   * The lock handler binds this with the application GUID as its only argument, so any placeholder
   * in it is {0}.
   */
  public static String err_lock_failed;

  public static String err_unlock_failed;

  public static String err_load_application_failure;

  public static String err_retrieving_ca_entry;

  public static String err_update_failed;

  public static String err_account_null;

  public static String err_appid_not_set;

  /**
   * The publish handler binds this with the account name, both when the name is empty and when no
   * account has that name.
   */
  public static String err_account_not_found;

  /**
   * The publish handler returns this when no GUID can be read from the application file.
   */
  public static String err_invalid_guid;
  
  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }
}
