package com.ibm.workplace.util;

import com.ibm.workplace.util.exception.ResourceNotFoundException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Properties read from a configuration file: the file named by an environment variable (or
 * system property) of that name when set, else the file of that name in a class-path package.
 */
public class ConfigProperties extends Properties {
    private static final long serialVersionUID = 1L;

    /**
     * @param cfgPackage class-path folder of the file, for example "/com/ibm/workplace/util/global"
     * @param propFile name of the file
     * @param pathVariable environment variable or system property holding the path of a file to
     *            read instead
     * @throws ResourceNotFoundException if the file is not found or cannot be read
     */
    public ConfigProperties(String cfgPackage, String propFile, String pathVariable) throws ResourceNotFoundException {
        String path = System.getProperty(pathVariable);
        if (path == null)
            path = System.getenv(pathVariable);
        try {
            InputStream in = path != null ? new FileInputStream(path) : ConfigProperties.class.getResourceAsStream(cfgPackage + "/" + propFile); //$NON-NLS-1$
            if (in == null)
                throw new ResourceNotFoundException(cfgPackage + "/" + propFile); //$NON-NLS-1$
            try {
                load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new ResourceNotFoundException(path != null ? path : propFile, e);
        }
    }
}
