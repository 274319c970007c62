package com.ibm.rcp.fiesta.service.token;

import com.ibm.rcp.fiesta.service.osapi.OsApiParams;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * The parameters sent for a request to get the token for the given gadget.
 * ids: gadget url example: {"ids":[&lt;gadget url&gt;],
 * "container":"default", "fields":["token","moduleId","tokenTTL"]}
 * 
 */
public class GadgetTokenParams extends OsApiParams {
    /**
     * array of gadget urls
     */
    private String[] gadgetUrls;

    /**
     * token params
     */
    private JSONObject params;

    /**
     * Gets the token parameters
     * 
     * @param gadgetUrls
     *            array of gadget urls to request tokens for
     * @throws JSONException
     */
    public GadgetTokenParams(String[] gadgetUrls) throws JSONException {
        // Urls must be set before createJson reads them. The params object is built only once,
        // here.
        this.gadgetUrls = gadgetUrls;
        params = createJson();
    }

    /**
     * Creates the json parameter object
     * @return the json object param
     * @throws JSONException when there is a json parsing error
     */
    private JSONObject createJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Each requested url becomes a key in the result object, which TokenRefreshResult looks up
        // by that same url.
        json.put("ids", gadgetUrls);

        json.put("container", "default");

        // These names match the keys GadgetTokenRefreshResult reads. Dropping one leaves that
        // value at its default.
        String[] values = { "token", "moduleId", "tokenTTL" };
        JSONArray jsonArray = new JSONArray(values);

        json.put("fields", jsonArray);
        return json;
    }

    @Override
    public JSONObject getJsonParams() {
        return params;
    }

}
