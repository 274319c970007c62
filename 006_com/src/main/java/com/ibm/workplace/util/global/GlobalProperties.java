package com.ibm.workplace.util.global;

import com.ibm.workplace.util.ConfigProperties;
import com.ibm.workplace.util.exception.ResourceNotFoundException;

/**
 * Property values used for the whole product.
 * <p>
 * These property values are known to everyone.
 */
public class GlobalProperties extends ConfigProperties {

    /**
     * GlobalConfigSource repeats this file name in its error message, so keep the two in step.
     */
    private static final String PROP_FILE = "workplace.properties";
    private static final String CFG_PACKAGE = "/com/ibm/workplace/util/global";

    private static final String WORKPLACE_PROPS = "WORKPLACE_PROPS";

    /**
     * Throws ResourceNotFoundException, which GlobalConfigSource turns into a
     * ConfigurationException.
     */
    public GlobalProperties() throws ResourceNotFoundException {
        super(CFG_PACKAGE, PROP_FILE, WORKPLACE_PROPS);
    }
}
