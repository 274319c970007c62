package com.ibm.rcp.fiesta.service.osapi;

import com.google.common.base.Objects;
import com.ibm.rcp.fiesta.service.FiestaServiceJsonObject;
import com.ibm.rcp.fiesta.service.internal.FiestaServicePlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.shindig.gadgets.servlet.GadgetsHandlerApi;

/**
 * OpenSocial JSON error object
 * {"message": "String", "code":number}
 * 
 */
public class OsApiError extends FiestaServiceJsonObject implements GadgetsHandlerApi.Error {

    /**
     * Error message
     */
    public static final String MESSAGE = "message";
    /**
     * Error code
     */
    public static final String CODE = "code";

    /**
     * Error message
     */
    private String message;
    /**
     * Error code
     */
    private int code;

    /**
     * logger
     */
    private Logger logger = FiestaServicePlugin.getLogger();

    /**
     * OpenSocial error object
     * 
     * @param jsonObject
     *            error object
     * @throws JSONException
     *             when the json object is incorrectly parsed
     */
    public OsApiError(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        // Code is set to -1 before parsing so that -1 marks a missing "code" entry. Parsing may
        // then overwrite it.
        code = -1;
        parseErrorJson();
    }

    /**
     * Parses the error json
     * 
     * @throws JSONException
     *             when the json object is incorrectly parsed
     */
    private void parseErrorJson() throws JSONException {
        JSONObject json = getJson();

        // A missing message only logs a warning. The message then stays null and construction
        // still succeeds.
        if (json.has(MESSAGE)) {
            message = json.getString(MESSAGE);
        } else {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING,
                        "fiesta.service.osapi.message");
            }
        }

        // A missing code also only warns, and the -1 default is kept.
        if (json.has(CODE)) {
            code = json.getInt(CODE);
        } else {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING,
                        "fiesta.service.osapi.code");
            }
        }
    }

    /**
     * Gets the message
     * 
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Gets the code
     * 
     * @return the code
     */
    public int getCode() {
        return code;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (obj instanceof OsApiError) {
            OsApiError error = (OsApiError) obj;
            // Two errors are equal when their messages match (both null counts as a match) and
            // their codes are equal. The wrapped json itself is not compared.
            return (this.message != null ? this.message.equals(error
                    .getMessage()) : this.message == error.getMessage())
                    & (this.code == error.getCode());
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal errors hash alike.
        return Objects.hashCode(this.message, this.code);
    }
}
