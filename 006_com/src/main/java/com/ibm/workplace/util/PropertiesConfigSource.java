package com.ibm.workplace.util;

import java.util.Properties;

/**
 * A source of configuration values backed by properties.
 */
public class PropertiesConfigSource {

    private Properties _properties = new Properties();

    protected void setProperties(Properties properties) {
        _properties = properties;
    }

    /**
     * @return the value of the key, or null.
     */
    public String getProperty(String key) {
        return _properties.getProperty(key);
    }
}
