package com.ibm.rcp.installhandler.util;

import com.ibm.rcp.installhandler.InstallHandlerMessages;
import com.ibm.rcp.installhandler.handler.RCPInstallHandler;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.update.configuration.IInstallConfiguration;
import org.eclipse.update.core.SiteManager;

/**
 * Property utility class.
 */
public final class PropertyUtils
{
    // The max number of nested property macros that can be expanded.
    // This is used to avoid infinite recursion since properties can contain
    // other properties and may refer to each other in loops
    private static final int MAX_PROPERTY_NAME_RECURSION_DEPTH = 1000;
    // The beginning of the property expansion syntax in the passed value
    private static final String BEGIN_PROPERTY_EXPANSION_DELIMITER = "${"; 
    // The end of the property expansion syntax in the passed value
    private static final String END_PROPERTY_EXPANSION_DELIMITER = "}"; 
    
    // The fully qualified name of this class.  Used for logging.
    private static final String CLASS_NAME =
        PropertyUtils.class.getName();
	// The package name of this class.  This is used as the logging namespace.
    private static final String PKG_NAME = PropertyUtils.class.getPackage().getName();
    // The logger for the above namespace.
    private static Logger LOGGER = Logger.getLogger(
    		PKG_NAME);
    
    /**
	 * Returns the resolved value of the passed propName, which contains encoded property values
	 *  of the properties in the enclosingProperties set.
	 * @param propName
	 * @param enclosingProperties
	 * @param stopAtFirstResolution true means the special macros rcp.home, rcp.data,
	 *      workspace.location and plugin.dir are resolved too
	 */
	public static final String getResolvedProperty(String propName, Properties enclosingProperties, boolean stopAtFirstResolution){
	    // Same as the four-argument form with useJarDirs false.
	    return getResolvedProperty(propName, enclosingProperties, stopAtFirstResolution, false);
    }

    /**
	 * Returns the resolved value of the passed propName, which contains encoded property values
	 *  of the properties in the enclosingProperties set.
	 * @param propName
	 * @param enclosingProperties
	 * @param stopAtFirstResolution true means the special macros rcp.home, rcp.data,
	 *      workspace.location and plugin.dir are resolved too
	 * @param useJarDirs true means that plugin.dir should resolve to plugin.jardir instead. If jardir is not
	 *      defined, plugin.dir is returned.
	 */
	public static final String getResolvedProperty(String propName, Properties enclosingProperties, boolean stopAtFirstResolution, boolean useJarDirs){
		// propName is a key into enclosingProperties, not a value to expand. Its stored value is
		// looked up first, and then the macros in that value are expanded. A parse failure is
		// logged and returned as null, so callers cannot tell it apart from a missing property.
		LOGGER.entering(CLASS_NAME, "getResolvedProperty", propName);
    	// Try and resolve the property
		String value = null;
    	try{
        	value = resolvePropertyNames(propName, 0, enclosingProperties, stopAtFirstResolution, useJarDirs);
    	} catch (ParseException e){
    		// The value could not be parsed, so null is returned
  	        LOGGER.logp(Level.SEVERE, CLASS_NAME, "getResolvedProperty", InstallHandlerMessages.PropertyUtils_ErrorParsingProperty, e);
    	}
    	LOGGER.exiting(CLASS_NAME, "getResolvedProperty", value);
    	return value;
    }

