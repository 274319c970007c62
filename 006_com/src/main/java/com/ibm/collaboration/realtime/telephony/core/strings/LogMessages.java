package com.ibm.collaboration.realtime.telephony.core.strings;

import com.ibm.collaboration.realtime.ui.RtcMessages;

/**
 * Holder for the log texts of the telephony core.
 */
public class LogMessages extends RtcMessages {
	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.telephony.core.strings.logmessages"; //$NON-NLS-1$

	private LogMessages() {
	}

	static {
		initializeMessages(BUNDLE_NAME, LogMessages.class);
	}

	public static String warn_telephone_number_service_problem;
}
