package com.ibm.workplace.noteswc.ee;

import java.util.Locale;

import org.eclipse.core.runtime.Platform;

/**
 * Whether the e-mail browser renders the embedded experiences of a mail: they need the program's
 * OpenSocial container, and are rendered from web (http or https) addresses only.
 */
public class EEEnablement {

	private static final String CONTAINER_BUNDLE = "com.ibm.rcp.opensocial.container"; //$NON-NLS-1$

	public static boolean isEEDisabled() {
		return Platform.getBundle(CONTAINER_BUNDLE) == null;
	}

	/** Whether an embedded experience of the URL (or gadget URL) can be rendered. */
	public static boolean isEnabled(String url) {
		if (url == null || isEEDisabled()) {
			return false;
		}
		String lower = url.trim().toLowerCase(Locale.ENGLISH);
		return lower.startsWith("http://") || lower.startsWith("https://"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