    /**
     * Returns the value of the named property with any encoded property values (called macros)
     *  resolved from the enclosing properties.
     *
     * If an expansion value is not found, the macro is removed from the value.
     *
     * @param propName the name of the property to resolve
     * @param recursionDepth Counter used to remember how deeply we've recursed
     * @param enclosingProperties properties used to resolve macro expansion value
     * @throws ParseException if there is an error parsing the value
     * @return The resolved value, or <code>null</code> if the property is not found
     */
	public final static String resolvePropertyNames(String propName, int recursionDepth,
        Map enclosingProperties, boolean stopAtFirstResolution) throws ParseException {
	     return resolvePropertyNames(propName, recursionDepth, enclosingProperties, stopAtFirstResolution, false);
    }
    /**
     * Returns the value of the named property with any encoded property values (called macros)
     *  resolved from the enclosing properties.
     *
     * If an expansion value is not found, the macro is removed from the value.
     *
     * @param propName the name of the property to resolve
     * @param recursionDepth Counter used to remember how deeply we've recursed
     * @param enclosingProperties properties used to resolve macro expansion value
     * @param useJarDirs true means that plugin.dir should resolve to plugin.jardir instead. If jardir is not
     *      defined, plugin.dir is returned.
     * @throws ParseException if there is an error parsing the value
     * @return The resolved value, or <code>null</code> if the property is not found
     */
    public static String resolvePropertyNames(String propName, int recursionDepth,
            Map enclosingProperties, boolean stopAtFirstResolution, boolean useJarDirs) throws ParseException {
    	
    	// We don't want to resolve certain properties: these are special macros that will
    	//  be resolved later, so they are returned still encoded
    	if (!stopAtFirstResolution && (propName.equals("rcp.home") || propName.equals("rcp.data") || propName.equals("workspace.location"))){
    		// These macros come back in their ${name} form even when absent from the map, because
    		// this check runs before the depth and key checks.
    		StringBuffer returnBuffer = new StringBuffer();
    		returnBuffer.append(BEGIN_PROPERTY_EXPANSION_DELIMITER);
    		returnBuffer.append(propName);
    		returnBuffer.append(END_PROPERTY_EXPANSION_DELIMITER);
    		return returnBuffer.toString();
    	}

    	// plugin.dir refers to the shared plugins location in this case
    	if (!stopAtFirstResolution && propName.equals("plugin.dir")){
    		// With stopAtFirstResolution false, plugin.dir is looked up under plugin.dir.shared
    		// instead.
    		propName = "plugin.dir.shared";
    	}    	

    	try {
	    	// The limit counts nested lookups, not distinct names. A cycle such as a=${b}, b=${a}
	    	// reaches depth 1000 and comes back as null. The macro is then dropped, or the whole
	    	// value becomes null.
	    	if (recursionDepth >= MAX_PROPERTY_NAME_RECURSION_DEPTH)
	    		return null;
	        // A name absent from the map gives null, and the caller then drops the macro.
	        if (!enclosingProperties.containsKey(propName)){
	            return null;
	        }
	        
	        // Use the plugin.jardir.<id> property in place of plugin.dir.<id> when it is defined
	        if (useJarDirs){
	            // Example: plugin.dir.com.x becomes plugin.jardir.com.x if that key exists. The
	            // original plugin.dir.<id> key must still exist, since it is checked above.
	            // "plugin.dir." may appear anywhere in the name; only its first occurrence is
	            // replaced.
	            int startML = propName.indexOf("plugin.dir.");
	            if (startML >= 0){
	                String newPropName = propName.substring(0, startML) + "plugin.jardir." + propName.substring(startML+"plugin.dir.".length());
	                if (enclosingProperties.containsKey(newPropName)){
	                	propName = newPropName;
	                }
	            }
	        }
	        // Get the property expansion value
	        String expansionValue = (String)enclosingProperties.get(propName);
	
	        // Special case for plugin.dir.shared which can be empty
	        if (propName.equals("plugin.dir.shared") && expansionValue.equals(""))
	        {
	        	// An empty plugin.dir.shared falls back to the shared plugins folder from
	        	// RCPInstallHandler. If that lookup fails, the error becomes a ParseException
	        	// whose offset is the recursion depth.
	        	try
	        	{
	        		expansionValue = RCPInstallHandler.getSharedPluginsDirectoryAlt();
	        	}
	        	catch (CoreException e)
	        	{
	        		throw new ParseException(
	        				"plugin.dir.shared is empty " + //$NON-NLS-1$
	                        expansionValue, recursionDepth);	        		
	        	}
	        }	        
	        // Resolve nested properties
	        return resolvePropertyValue(expansionValue, recursionDepth, enclosingProperties, stopAtFirstResolution, useJarDirs);
    	} catch (NullPointerException npe){
    		// A null name, or a null value, which a Map other than Properties can hold, ends here.
    		// It is logged and treated as unresolved rather than failing the caller.
    		LOGGER.logp(Level.SEVERE, CLASS_NAME, "resolvePropertyNames", InstallHandlerMessages.PropertyUtils_ErrorParsingProperty, npe);
    		return null;
    	}
    }

