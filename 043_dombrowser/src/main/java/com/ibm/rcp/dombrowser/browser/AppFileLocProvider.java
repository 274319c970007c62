/*
 * Supplies the native browser engine with file and directory locations by exposing three COM-style
 * vtables whose callbacks route into this object's queryInterface, AddRef, Release, getFile and
 * getFiles. The engine receives the directoryServiceProvider address from getAddress and may query
 * it for the other two interfaces. It then asks for locations by property name: getFile maps each
 * known name to a path built from mozillaPath or profilePath, and getFiles returns an enumerator
 * over plugin or chrome directories. profilePath stays null until setProfilePath is called, so
 * every profile-based location fails before then. All three vtables share one refCount, and the
 * Release that brings it to zero disposes them.
 */
package com.ibm.rcp.dombrowser.browser;

import com.ibm.rcp.dombrowser.internal.NativeLoaderProxy;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsEmbedString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDirectoryServiceProvider;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDirectoryServiceProvider2;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIFile;
import com.ibm.rcp.dombrowser.internal.mozilla.nsILocalFile;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.Converter;
import org.osgi.framework.Bundle;

/**
 * COM interface to override directories containing some Mozilla registration
 * files and plugins.
 */
class AppFileLocProvider {
    
    /**
     * The three vtables share refCount below, so a reference taken through any of them keeps all
     * of them alive, and all three are nulled together on disposal.
     */
    XPCOMObject supports;
    XPCOMObject directoryServiceProvider;
    XPCOMObject directoryServiceProvider2;
    /**
     * The constructor does not AddRef, so the count starts at 0 and reaches 1 only with the first
     * successful queryInterface or AddRef from the native side.
     */
    int refCount = 0;
    
    /**
     * Set by the constructor to always end in the separator, so getFile appends names directly:
     * "/opt/xr" becomes "/opt/xr/" and the GRE component directory becomes "/opt/xr/components".
     */
    String mozillaPath;
    /**
     * Used verbatim with no separator appended, so profilePath + "prefs.js" names a file inside
     * the directory only when the caller's value already ends in a separator.
     */
    String profilePath;
    /**
     * Filled lazily on the first plugin-list request; if that lookup throws, it stays null and the
     * lookup is retried on the next request.
     */
    String[] pluginDirs;
    /**
     * Computed once by getChromePaths and reused afterwards.
     */
    String[] chromeDirs;
    
    static final String SEPARATOR_OS = System.getProperty("file.separator");
    /* Mozilla dir and file names that are accessed through GRE*/
    static final String CHROME_DIR = "chrome";
    
    /* Mozilla dir and file names that are accessed through profile*/
    static final String LOCAL_DIR = "local";
    static final String COMPONENTS_DIR = "components";
    static final String HISTORY_FILE = "history.dat";
    static final String LOCALSTORE_FILE = "localstore.rdf";
    static final String MIMETYPES_FILE = "mimeTypes.rdf";
    static final String PLUGINS_DIR = "plugins";
    static final String USER_PLUGINS_DIR = ".mozilla" + SEPARATOR_OS + "plugins";
    static final String PREFERENCES_FILE = "prefs.js";
    static final String REGISTERED_COMPONENTS_FILE = "compreg.dat";
    static final String REGISTERED_INTERFACES_FILE = "xpti.dat";
    
    /**
     * Bundle searched by getNLPath for the locale chrome folder.
     */
    private static String NLbundleName = "com.ibm.rcp.xulrunner.runtime.nl";
    
    private static String PKG_Name = AppFileLocProvider.class.getPackage().getName();
    private static Logger logger = Logger.getLogger(PKG_Name);
    
    /**
     * Creates a new instance of AppFileLocProvider.
     * 
     * @param mozillaPath
     *            Mozilla directory path
     */
    public AppFileLocProvider(String mozillaPath) {
        this.mozillaPath = mozillaPath + SEPARATOR_OS;
        if (this.mozillaPath == null) {
            MozillaBrowser.error(XPCOM.NS_ERROR_FAILURE);
        }
        // Builds the vtables without taking a reference; refCount is still 0 here.
        createCOMInterfaces();
    }
    
