/*
 * Holds the localized user texts of the telephony core as public static String fields. The static
 * initializer passes the bundle name and this class to the inherited initializeMessages, so it
 * runs once, when the class is first loaded.
 */
package com.ibm.collaboration.realtime.telephony.core.strings;

import com.ibm.collaboration.realtime.ui.RtcMessages;

/**
 * Holder for localized user texts of the telephony core.
 */
public class Messages extends RtcMessages {
	/**
	 * Base name of the resource bundle handed to initializeMessages, not a file path.
	 */
	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.telephony.core.strings.messages"; //$NON-NLS-1$

	/**
	 * Private so the class is never instantiated; code only reads its static fields.
	 */
	private Messages() {
	}

	static {
		initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String alternate_num;
	public static String citrix_confirmation_message;
	public static String citrix_confirmation_title;
	public static String citrix_continue;
	public static String citrix_continue_as_unoptimize_button;
	public static String citrix_exit_message;
	public static String citrix_mediaengine_mismatch;
	public static String citrix_multiple_instance_warning;
	public static String computer;
	public static String computer_as_phone;
	public static String computer_audio_video;
	public static String default_conference_document_title;
	public static String passcode_num;
	public static String toll_free_num;
	public static String toll_num;
}
