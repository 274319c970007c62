package com.ibm.rcp.fiesta.service;

import com.ibm.rcp.fiesta.service.internal.FiestaServicePlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONArray;

/**
 * Base for wrappers around a JSONArray. A null input is replaced by an empty array, so getJson and
 * toString never see null.
 */
public abstract class FiestaServiceJsonArray {
	private JSONArray json;
	private Logger logger = FiestaServicePlugin.getLogger();

	/**
	 * @param json
	 *            the wrapped array; an empty array is used when <code>null</code>
	 */
	public FiestaServiceJsonArray(JSONArray json) {
		if (json != null) {
			this.json = json;
		} else {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, "fiesta.service.json.array.null"); //$NON-NLS-1$
			}
			this.json = new JSONArray();
		}
	}

	/**
	 * @return the underlying {@link JSONArray}
	 */
	public JSONArray getJson() {
		return json;
	}
	
	@Override
	public String toString() {
		return json.toString();
	}

}
