package com.ibm.spamguru;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Interface defining machinery to load learning
 * and classification filters from properties directories, and for
 * standardizing their properties.
 *
 */
public interface FilterLoader
{ String FILTER_PROPERTY_FILENAME = "filter.properties";
    String PROPERTYNAME_CLASSNAME = "filter.classname";
    String PROPERTYNAME_CLASSPATH = "filter.classpath";
    String PROPERTYNAME_LOCATION = "filter.location";
    /**
     * The loader always sets this to the canonical filter directory path, replacing any value from
     * the file.
     */
    String PROPERTYNAME_CONFIGDIRECTORY_FULL = "filter.configdirectory.full";
    /**
     * Names the root directory that holds the filters/ subdirectory.
     */
    String PROPERTYNAME_PROPERTYSGFILTERROOTDIR = "com.ibm.spamguru.FilterRootDirectory";
    /**
     * The loader stores the PropertySource object itself under this key, so the Properties holds a
     * non-String value.
     */
    String PROPERTYNAME_CONTEXTPROPERTYSOURCE = "com.ibm.spamguru.ContextPropertySource";
    /**
     * Holds either PROPERTYVAL_FILTERMODE_LEARNSERVER or PROPERTYVAL_FILTERMODE_CLASSIFIERSERVER.
     */
    String PROPERTYNAME_FILTERMODE = "filter.filtermode";
    String PROPERTYVAL_FILTERMODE_LEARNSERVER = "learningserver";
    String PROPERTYVAL_FILTERMODE_CLASSIFIERSERVER = "classifierserver";
    /**
     * Resolved relative to the filter root; each filter type is a directory inside it.
     */
    String fnSGFilters = "filters/";

	/**
	 * Attempts to load a classifier or other filter, loading its properties
	 * from the filter's directory within the filters subdirectory of the
	 * filter root directory.
	 *
     * @param type the filter type, naming the filter's directory
	 * @param filtermode the filter mode to set in the filter's properties, or null
	 * @param incrementalerr the output stream for errors
	 *
	 * @return an instance of the object referencing the filter, unless the loading process fails
	 *         in which case an object describing the failure is given.  The loaded object has
	 *         the properties from the filter config file applied to it
	 *
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	Object loadByName(String type, String filtermode, PrintStream incrementalerr) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException;
}
