/*
 * Shares one java.util.logging Logger named after the package, whose messages are keys in the
 * package's provider resource bundle.
 */
package com.ibm.rcp.toolbox.prov.provider;

import java.util.logging.Logger;

public class ProvLogger {
	private static final String PKG = ProvLogger.class.getPackage().getName();

	private static final String ResBundle = PKG + ".provider";

	private static final Logger _logger = Logger.getLogger(PKG, ResBundle);

	private ProvLogger() {}

	public static final Logger get() {
		return _logger;
	}

}
