/*
 * Holds localized log and warning texts as public static string fields, which the Eclipse NLS
 * mechanism fills in when the class is first loaded. Each field name is also a key in the
 * logmessages properties bundle, so other code reads a text such as LogMessages.ConfigRequest_5
 * directly or passes it with arguments to NLS.bind.
 */
package com.ibm.collaboration.realtime.telephony.tcspi.strings;

import org.eclipse.osgi.util.NLS;

public final class LogMessages extends NLS {
	/**
	 * Base name that NLS resolves to the properties files in this package; renaming it or the
	 * files breaks the lookup for every field below.
	 */
	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.telephony.tcspi.strings.logmessages"; //$NON-NLS-1$

	/**
	 * Each field name must match a bundle key exactly, so adding a message means adding both the
	 * field and the key.
	 */
	public static String ConfigRequest_0;
	public static String ConfigRequest_1;
	public static String ConfigRequest_2;
	public static String ConfigRequest_3;
	public static String ConfigRequest_4;
	public static String ConfigRequest_5;
	public static String ConfigRequest_6;
	public static String ConfigRequest_8;
	public static String ConfigRequest_10;
	public static String Call_30;
	public static String Call_31;
	public static String Call_32;
	public static String Call_33;
	public static String Call_37;
	public static String Call_40;
	public static String Call_41;
	public static String Call_42;
	public static String Call_46;
	public static String Call_50;
	public static String Call_52;
	public static String Call_53;
	public static String Call_55;
	public static String Call_65;
	public static String TCSPICallServiceProvider_16;
	public static String TCSPICallServiceProvider_19;
	public static String TCSPICallServiceProvider_20;
	public static String PlacesConferenceController_32;
	public static String TCSPICallServiceProvider_0;
	public static String TCSPICallServiceProvider_1;
	public static String tcspiServiceAvailable;
	public static String tcspiSipServiceAvailable;
	public static String AServiceProviderId;
	public static String ignoringUnknownEventType;
	public static String missing_resource_file;
	public static String cannot_include_legacy_client;
	public static String cannot_invite_offline_client;
	public static String cannot_invite_client_without_voip;
	public static String cannot_invite_diff_community_client;
	public static String cannot_invite_client_bad_state;
	public static String cannot_invite_client_call_not_ready;
	public static String place_create_failed;
	public static String non_string_custom_property;
	public static String warn_cannot_associate_call_not_ready;
	public static String warn_cannot_set_property_call_not_ready;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, LogMessages.class);
	}

	/**
	 * Private, so the class is used only through its static fields.
	 */
	private LogMessages() {
	}
}
