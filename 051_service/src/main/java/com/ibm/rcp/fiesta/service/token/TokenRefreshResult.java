package com.ibm.rcp.fiesta.service.token;

import com.ibm.rcp.fiesta.service.osapi.OsApiResult;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * Result object from a token refresh request
 * 
 */
public class TokenRefreshResult extends OsApiResult {
    /**
     * Token refresh result
     * 
     * @param jsonObject
     *            the json object from the refresh response
     */
    public TokenRefreshResult(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Gets the gadget token refresh result
     * 
     * @param gadgetUrl
     *            the gadget url id to get the result for
     * @return the gadget token refresh result or null if it isn't found
     * @throws JSONException when there is a json parsing error
     */
    public GadgetTokenRefreshResult getGadgetTokenRefreshResult(String gadgetUrl) throws JSONException {
        JSONObject json;

        json = getJson();

        // Results are keyed by the exact gadget url sent in the request ids. A url that was not
        // requested, or differs in any character, yields null.
        if (json.has(gadgetUrl)) {
            // getJSONObject throws JSONException if the entry for this url is not an object.
            JSONObject gadgetJson = json.getJSONObject(gadgetUrl);
            return new GadgetTokenRefreshResult(gadgetJson);
        }

        return null;
    }
}
