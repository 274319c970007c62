package com.ibm.rcp.fiesta.service.token;

import com.ibm.rcp.fiesta.service.osapi.OsApiResponse;
import com.ibm.rcp.fiesta.service.osapi.OsApiResult;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;

/**
 * Response from a gadget refresh request
 * 
 */
public class GadgetRefreshResponse extends OsApiResponse {

    /**
     * Cached typed view of the result. It stays null until getOsApiResult is first called.
     */
    private TokenRefreshResult result;

    /**
     * The gadget refresh response
     * 
     * @param jsonArray
     *            the json array component of the response
     * @throws JSONException
     *             when there is a problem parsing the json
     */
    public GadgetRefreshResponse(JSONArray jsonArray) throws JSONException {
        super(jsonArray);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.rcp.fiesta.service.osapi.OsApiResponse#getOsApiResult()
     */
    public OsApiResult getOsApiResult() {
        // Built lazily on the first call and then reused. It wraps the parent's result json, which
        // is null when the response had no "result".
        if (result == null) {
            result = new TokenRefreshResult(getResult());
        }
        return result;
    }

}
