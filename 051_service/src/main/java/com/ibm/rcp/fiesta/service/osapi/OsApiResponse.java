package com.ibm.rcp.fiesta.service.osapi;

import com.google.common.base.Objects;
import com.ibm.rcp.fiesta.service.FiestaServiceJsonArray;
import com.ibm.rcp.fiesta.service.internal.FiestaServicePlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * A top-level OpenSocial JSON-RPC response
 * 
 */
public class OsApiResponse extends FiestaServiceJsonArray {

	/**
	 * The id
	 */
	public static final String ID = "id";
	/**
	 * The result
	 */
	public static final String RESULT = "result";

	/**
	 * OSAPI response id
	 */
	private String id;
	/**
	 * Result from OS REST api
	 */
	private JSONObject resultJson;
	/**
	 * OpenSocial result object
	 */
	private OsApiResult osApiResult;
	/**
	 * logger
	 */
	private Logger logger = FiestaServicePlugin.getLogger();

	/**
	 * Top-level OpenSocial JSON-RPC response
	 * 
	 * @param jsonArray
	 *            the json array from the response
	 * @throws JSONException
	 *             when the json array is incorrectly parsed
	 */
	public OsApiResponse(JSONArray jsonArray) throws JSONException {
		super(jsonArray);
		// Parsing runs in the constructor. A malformed "result" throws JSONException before the
		// object exists, while missing parts only log.
		parseResponse();
	}

	/**
	 * Parses the response
	 * 
	 * @throws JSONException
	 *             when the json array is incorrectly parsed
	 */
	private void parseResponse() throws JSONException {
		JSONArray json = getJson();

		// Only the first array element is read, and any further entries are ignored.
		if (json.length() > 0) {
			Object obj = json.get(0);

			if (obj instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) obj;

				if (jsonObject.has(ID)) {
					this.id = jsonObject.getString(ID);
				} else {
					if (logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING, FiestaServicePlugin.getDefault().getResourceString("fiesta.service.osapi.response.id"));
					}
				}

				if (jsonObject.has(RESULT)) {
					// getJSONObject throws JSONException when "result" is present but is not an
					// object, which aborts construction.
					resultJson = jsonObject.getJSONObject(RESULT);
					// The raw result json is kept as well so subclasses can build their own result
					// type from it through getResult.
					osApiResult = new OsApiResult(resultJson);

				} else {
					if (logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING, FiestaServicePlugin.getDefault().getResourceString("fiesta.service.osapi.response.result"));
					}
				}
			} else {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, FiestaServicePlugin.getDefault().getResourceString("fiesta.service.osapi.response.json"));
				}
			}
		} else {
			// For an empty array, id, resultJson and osApiResult all stay null, and callers must
			// cope with that.
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, FiestaServicePlugin.getDefault().getResourceString("fiesta.service.osapi.response.array"));
			}
		}

	}

	/**
	 * Gets the id
	 * 
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Gets the result json object
	 * 
	 * @return the result json object
	 */
	protected JSONObject getResult() {
		return resultJson;
	}

	/**
	 * Gets the OpenSocial result object
	 * 
	 * @return the result object
	 */
	public OsApiResult getOsApiResult() {
		return osApiResult;
	}

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (obj instanceof OsApiResponse) {
            OsApiResponse response = (OsApiResponse) obj;
            // Equality covers the id and the result wrapper, and OsApiResult compares by
            // serialised json text.
            return (this.id != null ? this.id.equals(response
                    .getId()) : this.id == response.getId())
                    & (this.osApiResult != null ? this.osApiResult
                            .equals(response.osApiResult)
                            : this.osApiResult == response.osApiResult);
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return Objects.hashCode(this.id, this.osApiResult);
    }

}
