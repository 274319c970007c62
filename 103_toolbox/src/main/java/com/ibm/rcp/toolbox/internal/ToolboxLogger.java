/*
 * Holds one java.util.logging logger named after this package, with messages localized through a
 * resource bundle.
 */
package com.ibm.rcp.toolbox.internal;

import java.util.logging.Logger;

public class ToolboxLogger {
	
	private static final Logger _logger = Logger.getLogger(ToolboxLogger.class.getPackage().getName(), "com.ibm.rcp.toolbox.toolbox");

	private ToolboxLogger() {
	}

	public static final Logger get() {
		return _logger;
	}

}
