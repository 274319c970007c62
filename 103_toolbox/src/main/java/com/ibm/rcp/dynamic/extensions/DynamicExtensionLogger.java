package com.ibm.rcp.dynamic.extensions;

import java.util.logging.Logger;

/**
 * Logger of the dynamic extension registry; its messages are keys of messages.properties.
 */
public class DynamicExtensionLogger {

	private static final Logger _logger = Logger.getLogger(DynamicExtensionLogger.class.getPackage().getName(), "com.ibm.rcp.dynamic.extensions.messages"); //$NON-NLS-1$

	private DynamicExtensionLogger() {
	}

	public static final Logger get() {
		return _logger;
	}
}
