/*
 * Holds the topology handler UI's localized strings as public static fields. Eclipse NLS fills
 * them once, when the class is first loaded, from the properties bundle named by BUNDLE_NAME.
 */
package com.ibm.rcp.topologyhandler.ui.internal;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {
	/**
	 * Base name of the properties bundle. NLS looks it up on the class path with locale suffixes,
	 * and a field gets a value only when a key in the bundle matches the field's name exactly.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.topologyhandler.ui.internal.messages"; //$NON-NLS-1$

    /**
     * Field names double as bundle keys. Renaming a field therefore needs the same rename in every
     * properties file, or that field loses its text.
     */
    public static String key_userInterfaceUpdated;

    public static String key_userInterfaceChangesApplied;

    public static String key_userInterfaceUpdatedTitle;

    public static String key_navigationElementNotFound;

    public static String key_unableToCreatePerspective;

    public static String key_unableToCreatePerspectiveExtension;

    public static String key_removingNavigationObject;

    public static String key_missingViewComponent;

    public static String key_missingViewTechInfo;

    public static String key_noContentEditApplication;

    public static String key_noContentPageTechInfo;

    public static String key_noContentPageMessage;

    public static String key_contactAdministrator;

    public static String key_restartLater;

    public static String key_noDisplayFound;

    public static String key_successAddingToLauncher;

    public static String key_unableToFindPerspective;

    public static String key_unableToAddPageToOpenList;

    public static String key_viewDiagnosticReport;

    public static String key_renderingPage;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, com.ibm.rcp.topologyhandler.ui.internal.Messages.class);
	}
}