    /**
     * Resolves any encoded property values (called macros) in the passed string.
     * 
     * Any property names referenced in the property value within curly braces are expanded using
     *  the enclosing properties.
     *
     * If an expansion value is not found, the macro is removed from the value.
     *
     * @param propValue value that has ${value} encoded
     * @param enclosingProperties properties used to resolve macro expansion value
     * @throws ParseException if there is an error parsing the value
     * @return The passed in value with any encoded property values expanded
     */
	public static String resolvePropertyValue(String propValue, int recursionDepth,
        Map enclosingProperties, boolean stopAtFirstResolution) throws ParseException {
	    return resolvePropertyValue(propValue, recursionDepth, enclosingProperties, stopAtFirstResolution, false);
    }
	
    /**
     * Resolves any encoded property values (called macros) in the passed string.
     * 
     * Any property names referenced in the property value within curly braces are expanded using
     *  the enclosing properties.
     *
     * If an expansion value is not found, the macro is removed from the value.
     *
     * @param propValue value that has ${value} encoded
     * @param enclosingProperties properties used to resolve macro expansion value
     * @param useJarDirs true means that plugin.dir should resolve to plugin.jardir instead. If jardir is not
     *      defined, plugin.dir is returned.
     * @throws ParseException if there is an error parsing the value
     * @return The passed in value with any encoded property values expanded
     */
    public static String resolvePropertyValue(String propValue,
            int recursionDepth, Map enclosingProperties,
            boolean stopAtFirstResolution, boolean useJarDirs) throws ParseException {
        // Scans left to right for "${". Each search starts just after the last "${" found, or at
        // the end of its substitution when that is shorter. A macro
        // that resolves to itself, such as ${rcp.home} kept encoded, is therefore not matched
        // again, and the loop ends.
        int lastMatchIndex = 0; // Start search at beginning of string
        int beginIndex;
        // Loop while there is a property name to resolve
        while (propValue != null
                && (beginIndex = propValue.indexOf(BEGIN_PROPERTY_EXPANSION_DELIMITER, lastMatchIndex)) != -1)
        {
            String propName = null; // property name to parse
            // Update the lastMatchIndex
            lastMatchIndex = beginIndex + BEGIN_PROPERTY_EXPANSION_DELIMITER.length();
            
            // Now check for a trailing delimiter
            int endIndex = propValue.indexOf(END_PROPERTY_EXPANSION_DELIMITER, lastMatchIndex);
            // A "${" with no later "}" is left in the value as literal text.
            if (endIndex != -1)
            {
                // Get the property to parse
                try{
                    // The name runs to the first "}", so a nested macro such as ${a${b}} is looked
                    // up under the literal name "a${b".
                    propName = propValue.substring(lastMatchIndex, endIndex);
                } catch (IndexOutOfBoundsException ex){
                    throw new ParseException("Invalid property name expansion syntax parsing propValue=" + propValue, recursionDepth);
                }
                
                // Check length
                if (propName.length() > 0)
                {
                    // Resolution is recursive, so the substituted value already has its own macros
                    // expanded.
                    String oldPropValue = propValue;
                    // Now that we have the property name, try and resolve it 
                    String sValue = resolvePropertyNames(propName, recursionDepth+1, enclosingProperties, stopAtFirstResolution, useJarDirs);
                    // Set the string prior to our resolved property
                    String sStart = oldPropValue.substring(0, beginIndex);
                    // Set the string after our resolved property
                    String sEnd = oldPropValue.substring(endIndex + END_PROPERTY_EXPANSION_DELIMITER.length());
                    // Example: with x undefined, "-data ${x}/ws" becomes "-data /ws", and "${x}"
                    // on its own returns null.
                    if (sValue != null){
                        propValue = sStart + sValue + sEnd;
                        lastMatchIndex = Math.min(lastMatchIndex, beginIndex + sValue.length());
                    } else {
                        // The property couldn't be resolved: if the macro was the whole
                        //  value, return null, otherwise drop the macro from the value
                        if (sStart.length() == 0 && sEnd.length() == 0) {
                            return sValue;
                        } else {
                            propValue = sStart + sEnd;
                            lastMatchIndex = beginIndex;
                        }
                    }
                } else {
                    // "${}" is rejected with an exception rather than dropped.
                    throw new ParseException("Property name expansion is empty", recursionDepth);
                }
            }
        }

        LOGGER.logp(Level.FINEST, CLASS_NAME, "resolvePropertyValue", "propValue = " + propValue);
        
        return propValue;
    }


