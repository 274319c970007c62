package com.ibm.rcp.fiesta.service.osapi;

import com.google.common.base.Objects;
import com.ibm.rcp.fiesta.service.FiestaServiceJsonObject;

import org.apache.commons.json.JSONObject;

/**
 * OpenSocial JSON-RPC result object from a response
 * 
 */
public class OsApiResult extends FiestaServiceJsonObject {
    /**
     * The json result object from a response
     * 
     * @param jsonObject
     *            the json object
     */
    public OsApiResult(JSONObject jsonObject) {
        super(jsonObject);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        JSONObject json = getJson();
        if (obj instanceof OsApiResult) {
            JSONObject retrievedJson = ((OsApiResult) obj).getJson();

            // Equality is by serialised text, so it depends on the key order that toString
            // produces.
            if (json != null && retrievedJson != null) {
                return json.toString().equals(
                        retrievedJson.toString());
            }

            // With null json, the two are equal only when the other json is null too.
            return (json == retrievedJson);
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Hashes the same serialised text that equals compares.
        return getJson() == null ? 0 : Objects.hashCode(getJson().toString());
    }
}
