/*
 * Holds localized error and log message strings for the portlet service. They are loaded from a
 * resource bundle once, when the class is first used, and callers read the public static fields
 * directly.
 */
package com.ibm.rcp.portal.app.internal.remote.service.impl;

import org.eclipse.osgi.util.NLS;

public class AAFPortletServiceLogMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rcp.portal.app.internal.remote.service.impl.portal_LogMessages"; //$NON-NLS-1$

	private AAFPortletServiceLogMessages() {
		// do not instantiate
	}

	static {
		// Fills each public static String field below from the bundle entry whose key matches the
		// field name, so renaming a field needs the same change in the bundle.
		NLS.initializeMessages(BUNDLE_NAME, AAFPortletServiceLogMessages.class);
	}
	
	public static String err_PortalAdaptor_XmlReaderError;
	public static String err_PortalAdaptor_FailureReturnCode;
	public static String err_PortalAdaptor_PortletServiceNull;
	public static String err_PortletAdaptor_ErrorConnectingToServer;
	public static String err_PortalAdaptor_ErrorParsingXML;
	public static String err_PortalAdaptor_NoPortalAC;
	
	public static String err_PortalUI_ErrorMakingConnection;
	
	public static String err_TemplateCatalogTagListener_TemplateDetailsBeforeTemplateCatalog;
}
