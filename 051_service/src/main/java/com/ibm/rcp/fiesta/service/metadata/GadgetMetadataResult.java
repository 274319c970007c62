/*
 * Turns one gadget's metadata JSON object into typed fields when the object is built, and exposes
 * them through Shindig's GadgetsHandlerApi.MetadataResponse getters. The constructor passes the
 * JSON to the superclass, then parseMetadataResult reads it back through getJson. If the object
 * has an "error" key, only the error is filled and every other field stays null. The map getters
 * return empty maps for absent sections, while the module prefs, scalar and set getters return
 * null. equals compares only errors when this object holds one, and otherwise compares the parsed
 * fields one by one.
 */
package com.ibm.rcp.fiesta.service.metadata;

import com.google.common.base.Objects;
import com.ibm.rcp.fiesta.service.FiestaServiceJsonObject;
import com.ibm.rcp.fiesta.service.internal.FiestaServicePlugin;
import com.ibm.rcp.fiesta.service.osapi.OsApiError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.shindig.common.uri.Uri;
import org.apache.shindig.gadgets.servlet.GadgetsHandlerApi;

/**
 * Simple implementation of @see GadgetsHandlerApi.MetadataResponse. There is very little logic in this class to
 * manipulate the data it contains. The data here is parsed directly from a JSON object so exceptions thrown
 * during the parsing will be thrown from the constructor for this Object.
 */
@SuppressWarnings("nls")
public class GadgetMetadataResult extends FiestaServiceJsonObject implements GadgetsHandlerApi.MetadataResponse{
    /**
     * Key names of properties in the metadata JSON object.
     */
    public static final String MODULE_PREFS = "modulePrefs";
    public static final String IFRAMEURLS = "iframeUrls";
    public static final String ERROR = "error";
    public static final String EXPIRE_TIME_MS = "expireTimeMs";
    public static final String RESPONSE_TIME_MS = "responseTimeMs";
    public static final String USER_PREFS = "userPrefs";
    public static final String VIEWS = "views";
    public static final String NEEDS_TOKEN_REFRESH = "needsTokenRefresh";
    public static final String RPC_SERVICE_IDS = "rpcServiceIds";
    public static final String TOKEN_TTL = "tokenTTL";

    /**
     * Stays null when the modulePrefs key is absent or when the JSON carries an error.
     */
    private GadgetModulePrefs modulePrefs;
    /**
     * Null until parseIFrameUrls runs; getIframeUrls hides that by returning an empty map.
     */
    private Map<String, String> iFrameUrls;
    private Map<String, GadgetsHandlerApi.UserPref> userPrefs;
    private Set<String> rpcServiceIds;
    /**
     * Boxed so that a missing property stays null instead of reading as zero.
     */
    private Long expireTimeMs;
    private Integer tokenTtl;
    private Long responseTimeMs;
    /**
     * A non-null value makes hasError true and means none of the other fields were parsed.
     */
    private GadgetsHandlerApi.Error error;
    private Logger logger = FiestaServicePlugin.getLogger();
	/** A Map containing all of possible gadget views. **/
	private Map<String, GadgetsHandlerApi.View> views = null;


    /**
     * Constructor. Provides a way to construct the object from JSON.
     * An exception will be thrown by this constructor if there are any errors in parsing.
     * @param json A JSON Object whose contents are to be parsed into this Object
     */
    public GadgetMetadataResult(JSONObject json) throws JSONException{
        // Must run first, because parseMetadataResult reads the JSON back through getJson.
        super(json);

        parseMetadataResult();
    }