    int AddRef() {
        refCount++;
        return refCount;
    }
    
    void createCOMInterfaces() {
        // Each array entry matches how many args the corresponding methodN reads: two for
        // queryInterface and none for AddRef and Release.
        supports = new XPCOMObject(new int[] { 2, 0, 0 }) {
            public long method0(long[] args) {
                return queryInterface(args[0], args[1]);
            }

            public long method1(long[] args) {
                return AddRef();
            }

            public long method2(long[] args) {
                return Release();
            }
        };
        // Repeats the three base slots and adds getFile at slot 3, which reads three args.
        directoryServiceProvider = new XPCOMObject(new int[] { 2, 0, 0, 3 }) {
            public long method0(long[] args) {
                return queryInterface(args[0], args[1]);
            }

            public long method1(long[] args) {
                return AddRef();
            }

            public long method2(long[] args) {
                return Release();
            }

            public long method3(long[] args) {
                return getFile(args[0], args[1], args[2]);
            }
        };
        // Same layout as directoryServiceProvider plus getFiles at slot 4, so either provider
        // interface reaches the same getFile logic.
        directoryServiceProvider2 = new XPCOMObject(new int[] { 2, 0, 0, 3, 2 }) {
            public long method0(long[] args) {
                return queryInterface(args[0], args[1]);
            }

            public long method1(long[] args) {
                return AddRef();
            }

            public long method2(long[] args) {
                return Release();
            }

            public long method3(long[] args) {
                return getFile(args[0], args[1], args[2]);
            }

            public long method4(long[] args) {
                return getFiles(args[0], args[1]);
            }
        };
    }
    
    /**
     * Reached from Release when the count hits zero; the null checks make a second call do
     * nothing. After disposal, getAddress must not be called because directoryServiceProvider is
     * null.
     */
    void disposeCOMInterfaces() {
        if (supports != null) {
            supports.dispose();
            supports = null;
        }
        if (directoryServiceProvider != null) {
            directoryServiceProvider.dispose();
            directoryServiceProvider = null;
        }
        if (directoryServiceProvider2 != null) {
            directoryServiceProvider2.dispose();
            directoryServiceProvider2 = null;
        }
    }
    
    /**
     * Hands out the directoryServiceProvider vtable; the engine reaches the other interfaces
     * through queryInterface on it.
     */
    long getAddress() {
        return directoryServiceProvider.getAddress();
    }
    
    /**
     * Copies the requested IID out of native memory and compares it with the three supported IIDs.
     * On a match, it writes that vtable's pointer into *ppvObject and adds a reference; a null
     * riid or ppvObject returns early without writing anything.
     */
    int queryInterface(long riid, long ppvObject) {
        if (riid == 0 || ppvObject == 0)
            return XPCOM.NS_ERROR_NO_INTERFACE;
        nsID guid = new nsID();
        XPCOM.memmove(guid, riid, nsID.sizeof);
        if (guid.Equals(nsISupports.NS_ISUPPORTS_IID)) {
            long[] result = new long[1];
            result[0] = supports.getAddress();
            XPCOM.memmove(ppvObject, result, 8);
            AddRef();
            return XPCOM.NS_OK;
        }
        if (guid.Equals(nsIDirectoryServiceProvider.NS_IDIRECTORYSERVICEPROVIDER_IID)) {
            long[] result = new long[1];
            result[0] = directoryServiceProvider.getAddress();
            XPCOM.memmove(ppvObject, result, 8);
            AddRef();
            return XPCOM.NS_OK;
        }
        if (guid.Equals(nsIDirectoryServiceProvider2.NS_IDIRECTORYSERVICEPROVIDER2_IID)) {
            long[] result = new long[1];
            result[0] = directoryServiceProvider2.getAddress();
            XPCOM.memmove(ppvObject, result, 8);
            AddRef();
            return XPCOM.NS_OK;
        }
        // Zeroes the out-pointer on a miss so the caller never reads a stale value.
        XPCOM.memmove(ppvObject, new long[1], C.PTR_SIZEOF);
        return XPCOM.NS_ERROR_NO_INTERFACE;
    }
    
