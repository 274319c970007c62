/*
 * Wraps a JSONObject for subclasses. A null argument is logged as a warning and replaced by a new
 * empty JSONObject, so getJson and toString never see a null.
 */
package com.ibm.rcp.fiesta.service;

import com.ibm.rcp.fiesta.service.internal.FiestaServicePlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONObject;

public abstract class FiestaServiceJsonObject {
	private JSONObject json;
	private Logger logger = FiestaServicePlugin.getLogger();

	public FiestaServiceJsonObject(JSONObject json) {
		if (json != null) {
			this.json = json;
		} else {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, "fiesta.service.json.object.null"); //$NON-NLS-1$
			}
			// Substituting an empty object keeps toString from throwing on a null wrapped value.
			this.json = new JSONObject();
		}
	}

	public JSONObject getJson() {
		return json;
	}
	
	@Override
	public String toString() {
		return json.toString();
	}
}
