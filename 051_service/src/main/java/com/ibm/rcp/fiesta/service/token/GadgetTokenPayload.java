package com.ibm.rcp.fiesta.service.token;

import com.ibm.rcp.fiesta.service.osapi.OsApiPayload;

import org.apache.commons.json.JSONException;

/**
 * The gadget token payload. and example: 
 * <pre>
 * [{
 * "method":"gadgets.token", 
 * "params":{"ids":[&lt;gadget url&gt;], "container":"default", "fields":["token","moduleId","tokenTTL"]}, 
 * "id":"gadgets.token"}]
 * </pre>
 * 
 */
public class GadgetTokenPayload extends OsApiPayload {
	/**
	 * Token method
	 */
	private static final String METHOD = "gadgets.token";

	/**
	 * Creates a new token refresh payload
	 * @param params the params
     * @throws JSONException when there is a parsing error
	 */
	public GadgetTokenPayload(GadgetTokenParams params) throws JSONException {
		// The method name doubles as the request id, so the response id comes back as
		// "gadgets.token".
		super(METHOD, METHOD, params);
	}
}
