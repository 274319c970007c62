package com.ibm.rcp.bizcard;

import java.util.logging.Level;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.ibm.rcp.bizcard.messages"; //$NON-NLS-1$

	// Initialise the messages
    static {
        // Initialise resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

	// Messages for external clients
	public static String str_client_common_feature_notimplemented;
	public static String str_generic_error;
	public static String str_invalid_configuration;
	
	//!~~ Resources strings for photo context menu
	public static String str_download_photo;
	public static String str_display_photo;
	
	//!~~ Resources strings for expanded viewer
	public static String str_bld_flr_office;
	public static String str_building_floor;
	public static String str_building_office;
	public static String str_floor_office;
	public static String str_building;
	public static String str_floor;
	public static String str_office;
	public static String str_local_reg_country;
	public static String str_local_country;
	public static String str_status_location;

	//!~~ Resources strings for viewer buttons
	public static String str_close;
	public static String str_expansion_arrow_down;
	public static String str_expansion_arrow_up;
	
	//!~~ Resources string for the content menu
	public static String str_right_click_context_menu;
	public static String str_right_click_context_menu_mac;
	public static String str_error_clearing_cache;
	public static String str_component_id;
	public static String str_open_bizcard;
	
	//!~~ Key binding
	public static String str_retrieve_data;
	
	//!~~ Generic error strings
	public static String str_content_providers_no_data;
	public static String str_connections_server_unavailable;
	public static String str_user_no_profile;
	public static String str_data_provider_no_data_for_user;
	
	//!~~ Jobs names progress
	public static String str_data_source_resolve_job;
	public static String str_data_source_content_job;
	public static String str_data_source_status_job;
	public static String str_data_source_job_starting;
	public static String str_data_source_job_completed;
	public static String str_data_source_job_canceled;
	public static String str_data_source_job_running;
	
    /**
     * Logs the image tag as unknown and returns it unchanged.
     * 
     * @param message
     *            The image tag
     * @return The image tag
     */    
    public static String getImageKey(String message, boolean isDefaultImage) {
		Activator.getLogger().log(Level.SEVERE, "err.unknownimagetag", message);
		return message;
	}
    
        
    
   }