    private void parseMetadataResult() throws JSONException {
        final JSONObject json = this.getJson();

        // The error branch and the field branch exclude each other, so a response with both an
        // error and other properties yields only the error.
        if (json.has(ERROR)) {
            // If the error message in the JSON is a string instead of JSON
            // Then convert it so OsApi error will be able to parse it
            final Object errorObj = json.get(ERROR);
            // Starts empty so that an error value that is neither a string nor an object, such as
            // a number, still produces an OsApiError, built from an empty object.
            JSONObject errorObjJson = new JSONObject();
            if(errorObj instanceof String) {
                // A string error such as "not found" becomes {"message": "not found"}, the shape
                // OsApiError parses.
                errorObjJson.put("message", (String)errorObj);
            } else if(errorObj instanceof JSONObject) {
                errorObjJson	= json.getJSONObject(ERROR);
            } else {
                logger.logp(Level.FINE, GadgetMetadataResult.class.getName(), "parseMetadataResult", "Error property in metadata is neither a JSON object or String: " + errorObj.toString());
            }
            // Reached in all three cases above, so error is always non-null after this branch.
            error = new OsApiError(errorObjJson);
        } else {
            // Each optional section is parsed only if its key exists; a missing key is logged at
            // FINEST and leaves the field null.
            if (json.has(MODULE_PREFS))
                modulePrefs = new GadgetModulePrefs(json.getJSONObject(MODULE_PREFS));
            else if (logger.isLoggable(Level.FINEST))
                logger.log(Level.FINEST, "The modulePrefs property does not exist");

            if (json.has(IFRAMEURLS))
                parseIFrameUrls(json.getJSONObject(IFRAMEURLS));
            else if (logger.isLoggable(Level.FINEST))
                logger.log(Level.FINEST, "The iframeUrl property does not exists");

            if (json.has(USER_PREFS))
            	parseUserPrefs(json.getJSONObject(USER_PREFS));
            else if (logger.isLoggable(Level.FINEST))
                logger.log(Level.FINEST, "The userPrefs object does not exist");

            if (json.has(VIEWS))
            	parseViews(json.getJSONObject(VIEWS));
            else if (logger.isLoggable(Level.FINEST))
                logger.log(Level.FINEST, "The views object does not exist");

            if (json.has(RPC_SERVICE_IDS))
            	parseRpcServiceIds(json.getJSONArray(RPC_SERVICE_IDS));
            else if (logger.isLoggable(Level.FINEST))
                logger.log(Level.FINEST, "The RPC service IDs array does not exist");

            // A missing expireTimeMs, tokenTTL or responseTimeMs key leaves the field null; the
            // getters then return null.
            if (json.has(EXPIRE_TIME_MS))
                expireTimeMs = json.getLong(EXPIRE_TIME_MS);
            else
                logger.logp(Level.FINEST, GadgetMetadataResult.class.getName(), "parseMetadataResult", "The expire time does not exist");

            if (json.has(TOKEN_TTL))
                tokenTtl = json.getInt(TOKEN_TTL);
            else
                logger.logp(Level.FINEST, GadgetMetadataResult.class.getName(), "parseMetadataResult", "The token ttl does not exist");

            if (json.has(RESPONSE_TIME_MS))
                responseTimeMs = json.getLong(RESPONSE_TIME_MS);
            else
            	logger.logp(Level.FINEST, GadgetMetadataResult.class.getName(), "parseMetadataResult", "The response time does not exist");
        }

    }

    /**
     * Copies each key and its string value into a new map; for example {"canvas": "/ifr?v=1"}
     * gives canvas mapped to /ifr?v=1.
     */
    private void parseIFrameUrls(JSONObject iFrameUrlObj) throws JSONException {
        iFrameUrls = new HashMap<String, String>();

        // The keys iterator is raw, so each key is cast to String.
        for (Iterator keys = iFrameUrlObj.keys(); keys.hasNext();) {
            final String key = (String)keys.next();
            iFrameUrls.put(key, iFrameUrlObj.getString(key));
        }
    }

    /**
     * A HashSet drops duplicates and order: ["a", "b", "a"] gives the set {a, b}.
     */
    private void parseRpcServiceIds(JSONArray array) throws JSONException {
        rpcServiceIds = new HashSet<String>();

        for (int i = 0; i < array.length(); i++) {
        final String id = array.getString(i);
        rpcServiceIds.add(id);
        }
    }

    /**
     * Builds a local map and assigns the field only after the loop, so the field is never left
     * partly filled if a JSONException escapes.
     */
    private void parseUserPrefs(JSONObject userPrefsObj) throws JSONException {
        final Iterator iterator = userPrefsObj.keys();
        final Map<String, GadgetsHandlerApi.UserPref> userPrefs = new HashMap<String, GadgetsHandlerApi.UserPref>(userPrefsObj.length());

        while (iterator.hasNext()) {
            final String key   = iterator.next().toString();
            final Object value = userPrefsObj.get(key);

            // Entries whose value is not a JSON object are skipped with a warning instead of
            // failing the whole parse.
            if (value instanceof JSONObject)
                userPrefs.put(key, new GadgetUserPref(key, (JSONObject)value));
            else if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, FiestaServicePlugin.getDefault()
                                                             .getResourceString("fiesta.service.metadata.prefs")); //$NON-NLS-1$
        }

