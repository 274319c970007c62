package com.ibm.rcp.fiesta.service.osapi;

import com.google.common.base.Objects;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * OpenSocial JSON-RPC payload. A payload looks like:
 * <pre>
 *  [{
    "method": "gadgets.token",
    "id": "gadgets.token",
    "params":
    {
    	"ids": [&lt;gadget url&gt;], 
    	"container": "default", 
    	"fields": ["token","moduleId","tokenTTL"]
    	}
}
]
 * </pre>
 */
public class OsApiPayload {
    /**
     * Const method
     */
    public static final String METHOD = "method";
    /**
     * Const id
     */
    public static final String ID = "id";
    /**
     * Const params
     */
    public static final String PARAMS = "params";
    /**
     * The method
     */
    private String method;
    /**
     * The id
     */
    private String id;
    /**
     * The params
     */
    private OsApiParams params;
    /**
     * The actual payload
     */
    private JSONArray payload;

    /**
     * OpenSocial JSON-RPC payload
     * 
     * @param method
     *            the method
     * @param id
     *            the id
     * @param params
     *            the params
     * @throws JSONException
     *             when the json parsing encounters an error
     */
    public OsApiPayload(String method, String id, OsApiParams params) throws JSONException {
        this.method = method;
        this.id = id;
        this.params = params;
        // The payload array is built once, here, so method, id and params must be assigned before
        // this call.
        createJson();
    }

    /**
     * Creates the json
     * 
     * @throws JSONException
     *             when the json parsing encounters an error
     */
    private void createJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Null fields are left out of the object entirely rather than written as null entries.
        if (method != null) {
            jsonObject.put(METHOD, getMethod());
        }
        if (id != null) {
            jsonObject.put(ID, getId());
        }
        if (params != null) {
            jsonObject.put(PARAMS, params.getJsonParams());
        }
        // The single call object is wrapped in a one-element array, matching the batch form shown
        // in the class example.
        payload = new JSONArray();
        payload.put(jsonObject);
    }

    /**
     * Gets the method
     * 
     * @return the method
     */
    public String getMethod() {
        return method;
    }

    /**
     * Gets the parameters
     * 
     * @return the parameters
     */
    public OsApiParams getParams() {
        return params;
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
     * Gets the payload in JSON form
     * 
     * @return the json representation of the payload
     */
    public JSONArray getPayloadJson() {
        return payload;
    }

    @Override
    public String toString() {
        // Produces the one-element array, e.g.
        // [{"method":"gadgets.token","id":"gadgets.token","params":{...}}]. This is the text that
        // gets posted.
        return payload.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (obj instanceof OsApiPayload) {
            OsApiPayload incoming = (OsApiPayload) obj;
            // Only id and params take part in equality and hashing, so payloads that differ just
            // in method compare equal. Params are compared with their own equals, which the shown
            // params classes do not override.
            return (this.id != null ? this.id.equals(incoming
                    .getId()) : this.id == incoming.getId())
                    & (this.params != null ? this.params
                            .equals(incoming.getParams())
                            : this.params == incoming.getParams());
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return Objects.hashCode(this.id, this.params);
    }
}
