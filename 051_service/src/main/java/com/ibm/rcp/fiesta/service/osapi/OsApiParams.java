package com.ibm.rcp.fiesta.service.osapi;

import org.apache.commons.json.JSONObject;

/**
 * Wrapper class for the params object in an OpenSocial JSON-RPC request. An
 * example params request is
 * "params": {"ids": [&lt;gadget url&gt;], "container": "default", "fields": ["token","moduleId","tokenTTL"]}
 * 
 */
public abstract class OsApiParams {
    /**
     * Gets the actual json parameters
     * @return the json object, possibly null
     */
    public abstract JSONObject getJsonParams();
    
    @Override
    public String toString() {
        JSONObject json;
        
        json = getJsonParams();
        // When the subclass supplies no json, this falls back to the default Object string instead
        // of printing "null".
        if (json != null) {
            return json.toString();
        }
        
        return super.toString();
    }
}
