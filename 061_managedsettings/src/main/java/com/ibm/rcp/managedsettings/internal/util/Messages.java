/*
 * Holds the localized message templates used in log and error output across the managed settings
 * code. The static initializer has Eclipse NLS load the properties bundle named by BUNDLE_NAME and
 * assign each public static String field the value of the key with the same name, so a field and
 * its key must be renamed together. Templates are filled in with NLS.bind, as FileUtils and
 * SettingLocInfo do with a file path or node name.
 */
package com.ibm.rcp.managedsettings.internal.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Resolved as messages.properties in this package, plus any locale variants.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.managedsettings.internal.util.messages"; //$NON-NLS-1$

	public static String info_canceling_job;
	
	public static String info_update_started;
	public static String info_update_ended;
	public static String info_update_cancelled;
	
	public static String info_value_updated;
	
	public static String info_reconnected;
	
	public static String info_provider_no_update_needed;
	public static String info_provider_update_completed;
	public static String info_provider_update_no_changes;
	public static String info_provider_not_configured;
	public static String info_provider_unavailable;
	public static String info_provider_changed;
	public static String info_provider_requesting_update;
	
	public static String warning_provider_data_discarded;
	public static String warning_provider_duplicates;
	public static String warning_qualifier_in_multiple_settinggroups;
	
	public static String error_provider_bad_weight;
	public static String error_provider_bad_id;
	public static String error_unable_to_instantiate_provider;
	public static String error_getting_updates_from_provider;

	public static String error_setting_is_locked;
	public static String error_unsupported_operation;
	public static String error_updating_settings;

	public static String error_removing_settinggroup;
	
	public static String error_removing_qualifier;
	public static String error_instantiating_node;
	public static String error_reading_store;
	public static String error_writing_store;
	public static String error_slamming_value;
	public static String error_invalid_update_interval;
	public static String error_invalid_node_name;
	
	public static String warning_update_interupted;
	public static String error_in_listener;
	public static String warning_cant_read_state_file;
	public static String warning_cant_write_state_file;
	public static String warning_problem_parsing_date;
	
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
