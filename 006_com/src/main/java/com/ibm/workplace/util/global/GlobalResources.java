package com.ibm.workplace.util.global;

import com.ibm.workplace.util.exception.ResourceNotFoundException;

import java.util.Properties;

/**
 * The product-wide properties (workplace.properties), read once on first use.
 */
public class GlobalResources {

    private static GlobalProperties _properties = null;

    private GlobalResources() {
    }

    /**
     * @return the global properties.
     * @throws ResourceNotFoundException if the properties file is not found.
     */
    public static synchronized Properties getProperties() throws ResourceNotFoundException {
        if (_properties == null)
            _properties = new GlobalProperties();
        return _properties;
    }

    /**
     * @return the value of the global property, or null if it is not set or the properties file
     *         is not found.
     */
    public static String getProperty(String key) {
        try {
            return getProperties().getProperty(key);
        } catch (ResourceNotFoundException e) {
            return null;
        }
    }
}