        this.userPrefs = userPrefs;
    }

    /**
     * Same pattern as parseUserPrefs: non-object entries are skipped, and the field is assigned
     * only once the loop completes.
     */
    private void parseViews(JSONObject viewsObj) throws JSONException {
        final Iterator iterator = viewsObj.keys();
        final Map<String, GadgetsHandlerApi.View> views = new HashMap<String, GadgetsHandlerApi.View>(viewsObj.length());

        while (iterator.hasNext()) {
            final String key   = iterator.next().toString();
            final Object value = viewsObj.get(key);

            if (value instanceof JSONObject)
            	views.put(key, new GadgetView(key, (JSONObject)value));
            else if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, FiestaServicePlugin.getDefault()
                                                             .getResourceString("fiesta.service.metadata.views")); //$NON-NLS-1$
        }

        this.views = views;
    }

    @Override
	public boolean equals(Object o) {
        // Any other type, including null, is unequal.
        if (o instanceof GadgetMetadataResult) {

            final GadgetMetadataResult metadata = (GadgetMetadataResult)o;

            // Only this object's error decides the branch; when it has none, the field comparison
            // below runs even if the other object carries an error.
            if(hasError()) {
                return error.equals(metadata.getError());
            }

            // Uses the non-short-circuit & operator, so every comparison runs. The ternaries treat
            // two nulls as equal. The map comparisons go through the getters, so an absent section
            // on one side equals an empty section on the other.
            return this.getIframeUrls().equals(metadata.getIframeUrls()) &
                   ( (this.modulePrefs != null) ? this.modulePrefs.equals(metadata.getModulePrefs()) : this.modulePrefs == metadata.getModulePrefs() ) &
                   ( (this.expireTimeMs != null) ? this.expireTimeMs.equals(metadata.getExpireTimeMs()) : this.expireTimeMs == metadata.getExpireTimeMs()) &
                   ( (this.responseTimeMs != null) ? this.responseTimeMs.equals(metadata.getResponseTimeMs()) : this.responseTimeMs == metadata.getResponseTimeMs()) &
                   ( (this.rpcServiceIds != null) ? this.rpcServiceIds.equals(metadata.getRpcServiceIds()) : this.rpcServiceIds == metadata.getRpcServiceIds()) &
                   ( (this.tokenTtl != null) ? this.tokenTtl.equals(metadata.getTokenTTL()) : this.tokenTtl == metadata.getTokenTTL()) &
                   this.getUserPrefs().equals(metadata.getUserPrefs()) &
                   this.getViews().equals(metadata.getViews());

        } else {
            return false;
        }
    }

    @Override
	public int hashCode() {
        // Combines the raw fields with Guava's Objects.hashCode; error is not part of the hash.
        return Objects.hashCode(this.modulePrefs, this.iFrameUrls, this.expireTimeMs, this.responseTimeMs, this.rpcServiceIds, this.tokenTtl, this.userPrefs, this.views);
    }

    /**
     * @see org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.MetadataResponse#getIframeUrls()
     */
    public Map<String, String> getIframeUrls() {
        // The empty map is created anew on each call, so entries added to it are not kept.
        if (iFrameUrls != null)
            return iFrameUrls;
        else
            return new HashMap<String, String>();
    }

    /**
     * @see org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.MetadataResponse#getModulePrefs()
     */
    public GadgetsHandlerApi.ModulePrefs getModulePrefs() {
        // Null when modulePrefs was absent or the JSON carried an error.
        return this.modulePrefs;
    }

    /**
     * @see org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.MetadataResponse#getError()
     */
    public GadgetsHandlerApi.Error getError() {
        return error;
    }

    /**
     * @return true if the metadata contained an error.
     */
    public boolean hasError() {
        // True exactly when parseMetadataResult took the error branch.
        if(error != null) {
            return true;
        }
        else {
            return false;
        }
    }


    /**
     * @see org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.MetadataResponse#getChecksum()
     * @return Always null; checksums are not supported.
     */
    public String getChecksum() {
        return null;
    }

	/**
	 * @see org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.MetadataResponse#getNeedsTokenRefresh()
	 * @return Always false.
	 */
    public Boolean getNeedsTokenRefresh() {
        return false;
    }

    /**
     * @see org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.MetadataResponse#getUserPrefs()
     * @return A map containing the gadget's user preferences 
     */
    public Map<String, GadgetsHandlerApi.UserPref> getUserPrefs() {
        // Same fallback as getIframeUrls: a new empty map on each call while the section is
        // absent.
        if(userPrefs != null) {
            return userPrefs;
        } else {
            return new HashMap<String, GadgetsHandlerApi.UserPref>(0);
        }
    }

    /**
     * @see org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.MetadataResponse#getViews()
     * @return A map containing the gadget's views 
     */
    public Map<String, GadgetsHandlerApi.View> getViews() {
        // Returns a new empty map on each call when the views section was absent or an error was
        // present.
        if(views != null) {
        	return views;
        } else {
        	return new HashMap<String, GadgetsHandlerApi.View>(0);
        }
    }

    /**
     * @see org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.MetadataResponse#getExpireTimeMs()
     * @return The time at which this metadata has expired. If this is not set the method may return null. 
     */
    public Long getExpireTimeMs() {
        // Null when the expireTimeMs key was absent or the JSON carried an error.
        return this.expireTimeMs;
    }

    /**
     * @see org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.MetadataResponse#getResponseTimeMs()
     * @return The time at which this metadata was generated. 
     */
    public Long getResponseTimeMs() {
        return this.responseTimeMs;
    }

    /**
     * @see org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.MetadataResponse#getUrl()
     * @return Always null. 
     */
    public Uri getUrl() {
        return null;
    }

    /**
     * @see org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.MetadataResponse#getRpcServiceIds()
     * @return The RPC service IDs, or null if not present. 
     */
    public Set<String> getRpcServiceIds() {
        // Unlike the map getters, this returns null rather than an empty set when the
        // rpcServiceIds key was absent.
        return this.rpcServiceIds;
    }

    /**
	 * @see org.apache.shindig.gadgets.servlet.GadgetsHandlerApi.MetadataResponse#getTokenTTL()
	 * @return The token time to live.
	 */
    public Integer getTokenTTL() {
        // Null when the tokenTTL key was absent or the JSON carried an error.
        return this.tokenTtl;
    }
}
