/*
 * Holds localized captions for navigator actions; when the class loads, NLS fills each public
 * static String field from the properties bundle named below.
 */
package com.ibm.rcp.portal.app.ui.internal.navigators.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rcp.portal.app.ui.internal.navigators.actions.messages"; //$NON-NLS-1$

	public static String perspectiveID_caption;

	public static String OutputName_caption;

	public static String InputName_caption;

	static Class messagesClass;

	static {
		if (messagesClass == null)
			try {
				messagesClass = Class.forName("com.ibm.rcp.portal.app.ui.internal.navigators.actions.Messages"); //$NON-NLS-1$
			} catch (ClassNotFoundException error) {
				// Rethrown as an Error because a static initializer cannot throw the checked
				// ClassNotFoundException.
				throw new NoClassDefFoundError(error.getMessage());
			}
		NLS.initializeMessages(BUNDLE_NAME, messagesClass);
	}

	private Messages() {
	}
}
