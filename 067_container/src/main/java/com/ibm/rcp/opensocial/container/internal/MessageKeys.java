/*
 * Holds the container's localized message texts as static strings, filled from the container
 * resource bundle when the class first loads. The same bundle backs ContainerPlugin's logger, and
 * classes such as MetadataCache pass these strings to the logger as messages.
 */
package com.ibm.rcp.opensocial.container.internal;

import org.eclipse.osgi.util.NLS;

/**
 * NLS Messages.
 */
public class MessageKeys extends NLS {

    /**
     * Matches ContainerPlugin's RESOURCE_BUNDLE, so the logger and these fields read one set of
     * texts.
     */
    private static final String BUNDLE_NAME = "com.ibm.rcp.opensocial.container.internal.container"; //$NON-NLS-1$

    /**
     * Each field is public, static and non-final so NLS can assign it by reflection; a field name
     * must match a key in the bundle exactly.
     */
    public static String CONTAINER_RENDER_PARAMS_WARNING;

    public static String CONTAINER_EE_RENDER_WARNING;

    public static String CONTAINER_VIEW_PARAMS_WARNING;

    public static String CONTAINER_OPEN_VIEWS_TAB_ERROR;
    public static String CONTAINER_OPEN_VIEWS_DIALOG_ERROR;

    public static String BROWSER_ERROR_STRING;

    public static String LOAD_CONTAINER_JOB_RESOURCE_STRING;

    public static String CONTAINER_JSON_ERROR;

    public static String ST_SESSION_RESOURCE_STRING;

    public static String ST_UI_RESOURCE_STRING;

    public static String ST_REFRESH_RESOURCE_STRING;

    public static String CONTAINER_NAVIGATE_CALLBACK_WARNING;

    public static String CONTAINER_EE_DATAMODEL_URLS;

    public static String CONTAINER_OPENVIEWS_EE_ERROR;

    public static String CONTAINER_OPENVIEWS_OPEN_GADGET_ERROR;

    public static String CONTAINER_PRELOAD_WARNING;

    public static String CONTAINER_PRELOAD_BAD_METADATA;

    public static String CONTAINER_NAVIGATE_GADGET_WARNING;

    public static String CONTAINER_JSONSELECTION_WARNING;

    public static String CONTAINER_SELECTIONUTL_WARNING;

    public static String CONTAINER_ACTIONS_SIDEBAR_ERROR;

    public static String CONTAINER_ACTIONS_PREFERENCE_ERROR;

    public static String CONTAINER_ACTIONS_SELECTION_LOOKUP;

    public static String CONTAINER_OPEN_VIEWS_DIALOG_LOCATION_ERROR;

    public static String CONTAINER_NAVIGATE_CALLBACK_ARG_LENGTH;

    public static String CONTAINER_PARSE_PREF_BOOLEAN;
    public static String CONTAINER_PARSE_PREF_LIST;
    public static String CONTAINER_PARSE_PREF_INTEGER;

    public static String CONTAINER_OPEN_VIEWS_DIALOG_INFO;
    public static String CONTAINER_ADD_RPC_HANDLER;

    public static String SLIDEOUT_WINDOW_JOB;
    public static String SLIDEOUT_WINDOW_CLOSE_JOB;
    public static String CONTAINER_OPEN_SLIDEOUT_TIMEOUT;
    public static String REMOTE_SERVER_NOT_CONFIGURED_RENDER_FAILED;
    public static String SELECTION_NOTES_NAME_LOOKUP;

    public static String START_FIESTA_JOB;

    public static String CONTAINER_METADATA_CACHE_PUT;
    public static String CONTAINER_METADATA_CACHE_RESPONSE;
    public static String CONTAINER_CONTRUCTING_METADATA_WARNING;
    public static String CONTAINER_CONFIG_JSON_WARNING;

    public static String GADGET_NOT_TRUSTED;
    public static String SSL_CERT_NOT_TRUSTED;

    static {
        // Runs once at class load, before any field is read, assigning each field the bundle value
        // whose key equals its name.
        NLS.initializeMessages(BUNDLE_NAME, MessageKeys.class);
    }

    /**
     * Private so the class is used only through its static fields.
     */
    private MessageKeys() {
    }
}
