// Stand-in for the application server's extension helper SPI: hands out database helpers for data sources.
package com.ibm.ws.extensionhelper;

import com.ibm.ws.extensionhelper.exception.UnableToInitializeException;

import java.util.Map;

public interface ExtensionHelper {
	/**
	 * @param properties the helper settings, "dbhelper.jndi.name" naming the data source
	 * @return the database helper of the data source
	 */
	DatabaseHelper getDatabaseHelper(Map properties) throws UnableToInitializeException;
}
