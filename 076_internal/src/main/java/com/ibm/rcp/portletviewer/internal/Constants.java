/*
 * Shared string and number constants for the portlet viewer. They cover extension point and
 * attribute names read from plug-in configuration, mode names, the property names and type values
 * carried by OSGi events, theme image keys with their bundled default icon paths, and the codes
 * that select the kind of URL built. Mode names are always compared case-insensitively by the
 * controllers, so "edit" and "Edit" are treated the same. Both controllers and the view refer to
 * these names, so a value changed here must still match the matching extension attributes and
 * event properties.
 */
package com.ibm.rcp.portletviewer.internal;

public interface Constants {

	public static final String PORTLETVIEWER_ID =
		"com.ibm.rcp.portletviewer"; //$NON-NLS-1$
	
	public static final String PORTLETVIEWER_VIEW_ID =
		PORTLETVIEWER_ID + ".portletview"; //$NON-NLS-1$
	
	public static final String PORTLETS_EXT_ID =
		"portlets"; //$NON-NLS-1$
	
	public static final String WSRP_EXT_ID =
		"WsrpPortlets"; //$NON-NLS-1$

	public static final String CONTROLLERS_EXT_ID =
		"controllers"; //$NON-NLS-1$

	/**
	 * Declared for the viewer entity id attribute; nothing in the code shown reads it.
	 */
	public static final String VIEWER_ENTITYID_ATTRIBUTE =
		"entityId"; //$NON-NLS-1$
	
	public static final String CONTROLLER_TYPE_ATTR =
		"controllertype"; //$NON-NLS-1$
	
	public static final String VIEWCONTROLLER_CLASS_NAME_ATTR =
		"viewcontrollerclassname"; //$NON-NLS-1$
	
	public static final String ACTIONCONTROLLER_CLASS_NAME_ATTR =
		"actioncontrollerclassname"; //$NON-NLS-1$
	
	/**
	 * Used both as an extension attribute in processExtensions and as an event property that
	 * processEvent matches against the controller's own context root.
	 */
	public static final String CONTEXT_ROOT_ATTR =
		"contextroot"; //$NON-NLS-1$
	
	public static final String PORTLET_NAME_ATTR =
		"portletname"; //$NON-NLS-1$

	public static final String PORTLET_WINDOW_ID_ATTR =
		"portletwindowid"; //$NON-NLS-1$

	public static final String BROWSER_TYPE_ATTR =
		"browsertype"; //$NON-NLS-1$
	
	public static final String PORTLET_ICON_ATTR =
		"icon"; //$NON-NLS-1$
	
	/**
	 * The toolbar adds a Back button whenever the current mode is anything other than this value.
	 */
	public static final String VIEW_MODE =
		"View"; //$NON-NLS-1$

	public static final String EDIT_MODE =
		"Edit"; //$NON-NLS-1$

	public static final String HELP_MODE =
		"Help"; //$NON-NLS-1$

	/**
	 * When a render event carries this property, JSR168ViewControllerImpl stores the render
	 * parameters but does not redraw.
	 */
	public static final String ACTION_EVENT_ATTR =
		"actionRefresh"; //$NON-NLS-1$

	/**
	 * The value of this event property picks the branch in handleEvent: RENDER_EVENT or
	 * TITLE_UPDATE_EVENT.
	 */
	public static final String EVENT_TYPE_ATTR =
		"eventtype"; //$NON-NLS-1$
	
	public static final String PORTLET_SUPPORTED_MODES_ATTR =
		"supportedmodes"; //$NON-NLS-1$
	
    public static final String CURRENT_MODE_ATTR =
    	"currentmode"; //$NON-NLS-1$
	
    public static final String PORTLET_RENDER_PARAMS =
    	"renderparameters"; //$NON-NLS-1$

    public static final String RENDER_EVENT = "RENDER_EVENT";//$NON-NLS-1$

    public static final String MODES_UPDATE_EVENT = "MODES_UPDATE_EVENT";//$NON-NLS-1$

	public static final String TITLE_UPDATE_EVENT = "PORTLET_TITLE_UPDATE_EVENT";//$NON-NLS-1$

	public static final String PORTLET_TITLE_ATTR_NAME =
		"javax.portlet.title"; //$NON-NLS-1$

	/**
	 * Passed to constructURL; ACTION_URL_TYPE adds an /action path segment and RENDER_URL_TYPE
	 * adds none.
	 */
	public static final int RENDER_URL_TYPE = 0x0;
	public static final int ACTION_URL_TYPE = 0x1;

	/**
	 * Together with WEBCONTAINER_BUNDLE_ID, names the extension point that contextRootLookup scans
	 * for application elements.
	 */
	public static final String WEBCONTAINER_EXTENSION_ID =
		"application"; //$NON-NLS-1$
	
	public static final String WEBCONTAINER_BUNDLE_ID =
		"com.ibm.pvc.webcontainer"; //$NON-NLS-1$

	/**
	 * Theme keys are tried first; when the theme returns no descriptor, the matching DEFAULT_ icon
	 * path below is used instead.
	 */
	public static final String THEME_PORTLET_VIEWER_BACK_IMAGE =
		"PORTLET_VIEWER_BACK_IMAGE"; //$NON-NLS-1$  
	
	public static final String THEME_PORTLET_VIEWER_EDIT_IMAGE =
		"PORTLET_VIEWER_EDIT_IMAGE"; //$NON-NLS-1$  
	
	public static final String THEME_PORTLET_VIEWER_HELP_IMAGE =
		"PORTLET_VIEWER_HELP_IMAGE"; //$NON-NLS-1$  
	
	public static final String DEFAULT_PORTLET_VIEWER_BACK_IMAGE =
		"icons/back.gif"; //$NON-NLS-1$
	
	public static final String DEFAULT_PORTLET_VIEWER_EDIT_IMAGE =
		"icons/edit.gif"; //$NON-NLS-1$
	
	public static final String DEFAULT_PORTLET_VIEWER_HELP_IMAGE =
		"icons/help.gif"; //$NON-NLS-1$
	
	public static final String PORTLET_EDIT_MODE_ALLOW = 
		"PortletEditModeAllow"; //$NON-NLS-1$

	public static final String PORTLET_TYPE_JSR168 = 
		"JSR168"; //$NON-NLS-1$

	public static final String PORTLET_TYPE_WSRP = 
		"WSRP"; //$NON-NLS-1$

    public static final String DEFAULT_PREF_NODE = "default"; //$NON-NLS-1$

    public static final String INSTANCE_PREF_NODE = "instance"; //$NON-NLS-1$

    public static final String IE_APPLET_ENABLED = "IE_APPLET_ENABLED";
}
