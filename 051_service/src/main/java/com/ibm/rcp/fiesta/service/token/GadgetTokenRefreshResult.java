package com.ibm.rcp.fiesta.service.token;

import com.ibm.rcp.fiesta.service.FiestaServiceJsonObject;
import com.ibm.rcp.fiesta.service.osapi.OsApiError;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.shindig.common.uri.Uri;
import org.apache.shindig.gadgets.servlet.GadgetsHandlerApi;

/**
 * Result from a gadget token refresh
 * 
 */
public class GadgetTokenRefreshResult extends FiestaServiceJsonObject
        implements GadgetsHandlerApi.TokenResponse {
    /**
     * Module Id
     */
    public static final String MODULE_ID = "moduleId";
    /**
     * Module Token
     */
    public static final String TOKEN = "token";
    /**
     * TTL for Token
     */
    public static final String TOKEN_TTL = "tokenTTL";

    /**
     * Error json object
     */
    public static final String ERROR = "error";

    /**
     * Error object
     */
    private OsApiError error;

    /**
     * Token
     */
    private String token;

    /**
     * Seconds till token expires
     */
    private int tokenTtl;

    /**
     * module id
     */
    private long moduleId;

    /**
     * Token refresh result
     * 
     * @param jsonObject
     *            json of the result
     * @throws JSONException when the json is incorrectly parsed
     */
    public GadgetTokenRefreshResult(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        parseTokenRefreshResult();
    }

    /**
     * Parses the token refresh result. building error if problem
     * 
     * @throws JSONException problem parsing json
     */
    private void parseTokenRefreshResult() throws JSONException {
        JSONObject jsonObj;

        jsonObj = getJson();

        // An error entry stops parsing. Token, ttl and module id are left unread and keep their
        // defaults (null, 0, 0).
        if (jsonObj.has(ERROR)) {
            error = new OsApiError(jsonObj.getJSONObject(ERROR));
            return;
        }

        // Absent fields are not treated as errors. Token stays null and the numeric fields stay 0,
        // which cannot be told apart from a real 0.
        if (jsonObj.has(TOKEN)) {
            this.token = jsonObj.getString(TOKEN);
        }

        if (jsonObj.has(TOKEN_TTL)) {
            this.tokenTtl = jsonObj.getInt(TOKEN_TTL);
        }

        if (jsonObj.has(MODULE_ID)) {
            this.moduleId = jsonObj.getLong(MODULE_ID);
        }
    }

    /**
     * Gets the module id for the refresh
     * 
     * @return the module id
     */
    public Long getModuleId() {
        // The value is autoboxed, so this never returns null, even when moduleId was absent.
        return (moduleId);
    }

    /**
     * GEts the access token
     * 
     * @return the access token
     */
    public String getToken() {
        return (token);
    }

    /**
     * Gets the TTL of the token
     * 
     * @return seconds till the token expires
     */
    public Integer getTokenTTL() {
        // The value is autoboxed, so an absent TTL is returned as 0, not null.
        return (tokenTtl);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.TokenResponse#
     * getError()
     */
    public GadgetsHandlerApi.Error getError() {
        // Null unless the result carried an "error" entry.
        return (error);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.TokenResponse#
     * getExpireTimeMs()
     */
    public Long getExpireTimeMs() {
        // Always throws, and the same holds for getResponseTimeMs and getUrl below.
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.TokenResponse#
     * getResponseTimeMs()
     */
    public Long getResponseTimeMs() {
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.TokenResponse#getUrl
     * ()
     */
    public Uri getUrl() {
        throw new UnsupportedOperationException();
    }

}
