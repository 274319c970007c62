package com.ibm.rcp.installhandler.commands;

import com.ibm.rcp.installhandler.util.PropertyFileUtils;
import com.ibm.rcp.installhandler.util.PropertyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.Platform;

/**
 * Abstract base class for commands.
 */
public abstract class AbstractCommand implements ICommand, IExecutableExtension
{
	/**
	 * Log records from this base class, and from subclasses that do not declare their own
	 * CLASS_NAME, are tagged with the ICommand name.
	 */
	public static final String CLASS_NAME = ICommand.class.getName();
	public static final String PKG_NAME = ICommand.class.getPackage().getName();
		
	// some constants
		public static final String DOT = ".";

	/** The command key. */
	private String commandKey;

    /** The logger to use. */
    public static Logger LOGGER = Logger.getLogger(PKG_NAME);
    
	/**
	 * Returns whether or not a particular operation exists in a command block.
	 * 
	 * @param operation String representation of the operation
	 * @param actionMap Properties object
	 * 
	 * @return true if operation exists, false if it doesn't
	 */
	public boolean hasOperation(String operation, Properties actionMap) {
		// Only direct keys count; defaults chained into the Properties object are not seen by
		// containsKey.
		return actionMap.containsKey(operation);
	}

	/**
	 * Returns the operation value, or null.
	 * 
	 * @param operation String representation of the operation
	 * @param actionMap Properties object
	 * 
	 * @return String var value, or null
	 */
	public String getOperation(String operation, Properties actionMap)
	{
		return getOperation(operation, actionMap, false);
	}

	/**
	 * Returns the operation value.
	 * 
	 * @param operation String representation of the operation
	 * @param actionMap Properties object
	 * @param required If true, fail if operation does not exist
	 * 
	 * @return String var value, or null
	 */
	public String getOperation(String operation, Properties actionMap,
			boolean required)
	{
		return getOperation(operation, actionMap, required, false);
	}

	/**
	 * Returns the operation value.
	 * 
	 * @param operation String representation of the operation
	 * @param actionMap Properties object
	 * @param required If true, fail if operation does not exist
     * @param checkOSList If true, do extra checks on OS for substitutable vars
	 * 
	 * @return String var value, or null
	 */
	public String getOperation(String operation, Properties actionMap,
			boolean required, boolean checkOSList)
    {
		LOGGER.entering(CLASS_NAME, "getOperation", operation);
        
        // Properties to resolve. Combine system properties and action properties.
        // Note: action properties will override system properties of same name.
        String value = null;
        // An action value overrides a system property with the same name, so a lookup can still
        // succeed through a system property when the action map lacks the key.
        Properties properties = (Properties) PropertyUtils.mergeMaps(new Map[] {
			System.getProperties(), actionMap
        });
        
        // resolve this property in the context of properties
        value = PropertyUtils.getResolvedProperty(operation, properties, required, checkOSList);
        
		LOGGER.exiting(CLASS_NAME, "getOperation");
        return value;
    }

	/**
	 * Uses unchecked type conversion!
	 * Return a list of values as a List of Strings
	 */
	public List getOperations( String operationName, String assignDelim,
        Properties actionMap ) throws CoreException
	{
		LOGGER.entering(CLASS_NAME, "getOperations", operationName);
		
        List<String> result = new ArrayList<String>();
        
		// combine system properties and action properties
		Properties propsToResolve = (Properties) PropertyUtils.mergeMaps(new Map[] {
				System.getProperties(), actionMap});
		
		// resolve filelist in the context of properties
		String value = PropertyUtils.getResolvedProperty(operationName, propsToResolve, false);
        // Null or empty values yield an empty list, never null.
        if (value == null || value.equals("")) {
        	LOGGER.exiting(CLASS_NAME, "getOperations");
		    return result;
        }
		// Each character of assignDelim is a separate delimiter, and empty tokens are dropped:
		// "a;;b" with ";" gives [a, b]. Tokens are not trimmed.
		StringTokenizer st = new StringTokenizer(value, assignDelim);
        while (st.hasMoreTokens())
			result.add(st.nextToken());
		
		LOGGER.exiting(CLASS_NAME, "getOperations");
        return result;
	}

