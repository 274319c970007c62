/*
 * Config source loaded with the global properties when it is constructed.
 */
package com.ibm.workplace.util.global;

import com.ibm.workplace.util.PropertiesConfigSource;
import com.ibm.workplace.util.exception.ConfigurationException;
import com.ibm.workplace.util.exception.ResourceNotFoundException;

/**
 *   This is a ConfigSource that initializes with the global properties.
 *   See GlobalResources
 */
public class GlobalConfigSource extends PropertiesConfigSource{

    public GlobalConfigSource() {
        try {
            // Must run inside the constructor so the source is ready for use.
            setProperties(GlobalResources.getProperties());
        }
        catch (ResourceNotFoundException ex) {
            // Turns the checked lookup failure into an unchecked configuration error that names
            // the missing file.
            throw new ConfigurationException("Missing global configuration file: " + "workplace.properties");
        }
    }
}
