package com.ibm.rcp.propertybroker.internal;

/**
 * Holds message keys, not message text.
 */
public class ERRORS {
    // NLS key for an invalid map error
    static final String ERROR_INVALID_MAP = "str.propertybroker.core.invalidmap.error";
}