    /**
     * Merges a List of Maps into a single Map.
     * 
     * If the input Maps are of the type that can hold their own keys and values, then a Map of the same
     * type will be returned.  Otherwise, a Properties instance will be output.
     * 
     * @param maps A List of Maps to be merged.  Each element in the List must be of type <code>Map</code>.
     * @return A single Map.
     */
    public static final Map mergeMaps(List maps){
    	return
    		mergeMaps(
    			(Map[])
    				maps.toArray(
    					new Map[maps.size()]));
    }
    
    /**
     * Merges an array of Maps into a single Map.
     * 
     * If the input Maps are of the type that can hold their own keys and values, then a Map of the same
     * type will be returned.  Otherwise, a Properties instance will be output.
     * 
     * @param maps An array of Maps to be merged.  Each element in the array must be of type <code>Map</code>.
     * @return A single Map, or <code>null</code> if the array is empty.
     */
    public static final Map mergeMaps(Map[] maps){
    	// Later maps overwrite earlier ones for the same key. Values are placed by reference, not
    	// copied. Example: {a=1, b=2} then {b=3} gives {a=1, b=3}. An empty array returns null.
    	if (maps.length == 0)
    		return null;
    	
    	Class type = maps[0].getClass();
    	Map returnMap = null;

    	// The result is a new instance of the first map's class when that class has a public
    	// no-argument constructor and accepts an Object as key and value. Properties and HashMap
    	// both pass, so a Properties first map yields a Properties. Any other case falls back to
    	// Properties.
    	try{
	    	// Attempt to create an instance of the same class as the first input map
	    	returnMap = (Map)type.newInstance();
	    	
	    	// Attempt to add/remove a value to/from the map to make sure it can handle it
	    	Object randomObject = new Object();
	    	returnMap.put(randomObject, randomObject);
	    	returnMap.remove(randomObject);
    	} catch (Exception ex){
    		// Either the instance couldn't be created or it can't hold arbitrary
    		//  objects, so use a Properties instance
    		returnMap = new Properties();
    	}
    	
    	// Now go collect the key/value pairs
    	for (int i=0;i<maps.length;i++)
    		for (Iterator j = maps[i].keySet().iterator();j.hasNext();){
    			Object key = j.next();
    			// When the result is a Properties, a null key or value throws NullPointerException
    			// here.
    			returnMap.put(key, maps[i].get(key));
    		}

    	return returnMap;
    }


    /**
     * Returns the current configuration for the local site.
     * 
     * @return the local site's current configuration
     */
    public static final IInstallConfiguration getLocalConfiguration() throws CoreException{
        return SiteManager.getLocalSite().getCurrentConfiguration();
    }
}
