package com.ibm.collaboration.realtime.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Base of the realtime client's string classes: a subclass declares public static String fields
 * and fills them from its properties bundle with initializeMessages.
 */
public class RtcMessages extends NLS {

	protected RtcMessages() {
	}
}