	/**
	 * Returns a list of names of properties that begin with a certain string
     * @param actionMap A properties object
     * @param propertyStartsWith The beginning part of the name of properties to return
     * @return A list of string property names that start with the provided string
     *
     * @throws CoreException from OSGi
	 */
	public List getValidPropertiesStartsWith(Properties actionMap, String propertyStartsWith) throws CoreException
    {
        List result = new ArrayList();
        if(actionMap == null)
            return result;

        // get an enumeration of property 
        for(Enumeration valueEnumeration = actionMap.keys(); valueEnumeration.hasMoreElements();)  
        {  
            // The cast assumes every key is a String. Chained defaults are not enumerated.
            String value = (String)valueEnumeration.nextElement();
            if(value.startsWith(propertyStartsWith))
                result.add(value);   
        } 
        
		return result;  
	}

	/**
	 * Gets all property names that match this operation, with an OS and arch suffix
	 *
     * @param actionMap the property map to check for matches
     * @param osSuffix property name prefix to which "." plus the OS and arch are appended
     *
     * @return a List of property names
     *
     * @throws CoreException from OSGi
	 */
	public List getValidPropertiesStartsWithOS(Properties actionMap,
		String osSuffix) throws CoreException 
    {
		// OS and arch are joined with no separator, e.g. prefix "x" on win32/x86 gives
		// "x.win32x86".
		String properties = osSuffix + "." + Platform.getOS()
			+ Platform.getOSArch();
		return getValidPropertiesStartsWith(actionMap, properties);
	}

	/**
	 * Remove paths from property variables
	 * @param filelist
	 * @param existinglist
	 * @return value of property with paths removed 
	 */
	private String removePath(List filelist, List existinglist)
    {
		// Entries to drop are trimmed before matching but stored entries are not. Each match
		// removes only the first equal stored entry, so a duplicate survives. What remains is
		// rejoined with File.pathSeparator, and an empty list gives "".
		String s1 = "";
		
		for (Iterator iter = existinglist.iterator(); iter.hasNext(); )
		{
			String key = ((String)iter.next()).trim();
			if (filelist.contains(key))
				filelist.remove(key);
		}
	
		for (Iterator iter = filelist.iterator(); iter.hasNext(); )
		{
			String s = (String) iter.next();
			if (s1.length() != 0)
				s1 = s1 + File.pathSeparator + s;
			else
				s1 = s;
		}
		return s1;
	}

    public void undoPathOperations(String operationName, Properties actionMap) 
        throws CoreException 
    {
        String propertyValues = (String) PropertyFileUtils.getProperties(1).get(operationName);
    	if (propertyValues == null)
    	    propertyValues = "";
        
    	List filelist = createFileList(propertyValues);
    	List filesToRemove = this.getOperations(operationName, ";", actionMap);
        
        String newPropertyValues = removePath(filelist, filesToRemove);
        
        // The store is written only when the rejoined value differs, ignoring case.
        if (!propertyValues.equalsIgnoreCase(newPropertyValues)) {
			PropertyFileUtils.setProperty(1, operationName, newPropertyValues);
        }
        
    }
    
    // get list of file .path separator
    public List createFileList(String s) throws CoreException {       

        LOGGER.entering(CLASS_NAME, "createFileList", s);
        List filelist = new ArrayList();

        if (s == null || s.equals("")){
            LOGGER.exiting(CLASS_NAME, "createFileList");
            return filelist;
        }    

        // Empty segments such as "a::b" are dropped, so a rewrite by removePath also drops them.
        StringTokenizer st = new StringTokenizer(s, File.pathSeparator);
        while (st.hasMoreTokens())
            filelist.add(st.nextToken());

        LOGGER.exiting(CLASS_NAME, "createFileList");
        return filelist;

    }
    
	/**
	 * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(org.eclipse.core.runtime.IConfigurationElement,
	 *      java.lang.String, java.lang.Object)
	 */
	public void setInitializationData(IConfigurationElement config,
		String propertyName, Object data) throws CoreException 
	{
		// getKey() returns null until the extension registry calls this with the declared "key"
		// attribute.
		commandKey = config.getAttribute("key");
	}

	/**
	 * @see com.ibm.rcp.installhandler.commands.ICommand#getKey()
	 */
	public String getKey() {
		return commandKey;
	}
}
