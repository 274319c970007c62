/*
 * Holds the telephony error and tray message texts as public static String fields of a single
 * message class. None of the fields has an initializer. The static block passes the bundle name
 * and this class to the inherited initializeMessages, so any text the fields carry comes from that
 * call. Java runs that block once, when the class is first initialized, and reading any of the
 * fields triggers it. Callers read a field directly, as AbstractDeviceNotifier does with
 * Errors.null_parameter, and pass the text into an exception.
 */
package com.ibm.collaboration.realtime.telephony.core.strings;

import com.ibm.collaboration.realtime.ui.RtcMessages;

public class Errors extends RtcMessages {
	/**
	 * The dotted name is handed unchanged to initializeMessages, and within this class it is read
	 * only by the static block.
	 */
	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.telephony.core.strings.errors";

	/**
	 * Being private and empty, the constructor stops any instance being made from outside, and
	 * every member here is static.
	 */
	private Errors(){
	}

	static {
		// Java runs static initializers in text order, and the fields below have no initializers,
		// so nothing later overwrites what this call may store in them. Adding an initializer such
		// as "= null" to one of them would run after this call and replace its value.
		initializeMessages(BUNDLE_NAME, Errors.class);
	}

	/**
	 * The fields are public and not final, so any code can reassign one, and every later reader in
	 * the same class loader then sees the new text.
	 */
	public static String cannot_replace_participant_list;
	public static String no_call_participants;
	public static String call_already_active;

	public static String object_not_serializable;

	public static String provider_not_found;
	public static String inactive_call;
	public static String invalid_address_uri;
	public static String unsupported_audio_type;

	/**
	 * AbstractDeviceNotifier wraps this text in an InvalidParameterException when a listener or
	 * event argument is null.
	 */
	public static String null_parameter;
	public static String invalid_parameter;

	public static String not_implemented;
	public static String readonly_list;
	public static String duplicate_listener;
	public static String unknown_call;

	public static String initialization_error;
	public static String invalid_provider_config;
	public static String invalid_service_type;

	public static String not_video_call;
	public static String video_settings_not_saved;
	public static String video_failed_to_initialize;

	public static String unsupported_capability;
	public static String unknown_participant;
	
	public static String unknown_service_error;
	public static String file_not_found;
	public static String file_io_error;

	public static String invalid_event_type;
	
	public static String invalid_event_call_id;

	public static String invalid_event_participant_id;
	
	public static String invalid_event_object_type;

	public static String service_unavailable;

	public static String invalid_type_in_list;
	
	public static String invalid_conference_callin_account;

	public static String moderator_only;

	public static String cannot_change_call_id;
	
	public static String unable_to_remove_participant_not_joined;

	public static String unavailable_with_colon;
	public static String unavailable;
	public static String  softphone_unavailable_incomplete_confguration;
	public static String  userconfig_unavailable_incomplete_confguration;
	
//sametime phone & cautus audio	
	public static String sametime_Computer_Softphone_Unavailable;

	public static String sametimePhoneFailedToInit;
	
	public static String sametime_phone_unavailable;
	public static String yourAlternateNumberWillBeUsed;

	public static String telephone_service_unavailable;
	public static String telephone_service_unavailable_msg;

	public static String insufficient_information;
	public static String please_enter_phone_name;
	
	public static String unique_name_required;
	public static String name_already_used_please_enter_phone_name;

	public static String  device_error;
	
	public static String telephone_number_not_found;

	
	//telephony openconnect client errors		
	public static String  provider_unable_initiate_call_sip;	
	public static String  provider_unable_initiate_call_h323;	
	public static String  provider_unable_initiate_call_telephony;	
	public static String  provider_unable_initiate_call_address;	
	
		
	public static String  error_dir_infor_not_received; 
	public static String  error_emailid_not_in_ldap;
	public static String  error_telephone_number_not_in_ldap;
	public static String  error_title_sip_registration_failure;
	public static String  error_message_sip_registration_failure;
	public static String  error_verify_sever_hostname_available;
	public static String  error_verify_security_cert_available;	
	public static String  error_in_call_verify_turn_server;
	public static String  error_in_call_verify_turn_settings;
	public static String  error_in_call_verify_turn_authentication_conf ;
	public static String  error_in_call_verify_ice_allocation;
	public static String  error_in_call_verify_turn_available;
	public static String  error_in_call_verify_turn_went_down;	
	public static String  error_in_call_verify_turn_token_expire;	
	public static String  error_in_call_verify_turn_token_generation;
	public static String  error_in_call_verify_turn_secretkeypath;
	public static String  error_in_call_verify_turn_shared_secret_file;
	public static String  error_verify_self_signed_cert_available;	
	
	public static String  error_message_network_event;
	public static String  error_title_citrix_failure;
	public static String  error_message_citrix_failure;
	
	//tray messages
	public static String label_invalid_microphone;
	/**
	 * The tray texts follow the same pattern as the rest: there is no lookup method here, so each
	 * is read by field name.
	 */
	public static String label_invalid_speaker;
	public static String label_invalid_camera;	
	public static String label_registration_failed_invalid_properties;
	public static String label_camera_not_supported;
	public static String label_speaker_microphone_not_working;
	public static String label_unable_to_start_video;
	public static String label_sip_call_failure;  
	public static String error_message_httpconnect_pac;	
	public static String error_message_httpconnect_timeout;	
}
