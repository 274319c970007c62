/*
 * Binds message text for the package's log and error output: the NLS call in the static
 * initializer looks up bundle com.ibm.rcp.os.internal.os and assigns each public static String
 * field the entry whose key matches its name, so a field must be renamed together with its key.
 */
package com.ibm.rcp.os.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the properties bundle, resolved as a resource path relative to the class
     * loader.
     */
    private static final String BUNDLE_NAME = "com.ibm.rcp.os.internal.os"; //$NON-NLS-1$
    
    public static String OS_noLoad;
    public static String OSServiceImpl_setKeyboardLinuxError;
    public static String OSServiceImpl_suppLocaleLinuxError;
    public static String OSServiceImpl_localeLinuxChmodError;
    public static String OSServiceImpl_localeLinuxError;
    public static String OSServiceImpl_isCurrentUserAdminException;
    public static String OSServiceImpl_isLocalSystemAccountException;
    public static String KeyboardImpl_bundleLoadError;
    public static String StringConverter_systemEncodingError;
    public static String StringConverter_jniByteArrayToStringError;
    public static String StringConverter_jniStringToByteArray;
    public static String SecureStore_keyHashError;
    public static String SecureStore_readError;
    public static String SecureStore_writeError;
    public static String OSServiceImpl_secureRead;
    public static String OSServiceImpl_secureWrite;
    public static String OSServiceImpl_secureDelete;
    public static String error_exception_filename;
    public static String warn_unable_to_load_impl;
    public static String Windows_Method_Only;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class only acts as a holder of static message fields.
     */
    private Messages() {}
}