    /**
     * Disposes the vtables once the shared count drops to zero and returns the decremented count.
     */
    int Release() {
        refCount--;
        if (refCount == 0)
            disposeCOMInterfaces();
        return refCount;
    }
    
    /**
     * Reads the property name as a C string, picks a path for it, and wraps that path in an
     * nsILocalFile, then queries it for nsIFile and passes that reference back through _retval.
     * For example, with profilePath "/p/" and the preferences-file property, the result is
     * "/p/prefs.js".
     */
    int getFile(long prop, long persistent, long _retval) {
        try {
            // strlen does not count the terminator, so bytes holds only the name's characters.
            int length = XPCOM.strlen(prop);
            byte[] bytes = new byte[length];
            XPCOM.memmove(bytes, prop, length);
            String propertyName = new String(Converter.mbcsToWcs(bytes));
            logger.log(Level.FINE, "Calling getFile propertyName=" + propertyName);

            String propertyValue = null;
            // Each profile-based branch leaves propertyValue null while profilePath is unset,
            // which ends in NS_ERROR_FAILURE below.
            if (propertyName.equals(XPCOM.NS_APP_HISTORY_50_FILE)) {
                if (profilePath != null) {
                    propertyValue = profilePath + HISTORY_FILE;
                }
            } else if (propertyName.equals(XPCOM.NS_APP_USER_MIMETYPES_50_FILE)) {
                if (profilePath != null) {
                    propertyValue = profilePath + MIMETYPES_FILE;
                }
            } else if (propertyName.equals(XPCOM.NS_APP_PREF_50_FILE)) {
                if (profilePath != null) {
                    propertyValue = profilePath + PREFERENCES_FILE;
                }
            } else if (propertyName.equals(XPCOM.NS_APP_PREFS_50_DIR)) {
                if (profilePath != null) {
                    propertyValue = profilePath;
                }
            } else if (propertyName.equals(XPCOM.NS_APP_USER_CHROME_DIR)) {
                if (profilePath != null) {
                    propertyValue = profilePath + CHROME_DIR;
                }
            } else if (propertyName.equals(XPCOM.NS_APP_USER_PROFILE_50_DIR)) {
                if (profilePath != null) {
                    propertyValue = profilePath;
                }
            } else if (propertyName.equals("permissionDBPDir")) {
                if (profilePath != null) {
                    propertyValue = profilePath;
                }
            }
            else if (propertyName.equals(XPCOM.NS_APP_USER_PROFILE_LOCAL_50_DIR)) {
                if (profilePath != null) {
                    propertyValue = profilePath + LOCAL_DIR;
                }
            } else if (propertyName.equals(XPCOM.NS_APP_LOCALSTORE_50_FILE)) {
                if (profilePath != null) {
                    propertyValue = profilePath + LOCALSTORE_FILE;
                }
            } else if (propertyName.equals(XPCOM.NS_APP_CACHE_PARENT_DIR)) {
                if (profilePath != null) {
                    propertyValue = profilePath;
                }
            } else if (propertyName.equals(XPCOM.NS_OS_HOME_DIR)) {
            	// environment variables in the property value are expanded here
            	propertyValue = translateStringWithEnvironmentSetting(System.getProperty("user.home"));
            } else if (propertyName.equals(XPCOM.NS_OS_TEMP_DIR)) {
            	// environment variables in the property value are expanded here
                propertyValue = translateStringWithEnvironmentSetting(System.getProperty("java.io.tmpdir"));
            } else if (propertyName.equals(XPCOM.NS_GRE_DIR)) {
                if (mozillaPath != null) {
                    propertyValue = mozillaPath;
                }
            } else if (propertyName.equals(XPCOM.NS_GRE_COMPONENT_DIR)) {
                if (mozillaPath != null) {
                    propertyValue = mozillaPath + COMPONENTS_DIR;
                }
            } else if (propertyName.equals("MozBinD")) {
                if (mozillaPath != null) {
                    propertyValue = mozillaPath;
                }
            } else if (propertyName.equals("CurProcD")) {
                if (mozillaPath != null) {
                    propertyValue = mozillaPath;
                }
            } else if (propertyName.equals(XPCOM.NS_XPCOM_COMPONENT_DIR)) {
                // Prefers the profile's components folder when a profile is set and otherwise uses
                // the GRE one; both cases require mozillaPath to be non-null.
                if (mozillaPath != null) {
                    if (profilePath != null) {
                        propertyValue = profilePath + COMPONENTS_DIR;
                    } else {
                        propertyValue = mozillaPath + COMPONENTS_DIR;
                    }
                }
            } else if (propertyName.equals("XCurProcD")) {
                if (mozillaPath != null) {
                    propertyValue = mozillaPath;
                }
            } else if (propertyName.equals(XPCOM.NS_XPCOM_COMPONENT_REGISTRY_FILE)) {
                if (profilePath != null) {
                    propertyValue = profilePath + REGISTERED_COMPONENTS_FILE;
                }
            } else if (propertyName.equals("XptiRegF")) {
                if (profilePath != null) {
                    propertyValue = profilePath + REGISTERED_INTERFACES_FILE;
                }
            } else if (propertyName.equals("plugin.scan.Quicktime")) {
                if (profilePath != null) {
                    propertyValue = profilePath + "quicktime.dat";
                }
            } else if (propertyName.equals("PrfDef")) {
                if (profilePath != null) {
                    propertyValue = profilePath;
                }
            } else if (propertyName.equals("UAppData")) {
                if (profilePath != null) {
                    propertyValue = profilePath;                    
                }
            }
                        
            logger.log(Level.FINE, "Calling getFile propertyValue=" + propertyValue);
            // Both out-parameters are written before the failure check, so even a failing lookup
            // leaves _retval holding a null pointer.
            XPCOM.memmove(persistent, new int[] { 1 }, 1);
            XPCOM.memmove(_retval, new long[1], C.PTR_SIZEOF);
            // Unknown property names also end here, since no branch assigned a value.
            if (propertyValue == null || propertyValue.length() <= 0) {
                return XPCOM.NS_ERROR_FAILURE;
            }

            long[] result = new long[1];
            nsEmbedString str = new nsEmbedString(propertyValue);
            int rc = XPCOM.NS_NewLocalFile(str.getAddress(), true, result);
            str.dispose();
            // Any Throwable raised from here on is caught below and reported as NS_ERROR_FAILURE.
            if (rc != XPCOM.NS_OK)
                MozillaBrowser.error(rc);
            if (result[0] == 0)
                MozillaBrowser.error(XPCOM.NS_ERROR_NULL_POINTER);

            nsILocalFile localFile = new nsILocalFile(result[0]);
            // Cleared so that a zero after QueryInterface shows that no interface pointer was
            // written.
            result[0] = 0;
            rc = localFile
                    .QueryInterface(nsIFile.NS_IFILE_IID, result);
            if (rc != XPCOM.NS_OK)
                MozillaBrowser.error(rc);
            if (result[0] == 0)
                MozillaBrowser.error(XPCOM.NS_ERROR_NULL_POINTER);
            // The caller receives the reference obtained by QueryInterface; localFile's own
            // reference is released next, so only the queried reference survives.
            XPCOM.memmove(_retval, new long[] { result[0] }, C.PTR_SIZEOF);
            localFile.Release();
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "exception in callback context", e);
            return XPCOM.NS_ERROR_FAILURE;
        }
        return XPCOM.NS_OK;
    }

    /**
     * Handles two list properties, plugin directories and "ChromeML". It turns each path into an
     * nsIFile and wraps the files in a SingletonEnumerator, which gets one AddRef before its
     * address goes out. Any other name returns NS_ERROR_FAILURE with a null _retval.
     */
    int getFiles(long prop, long _retval) {
        try {
            int length = XPCOM.strlen(prop);
            byte[] bytes = new byte[length];
            XPCOM.memmove(bytes, prop, length);
            String propertyName = new String(Converter.mbcsToWcs(bytes));
            String[] propertyValues = null;
            if (propertyName.equals(XPCOM.NS_APP_PLUGINS_DIR_LIST)) {
                if (pluginDirs == null) {
                    try {
                        pluginDirs = NativeLoaderProxy.getPlugInPaths();
                    }
                    catch (Exception e) {
                        logger.log(Level.WARNING,"exception in callback context", e );
                    }
                }
                propertyValues = pluginDirs;
            }
            
            // This is a separate if rather than an else, but at most one of the two names can
            // match.
            if (propertyName.equals("ChromeML")) {
                propertyValues = getChromePaths();
            }
            
           
            // Cleared first so every return path that is not NS_OK leaves a null result.
            XPCOM.memmove(_retval, new long[1], C.PTR_SIZEOF);
            if (propertyValues != null) {
                long[] result = new long[1];
                // Sized to the path count; for "ChromeML" this is two entries, the GRE chrome
                // folder and the locale folder.
                nsISupports[] allocatedObjects = new nsISupports[propertyValues.length];
                for (int i = 0; i < propertyValues.length; i++) {
                    nsEmbedString str = new nsEmbedString(propertyValues[i]);
                    int rc = XPCOM.NS_NewLocalFile(str.getAddress(), true, result);
                    str.dispose();
                    if (rc != XPCOM.NS_OK)
                        MozillaBrowser.error(rc);
                    if (result[0] == 0)
                        MozillaBrowser.error(XPCOM.NS_ERROR_NULL_POINTER);

                    nsILocalFile localFile = new nsILocalFile(result[0]);
                    result[0] = 0;
                    rc = localFile.QueryInterface(nsIFile.NS_IFILE_IID, result);
                    if (rc != XPCOM.NS_OK)
                        MozillaBrowser.error(rc);
                    if (result[0] == 0)
                        MozillaBrowser.error(XPCOM.NS_ERROR_NULL_POINTER);
                    // The nsIFile reference from QueryInterface is kept in the array for the
                    // enumerator, and only the intermediate localFile reference is dropped.
                    localFile.Release();
                    nsIFile file = new nsIFile(result[0]);
                    result[0] = 0;
                    allocatedObjects[i] = file;
                }
                SingletonEnumerator enumerator = new SingletonEnumerator(allocatedObjects);
                enumerator.AddRef();
                XPCOM.memmove(_retval, new long[] { enumerator.getAddress() }, C.PTR_SIZEOF);
                return XPCOM.NS_OK;
            }
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "exception in callback context", e);
            return XPCOM.NS_ERROR_FAILURE;
        }
        return XPCOM.NS_ERROR_FAILURE;
    }
   
    /**
     * Ignores null or empty input and keeps any earlier profile. Otherwise it stores the path
     * first and then creates the directory if it is missing; creation failures return silently,
     * and the path stays stored either way.
     */
    void setProfilePath(String profilePath) {
        if (profilePath == null || profilePath.length() == 0)
            return; // nothing to set
        this.profilePath = profilePath;
        
        // create the profile directory if it does not exist
        boolean fileExists = new File(profilePath, "").exists(); //$NON-NLS-1$
        if (!fileExists) {
            long[] result = new long[1];
            nsEmbedString str = new nsEmbedString(profilePath);
            int rc = XPCOM.NS_NewLocalFile(str.getAddress(), false, result);
            str.dispose();
            if (rc != XPCOM.NS_OK)
                return;
            if (result[0] == 0)
                return;
            
            nsILocalFile localFile = new nsILocalFile(result[0]);
            // localFile is released on both the failure and the success path, so no reference is
            // kept.
            if (localFile.Create(nsIFile.DIRECTORY_TYPE, 448) != XPCOM.NS_OK) {
                localFile.Release();
                return; 
            }
            localFile.Release();
        }
        
    }
    
    // returns an array of paths of all locales and NL resource fragment locations
    private String[] getChromePaths() {
        // Returns null while mozillaPath is null, which makes getFiles fail for "ChromeML".
        if (chromeDirs == null && mozillaPath !=null) {
            chromeDirs = new String[2];
            // Default chrome folder
            chromeDirs[0] = mozillaPath + CHROME_DIR;
            // NL Resource fragment chrome folder
            chromeDirs[1] = getNLPath(CHROME_DIR);
        }
        return chromeDirs;
    } 
    
    // Called by getChromePaths() - returns NL resource fragment paths formatted for Mozilla
    static String getNLPath(String directory) {
        // Returns "" when the bundle is absent, the directory is not found in it, or the URI
        // cannot be built. If toFileURL throws, the bundle's own URL is kept and converted below.
        Bundle brb = Platform.getBundle(NLbundleName);
        if( brb == null)
            return "";
        URL res = FileLocator.find(brb, new Path(directory), null);
        if (res != null) {
            try {
                res = FileLocator.toFileURL(res);
            }
            catch(IOException e) {
            }
        }
        if (res != null) {
            try {
                // The multi-argument URI constructor quotes illegal characters such as spaces in
                // the path, so the result can be passed to File(URI).
                URI uri = new URI(res.getProtocol(),res.getPath(),null);
                File dir = new File(uri);
                return dir.getAbsolutePath();
            }
            catch (URISyntaxException e) {
            }
        }
        return "";
    }

    /**
     * On platforms other than win32, returns the input unchanged. On win32 it replaces each %NAME%
     * with System.getenv(NAME) and rescans the result: "%USERPROFILE%\x" with USERPROFILE set to
     * "C:\Users\a" becomes "C:\Users\a\x". An unset variable inserts "null" through string
     * concatenation, and a bare "%%" is deleted, so "a%%b" becomes "ab".
     */
    private static String translateStringWithEnvironmentSetting(
			String srcPropertyValue) {
    	if(!"win32".equalsIgnoreCase(SWT.getPlatform())) //this is for win32 custom platform  
    		return srcPropertyValue;
    	
    	String resultPropertyValue = srcPropertyValue;
		while (true) {

			int start = resultPropertyValue.indexOf('%');
			// A single remaining '%' also stops the loop, leaving it in the result.
			if (start < 0) break;	//there is no left '%' char and just return the string

			int end = resultPropertyValue.indexOf('%', start + 1);
			if (end < 0) break;		//there is no right '%' char and just return the string

			String variableName = resultPropertyValue.substring(start + 1, end);
			if (variableName == null || variableName.length() == 0) {	//just ignore '%'
				resultPropertyValue = resultPropertyValue.substring(0, start) + resultPropertyValue.substring(end + 1);
				continue;
			}

			String firstPart = "";	//unresolved part before the environment variable
			if(start > 0 ){
				firstPart = resultPropertyValue.substring(0, start);
			}
			// Splices together the text before the first '%', the variable's value, and the text
			// after the closing '%'. Any '%' in the value is scanned again on the next pass.
			String variableSetting = firstPart + System.getenv(variableName);
			if(end + 1 < resultPropertyValue.length()){
				variableSetting = variableSetting + resultPropertyValue.substring(end + 1);
			}
			resultPropertyValue = variableSetting;
		} 
		
		return resultPropertyValue;
	}
    
}
