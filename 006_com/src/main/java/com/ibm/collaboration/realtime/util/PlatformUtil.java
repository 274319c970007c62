package com.ibm.collaboration.realtime.util;

import org.eclipse.core.runtime.Platform;

/**
 * What the realtime client runs with: telephony installed, or standalone rather than inside the
 * mail client.
 */
public final class PlatformUtil {

	private static final String TELEPHONY_BUNDLE = "com.ibm.collaboration.realtime.telephony.core"; //$NON-NLS-1$
	private static final String MAIL_CLIENT_BUNDLE = "com.ibm.notes.client"; //$NON-NLS-1$

	private PlatformUtil() {
	}

	/** Whether the telephony feature is installed. */
	public static boolean isSutInstalled() {
		return Platform.getBundle(TELEPHONY_BUNDLE) != null;
	}

	/** Whether telephony can be used: it is installed and its bundle has not been stopped or uninstalled. */
	public static boolean isSutEnabled() {
		org.osgi.framework.Bundle bundle = Platform.getBundle(TELEPHONY_BUNDLE);
		return bundle != null && (bundle.getState() & (org.osgi.framework.Bundle.RESOLVED | org.osgi.framework.Bundle.STARTING | org.osgi.framework.Bundle.ACTIVE)) != 0;
	}

	/** Whether the realtime client runs on its own, not inside the mail client. */
	public static boolean isStandalone() {
		return Platform.getBundle(MAIL_CLIENT_BUNDLE) == null;
	}
}
