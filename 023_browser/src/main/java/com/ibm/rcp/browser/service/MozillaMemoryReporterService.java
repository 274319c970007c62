package com.ibm.rcp.browser.service;

import java.util.HashMap;

/**
 * Reports the memory that the Mozilla browser engine uses.
 */
public interface MozillaMemoryReporterService {

	/**
	 * @return the engine's memory reports by category, then by path
	 */
	HashMap<String, HashMap<String, MozillaMemoryReporter>> collectMemoryInformation();

	/**
	 * @return the bytes the engine allocated explicitly
	 */
	long getExplicit();

	/**
	 * @return the resident bytes of the engine's process
	 */
	long getResident();
}
