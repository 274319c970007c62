/*
 * Turns manager data into flat Properties entries under a caller-chosen key prefix and rebuilds
 * SUManagerDataImpl objects from them. Every value is written as a string and parsed back with
 * fixed defaults for missing or bad text: -1 for ints, false for booleans. Icon URLs in
 * bundleentry form are written with the bundle's symbolic name in place of its numeric id, and
 * turned back into the numeric form on read, by two helpers that return their input unchanged
 * whenever they cannot convert it.
 */
package com.ibm.rcp.sync.manager.internal.syncunit;

import com.ibm.rcp.sync.manager.util.SUManagerData;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class SUManagerPropsUtil {
    
    private static final String CLASSNAME = SUManagerPropsUtil.class.getName();

    private static final String PKG = SUManagerPropsUtil.class.getPackage().getName();

    private static Logger logger = Logger.getLogger(PKG);

    //private properties
    private static final String URI_ID = "URI";
    private static final String TYPE_ID = "TYPE";
    private static final String UID_ID = "UID";
    
    //SUManagerData properties
    private static final String IS_ENABLED_ID = "IS_ENABLED";
    private static final String PRIORITY_ID = "PRIORITY";
    private static final String DISPLAY_NAME_ID = "DISPLAY_NAME";
    private static final String ICON_URL_ID = "ICON_URL";
    private static final String SESSION_SCOPE_ID = "SESSION_SCOPE";
    private static final String IS_SUB_ID = "IS_SUB";
    private static final String IS_DEFAULT_ID = "IS_DEFAULT";

    
    /**
     * Each key is prefix plus id, so prefix "su.3." stores the URI under "su.3.URI". The UID is
     * written only for SUManagerDataImpl; without it, reading back gives a uid of -1.
     */
    public synchronized static void writeSUDataToProps(Properties props, String prefix, SUManagerData md) {
                
        //syncUnitCore mappings
        addProperty(props,prefix,URI_ID,md.getUri());        
        addProperty(props,prefix,TYPE_ID,md.getType());

        //sync mapping
        addProperty(props,prefix,IS_ENABLED_ID,md.isEnabled());        
        addProperty(props,prefix,PRIORITY_ID,md.getPriority());
        addProperty(props,prefix,DISPLAY_NAME_ID,md.getDisplayName());
        addProperty(props,prefix,ICON_URL_ID, convertBundleEntryToNamedBundle(md.getIconUrl()));
        addProperty(props,prefix,SESSION_SCOPE_ID,md.getSessionScope());
        addProperty(props,prefix,IS_SUB_ID,md.isSubordinate());
        addProperty(props,prefix,IS_DEFAULT_ID,md.isDefaultedType());

        if (md instanceof SUManagerDataImpl) {
        	addProperty(props,prefix,UID_ID, ((SUManagerDataImpl)md).getUid());
        }
    }
    
    public static void addProperty(Properties props, String prefix, String id, String value) {
        // Properties, being a Hashtable, rejects null values, so null is stored as "". On read
        // this gives "" for strings, -1 for ints and false for booleans.
        String valueStr = value != null ? value : "";
        props.put(prefix+id, valueStr);
    }
    
    public static void addProperty(Properties props, String prefix, String id, int value) {
        addProperty(props,prefix,id,Integer.toString(value));
    }

    public static void addProperty(Properties props, String prefix, String id, boolean value) {
        addProperty(props,prefix,id,Boolean.toString(value));
    }
    
    /**
     * The URI key marks a stored entry: with no URI under this prefix the method returns null and
     * reads no other key.
     */
    public static SUManagerDataImpl getSUManagerDataImpl(Properties props, String prefix) {
        
    	SUManagerDataImpl md = null;
        String uri = props.getProperty(prefix+URI_ID);
        if(uri != null) {
        	int uid = getIntProperty(props,prefix,UID_ID);
            
            // Create SyncUnitData for the properties
            md = new SUManagerDataImpl(uid);

        	md.setUri(uri);
        	md.setType(getProperty(props,prefix,TYPE_ID));
        	md.setEnabled(getBooleanProperty(props,prefix,IS_ENABLED_ID));
        	md.setPriority(getIntProperty(props,prefix,PRIORITY_ID));
        	md.setDisplayName(getProperty(props,prefix,DISPLAY_NAME_ID));
        	// Turns a symbolic-name icon URL back into numeric-id form before storing it on the
        	// object.
        	md.setIconUrl(convertBundleEntryFromNamedBundle(getProperty(props,prefix,ICON_URL_ID)));
        	md.setSessionScope(getIntProperty(props,prefix,SESSION_SCOPE_ID));
        	md.setSubordinate(getBooleanProperty(props,prefix,IS_SUB_ID));
        	md.setDefaultedType(getBooleanProperty(props,prefix,IS_DEFAULT_ID));
        	
        }         
        return md;
    }
    
    public static String getProperty(Properties props, String prefix, String id) {
        return (String)props.get(prefix+id);
    }
    
    public static int getIntProperty(Properties props, String prefix, String id) {
        // Both a missing key and unparseable text such as "abc" give -1, so they cannot be told
        // apart from a stored -1.
        int prop = -1;
        String s = (String)props.get(prefix+id);
        if(s != null) {
            try {
                prop = Integer.parseInt(s);
            } catch (NumberFormatException e) {/*Ignore*/}
        }
        return prop;
    }
    
    public static boolean getBooleanProperty(Properties props, String prefix, String id) {
        boolean prop = false;
        String s = (String)props.get(prefix+id);
        if(s != null) {
            // Only "true", in any letter case, gives true; any other text gives false.
            prop = Boolean.valueOf(s).booleanValue();            
        }
        return prop;
    }
    
    static final String BUNDLEENTRY_PROTOCOL = "bundleentry://"; //$NON-NLS-1$

    // Rewrites bundleentry://<bundleId>/<path> as bundleentry://<symbolicName>/<path>;
    // any other input is returned unchanged.
    public static String convertBundleEntryToNamedBundle(String fullPath) {
        
        logger.entering(CLASSNAME,"convertBundleEntryToNamedBundle", fullPath);
    	String newPath = fullPath;
    	
    	String path = null;
        try {        

        	// only parse bundleentry's
        	if (fullPath != null && fullPath.startsWith(BUNDLEENTRY_PROTOCOL)) { 
        		
        		// strip protocol part
        		path = fullPath.substring(BUNDLEENTRY_PROTOCOL.length());
        		int start = path.indexOf('/');
        		if (start != -1) {
        			String bundleId = path.substring(0, start);

        			Bundle contextBundle = Platform.getBundle("com.ibm.rcp.sync");
                	BundleContext bc = contextBundle.getBundleContext();
                	// A non-numeric id throws NumberFormatException here, and a missing
                	// "com.ibm.rcp.sync" bundle gives a NullPointerException. The catch below
                	// handles both, so the input is returned unchanged.
                	Bundle b = bc.getBundle(Long.parseLong(bundleId));
        			if (b != null) {
                		StringBuffer fullable = new StringBuffer(200);
        				fullable.append(BUNDLEENTRY_PROTOCOL).append(b.getSymbolicName()).append('/').append(fullPath.substring(BUNDLEENTRY_PROTOCOL.length()+start+1));
        				newPath = fullable.toString();
        			}
        		}
        	}
        } catch (Throwable t) {
            // Any failure is logged only at FINEST, and newPath still holds the original input.
            logger.logp(Level.FINEST, CLASSNAME, "convertBundleEntryToNamedBundle", t.getMessage(), t);
        }
        logger.exiting(CLASSNAME,"convertBundleEntryToNamedBundle", newPath);
        return newPath;
    	
    }
    
    public static String convertBundleEntryFromNamedBundle(String fullPath) {
        
        logger.entering(CLASSNAME,"convertBundleEntryFromNamedBundle", fullPath);
    	String newPath = fullPath;
    	
    	String path = null;
        try {        

        	// only parse bundleentry's
        	if (fullPath != null && fullPath.startsWith(BUNDLEENTRY_PROTOCOL)) { 
        		
        		// strip protocol part
        		path = fullPath.substring(BUNDLEENTRY_PROTOCOL.length());
        		int start = path.indexOf('/');
        		if (start != -1) {
        			String bundleName = path.substring(0, start);
        			
        			// if is a bundle ID, we are done
                	try {
                		// A host that parses as a long is already in id form, so the path is left
                		// as given.
                		Long.parseLong(bundleName);
                      	
                	} catch (NumberFormatException e) {

	                	// not a bundle ID, try a symbolic name...
	        			Bundle  b = Platform.getBundle(bundleName);
	        			if (b != null) {
	                		StringBuffer fullable = new StringBuffer(200);
	        				fullable.append(BUNDLEENTRY_PROTOCOL).append(b.getBundleId()).append('/').append(fullPath.substring(BUNDLEENTRY_PROTOCOL.length()+start+1));
	        				newPath = fullable.toString();
	        			}
	                	
                	}                			
        		}
        	}
        } catch (Throwable t) {
            logger.logp(Level.FINEST, CLASSNAME, "convertBundleEntryFromNamedBundle", t.getMessage(), t);
        }
        logger.exiting(CLASSNAME,"convertBundleEntryFromNamedBundle", newPath);
        return newPath;
    	
    }
}
