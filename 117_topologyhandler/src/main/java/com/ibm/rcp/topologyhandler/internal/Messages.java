/*
 * Loads localized message strings for the topology handler: when the class is first initialized,
 * Eclipse NLS fills each public static String field with the value whose key in the properties
 * bundle matches the field name.
 */
package com.ibm.rcp.topologyhandler.internal;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {
	/**
	 * Base name of the properties bundle; each key in it must equal a field name below, or that
	 * field gets no text from the bundle.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.topologyhandler.internal.messages"; //$NON-NLS-1$

	public static String key_failedToLoadTopology;
    public static String key_processDynamicExtTimeOut;
    public static String key_processRemDynamicExtTimeOut;
    public static String key_extensionNotCreatedSuccessfully;
	public static String key_extensionNotRemovedSuccessfully;
    
    public static String key_errorStoringFile;
    public static String key_successfullyDeletedFile;
    public static String key_failedDeletingFile;
    public static String key_unableToFindTopologyFile;
    public static String key_unableToDownloadImageFile;
    public static String key_noApplicationWithGUID;
    public static String key_unableToConstructURLforImage;
    public static String key_noObjectIdFound;
    public static String key_unsupportedImageFileFormat;
    public static String key_cloneStaticNotSupported;
    public static String key_noTopologyFound;
    
    public static String key_invalid_locale_setting;
    
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
