package com.ibm.rcp.topologyhandler.internal;

/**
 * Constants used through out the code
 * 
 */
public final class Constants {

	// prevents instantiation
	private Constants() {
	}

	/**
	 * System-dependent new line character
	 */
	public static final String NEW_LINE = System.getProperty("line.separator",
	        "\n"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * delimiter used in extension definitions
	 */
	public static final String DELIM = "::"; //$NON-NLS-1$

	//
	// Extension Point Namespace IDs
	//

	/**
	 * ID used for the topology extension points
	 */
	public static final String TOPOLOGY_NAMESPACE = "com.ibm.rcp.topologyhandler"; //$NON-NLS-1$

	/**
	 * ID used for the portlet-viewer extension points, activities, etc.
	 */
	public static final String PORTLET_VIEWER_NAMESPACE = "com.ibm.rcp.portletviewer"; //$NON-NLS-1$		

	/**
	 * ID used for the property broker extension points, activities, etc.
	 */
	public static final String PROPERTY_BROKER_NAMESPACE = "com.ibm.rcp.propertybroker"; //$NON-NLS-1$

	//
	// Extension Point IDs
	//

	/**
	 * ID for the Navigation Element Data extension point
	 */
	public static final String NAVIGATION_ELEMENT_DATA_EXTENSION_POINT_ID = "navigation"; //$NON-NLS-1$

	/**
	 * ID for the Components extension point
	 */
	public static final String COMPONENTS_EXTENSION_POINT_ID = "components"; //$NON-NLS-1$

	/**
	 * Portlets extension point
	 */
	public static final String PORTLET_DATA_EXTENSION_POINT_ID = "portlets"; //$NON-NLS-1$

	/**
	 * WSRP Portlets extension point
	 */
	public static final String WSRP_DATA_EXTENSION_POINT_ID = "WsrpPortlets"; //$NON-NLS-1$

	/**
	 * Wire extension point
	 */
	public static final String WIRE_EXTENSION_POINT_ID = "PropertyBrokerWire"; //$NON-NLS-1$

	//
	// Extension element tags
	//

	/**
	 * Extension Point View Data
	 */
	public static final String ELEMENT_VIEW_DATA = "viewData"; //$NON-NLS-1$

	/**
	 * Name of class attribute
	 */ 
	public static final String ATT_CLASS = "class"; //$NON-NLS-1$

	/**
	 * Extension Point Perspective Data (Attributes)
	 */
	public static final String ATT_PERSPECTIVE_NAME = "name"; //$NON-NLS-1$

	/**
	 * Perspective id
	 */
	public static final String ATT_PERSPECTIVE_ID = "id"; //$NON-NLS-1$
	
	/**
	 * Perspective icon
	 */
	public static final String ATT_PERSPECTIVE_ICON = "icon"; //$NON-NLS-1$


	/**
	 * ATT_COMMAND - String
	 */
	public static final String ATT_COMMAND = "com.ibm.rcp.command"; //$NON-NLS-1$

	/**
	 * ATT_WORKING_DIR - String
	 */
	public static final String ATT_WORKING_DIR = "com.ibm.rcp.workingDirectory"; //$NON-NLS-1$

	/**
	 * ATT_ENVIRONMENT_MODE - String
	 */
	public static final String ATT_ENVIRONMENT_MODE = "com.ibm.rcp.environmentMode"; //$NON-NLS-1$

	/**
	 * Extension Point platform (Attributes)
	 */
	public static final String ATT_PLATFORM = "com.ibm.rcp.platform"; //$NON-NLS-1$

	/**
	 * Extension Point application (Attributes)
	 */
	public static final String ATT_NATIVE_APP = "com.ibm.rcp.nativeApplication"; //$NON-NLS-1$
	
	/**
	 * ATT_OBJECT_ID - String
	 */
	public static final String ATT_OBJECT_ID = "com.ibm.rcp.objectId"; //$NON-NLS-1$

	/**
	 * ATT_ID - String
	 */
	public static final String ATT_ID = "com.ibm.rcp.id"; //$NON-NLS-1$

	/**
	 * ATT_PARENT - String
	 */
	public static final String ATT_PARENT = "com.ibm.rcp.parent"; //$NON-NLS-1$

	/**
	 * ATT_THEME - itemRef
	 */
	public static final String ATT_THEME = "com.ibm.rcp.theme"; //$NON-NLS-1$

    /**
     * ATT_ACTIVITIES
     */
    public static final String ATT_ACTIVITIES = "com.ibm.rcp.activities"; //$NON-NLS-1$

    /**
     * ATT_DEFAULT_FOLDER - String
     */
    public static final String ATT_DEFAULT_FOLDER = "com.ibm.rcp.defaultFolder"; //$NON-NLS-1$
	
	/**
	 * ATT_ICON
	 */
	public static final String ATT_ICON = "com.ibm.portal.PageIcon"; //$NON-NLS-1$
	
    /**
     * ATT_THEME_ICON
     */
    public static final String ATT_THEME_ICON = "com.ibm.portal.ThemePageIcon"; //$NON-NLS-1$
    
	/**
	 * ATT_APPLICATION - itemRef
	 */
	public static final String ATT_APPLICATION = "com.ibm.rcp.application"; //$NON-NLS-1$
	
	/**
	 * ATT_TITLE
	 */
	public static final String ATT_TITLE = "com.ibm.rcp.title"; //$NON-NLS-1$
	
	/**
	 * ATT_DESCRIPTION
	 */
	public static final String ATT_DESCRIPTION = "com.ibm.rcp.description"; //$NON-NLS-1$

	/**
	 * ATT_URL_LINK - String
	 */
	public static final String ATT_URL_LINK = "urlLink"; //$NON-NLS-1$

	/**
	 * ATT_USE_NAVIGATOR
	 */
	public static final String ATT_USE_NAVIGATOR = "com.ibm.rcp.useNavigator"; //$NON-NLS-1$
	
	/**
	 * ATT_LAUNCHER
	 */
	public static final String ATT_LAUNCHER = "com.ibm.rcp.launcher"; //$NON-NLS-1$

	/**
	 * ATT_AUTO_START
	 */
	public static final String ATT_AUTO_START = "com.ibm.rcp.autoStart"; //$NON-NLS-1$
	
	/**
	 * ATT_WIRES
	 */
	public static final String ATT_WIRES = "com.ibm.rcp.wires"; //$NON-NLS-1$

	/**
	 * ATT_COMPONENTS
	 */
	public static final String ATT_COMPONENTS = "com.ibm.rcp.components"; //$NON-NLS-1$

	/**
	 * ATT_TYPE
	 */
	public static final String ATT_TYPE = "com.ibm.rcp.type"; //$NON-NLS-1$

	/**
	 * ATT_HIDDEN
	 */
	public static final String ATT_HIDDEN = "com.ibm.rcp.hidden"; //$NON-NLS-1$

	/**
	 * ATT_COPY
	 */
	public static final String ATT_COPY = "com.ibm.rcp.copy"; //$NON-NLS-1$

	/**
	 * ATT_COPY_SUFFIX
	 */
	public static final String ATT_COPY_SUFFIX = "com.ibm.rcp.copy.suffix"; //$NON-NLS-1$

	/**
	 * ATT_COPY_ALIAS_NAME
	 */
	public static final String ATT_COPY_ALIAS_NAME = "com.ibm.rcp.aliasName"; //$NON-NLS-1$

	/**
	 * ATT_STATIC_PERSPECTIVE
	 */
	public static final String ATT_STATIC_PERSPECTIVE = "com.ibm.rcp.staticPerspective"; //$NON-NLS-1$

	/**
	 * ATT_REBUILD_PAGE
	 */
	public static final String ATT_REBUILD_PAGE = "com.ibm.rcp.rebuildPage"; //$NON-NLS-1$

	/**
	 * ATT_FOLDER_PLACEHOLDERS
	 */
	public static final String ATT_FOLDER_PLACEHOLDERS = "com.ibm.rcp.folderPlaceholders"; //$NON-NLS-1$
	
	/**
	 * ATT_LAYOUT_ELEMENT_REF: itemRefArray
	 */
	public static final String ATT_LAYOUT_ELEMENT_REF = "layoutElementRef"; //$NON-NLS-1$

	/**
	 * ATT_COPY_ORIGINAL
	 */
	public static final String ATT_COPY_ORIGINAL = "original"; //$NON-NLS-1$

	/**
	 * ATT_COPY_TIME
	 */
	public static final String ATT_COPY_TIME = "com.ibm.rcp.copyTime"; //$NON-NLS-1$

	//
	// Composite Application constants that are not specified in the API
	//

	/**
	 * COMPOSITE_APP_ACTIVITY: activity 
	 */
	public static final String COMPOSITE_APP_ACTIVITY = "com.ibm.rcp.composite.application.activity"; //$NON-NLS-1$

	/**
	 * COMPOSITE_APP_NAVIGATOR_ACTIVITY: navigator activity 
	 */
	public static final String COMPOSITE_APP_NAVIGATOR_ACTIVITY = "com.ibm.rcp.topologyhandler.ui.canavigator.activity"; //$NON-NLS-1$

	/**
	 * ATT_ENTITY_ID
	 */
	public static final String ATT_ENTITY_ID = "com.ibm.rcp.entityid"; //$NON-NLS-1$

    /**
     * ATT_VIEW_ID
     */
    public static final String ATT_VIEW_ID = "com.ibm.rcp.viewId"; //$NON-NLS-1$   
	
	/**
	 * ATT_SKIN
	 */
	public static final String ATT_SKIN = "skin"; //$NON-NLS-1$

	/**
	 * ATT_CONFIG_DATA
	 */
	public static final String ATT_CONFIG_DATA = "com.ibm.rcp.configData"; //$NON-NLS-1$

	/**
	 * ATT_FOLDER
	 */
	public static final String ATT_FOLDER = "com.ibm.rcp.folder"; //$NON-NLS-1$

	/**
	 * ATT_SHOW_TITLE
	 */
	public static final String ATT_SHOW_TITLE = "com.ibm.rcp.showTitle"; //$NON-NLS-1$

	/**
	 * ATT_RATIO
	 */
	public static final String ATT_RATIO = "com.ibm.rcp.ratio"; //$NON-NLS-1$
	
	/**
	 * ATT_VISIBLE
	 */
	public static final String ATT_VISIBLE = "com.ibm.rcp.visible"; //$NON-NLS-1$
	
	/**
	 * ATT_CREATE
	 */
	public static final String ATT_CREATE = "com.ibm.rcp.create"; //$NON-NLS-1$
	
	/**
	 * ATT_FAST_VIEW
	 */
	public static final String ATT_FAST_VIEW = "com.ibm.rcp.fastView"; //$NON-NLS-1$

	/**
	 * ATT_STANDALONE
	 */
	public static final String ATT_STANDALONE = "com.ibm.rcp.standalone"; //$NON-NLS-1$

	/**
	 * ATT_CLOSEABLE
	 */
	public static final String ATT_CLOSEABLE = "com.ibm.rcp.closeable"; //$NON-NLS-1$

	/**
	 * ATT_MOVEABLE
	 */
	public static final String ATT_MOVEABLE = "com.ibm.rcp.moveable"; //$NON-NLS-1$
	
	/**
	 * ATT_EXTENSION_TYPE
	 */
	public static final String ATT_EXTENSION_TYPE = "com.ibm.rcp.extensionType"; //$NON-NLS-1$

	/**
	 * ATT_EXTENSION_DEFINITION
	 */
	public static final String ATT_EXTENSION_DEFINITION = "extensionDefinition"; //$NON-NLS-1$
	
	/**
	 * Shelf extension wires
	 */
	public static final String ATT_SHELF_WIRES = "com.ibm.rcp.shelfWires"; //$NON-NLS-1$
	
	/**
	 * ATT_SHELF_VIEW - string
	 */
	public static final String ATT_SHELF_VIEW = "com.ibm.rcp.shelfView"; //$NON-NLS-1$

    /**
     * ATT_SHELF_REGION - string
     */
    public static final String ATT_SHELF_REGION = "com.ibm.rcp.shelfView.region"; //$NON-NLS-1$

    /**
     * ATT_SHELF_STATE - string
     */
    public static final String ATT_SHELF_STATE = "com.ibm.rcp.shelfView.state"; //$NON-NLS-1$

    /**
     * ATT_SHELF_RATIO - string
     */
    public static final String ATT_SHELF_RATIO = "com.ibm.rcp.shelfView.ratio"; //$NON-NLS-1$

    /**
     * ATT_SHELF_VISIBILITY - string
     */
    public static final String ATT_SHELF_VISIBILITY = "com.ibm.rcp.shelfView.visibility"; //$NON-NLS-1$
    
    /**
	 * ATT_EDITING
	 */
	public static final String ATT_EDITING = "com.ibm.rcp.editingApplication"; //$NON-NLS-1$

	//
	//PORTLETS - related constants 
	//
	
	/**
	 * ATT_PORTLET_DEF_REF
	 */
	public static final String ATT_PORTLET_DEF_REF = "portletDefinitionRef"; //$NON-NLS-1$
	
	/**
	 * ATT_PORTLET_DEF_OBJECTID = com.ibm.rcp.definition.objectid	 
	 */
	public static final String ATT_PORTLET_DEF_OBJECTID = "com.ibm.rcp.definition.objectid"; //$NON-NLS-1$
	
	/**
	 * ATT_ELEMENT_ID
	 */
	public static final String ATT_ELEMENT_ID = "com.ibm.rcp.element.id"; //$NON-NLS-1$
	
	/**
	 * ATT_ORIGINAL_WINDOW_ID - string
	 */
	public static final String ATT_ORIGINAL_WINDOW_ID = "com.ibm.rcp.original.windowId"; //$NON-NLS-1$
	
	/**
	 * ATT_CONTAINER_EXTENSION - string
	 */
	public static final String ATT_CONTAINER_EXTENSION = "app container"; //$NON-NLS-1$
	
	/**
	 * ATT_CONTAINER_EXTENSION_DEFINITION - string
	 */
	public static final String ATT_CONTAINER_EXTENSION_DEFINITION = "com.ibm.rcp.container.applicationDefinition"; //$NON-NLS-1$
	
	/**
	 * $WIRED_PROPERTIES - string
	 */
	public static final String $WIRED_PROPERTIES = "com.ibm.rcp.WiredProperties"; //$NON-NLS-1$


	//
	//Portlet Extension Constants
	//
	
	/**
	  * ATT_PORTLET_NAME
	 */
	public static final String ATT_PORTLET_NAME = "portletname"; //$NON-NLS-1$
	
	/**
	 * ATT_PORTLET_WINDOW
	 */
	public static final String ATT_PORTLET_WINDOW = "portletwindowid"; //$NON-NLS-1$
	
	/**
	 * ATT_PORTLET_TITLE
	 */
	public static final String ATT_PORTLET_TITLE = "portlettitle"; //$NON-NLS-1$
	
	/**
	 * ATT_CONTEXT_ROOT_PREF
	 */
	public static final String ATT_CONTEXT_ROOT_PREF =
        "com.ibm.rcp.portletcontainer.contextRoot"; //$NON-NLS-1$
	
	/**
	 * ATT_CONTEXT_ROOT
	 */
	public static final String ATT_CONTEXT_ROOT = "contextroot"; //$NON-NLS-1$
	
	/**
	 * ATT_EXTENSION
	 */
	public static final String ATT_EXTENSION = "extension"; //$NON-NLS-1$
	
	//
	//Layout Element Types
	//

	/**
	 * LayoutElement type: Label
	 */
	public static final String TYPE_LABEL = "TYPE_LABEL"; //$NON-NLS-1$

	/**
	 * LayoutElement type: Perspective
	 */
	public static final String TYPE_PERSPECTIVE = "TYPE_PERSPECTIVE"; //$NON-NLS-1$

	/**
	 * LayoutElement type: Native Application
	 */
	public static final String TYPE_NATIVE_APPLICATION = "TYPE_NATIVE_APP"; //$NON-NLS-1$
	
	/**
	 * LayoutElement type: Portlet View  
	 */
	public static final String TYPE_PORTLET_VIEW = "TYPE_PORTLET_VIEW"; //$NON-NLS-1$
	
	/**
	 * LayoutElement type: View 
	 */
	public static final String TYPE_VIEW = "TYPE_VIEW"; //$NON-NLS-1$
	
	/**
	 * LayoutElement type: Extension
	 */
	public static final String TYPE_EXTENSION = "TYPE_EXTENSION"; //$NON-NLS-1$
	
	/**
	 * LayoutElement type: Wire 
	 */
	public static final String TYPE_WIRE = "TYPE_WIRE"; //$NON-NLS-1$

	//
	//Component Types - these are component instances that can be manipulated by the TH
	//

	/**
	 * Dynamic Wire component type
	 */
	public static final String TYPE_DYNAMIC_WIRE = "com.ibm.rcp.dynamicWires"; //$NON-NLS-1$

	/**
	 * Number of dynamic wires
	 */
	public static final String TYPE_DYNAMIC_WIRE_LENGTH =
	    "com.ibm.rcp.dynamicWires.length"; //$NON-NLS-1$
	
	/**
	 * Model type attribute for the component (TYPE_DYNAMIC_WIRE)
	 */
	public static final String ATT_COMPONENT_MODEL_TYPE =
	    "com.ibm.rcp.modelType"; //$NON-NLS-1$

	/**
	 * JWidget Model Type
	 */
	public static final String COMPONENT_MODEL_TYPE_JWIDGET= "com.ibm.rcp.jwidget"; //$NON-NLS-1$
	
	/**
	 * JWidget bundle
	 */
	public static final String JWIDGET_BUNDLE_NAME = "com.ibm.rcp.composite.jwidget.core"; //$NON-NLS-1$

	/**
	 * Portlet container's viewId 
	 */
	public static final String PORTLET_VIEWER_ID = "com.ibm.rcp.portletviewer.portletview"; //$NON-NLS-1$

	/**
	 * Suffix convention used for static perspectives.
	 */
	public static final String PERSP_SUFFIX = "_original";
	
    /**
     * Suffix convention used for perspectives of the Open Applications shelf.
     */
    public static final String SHELF_APP_OPEN_SUFFIX = "_1";

    /**
     * Suffix convention used for perspectives of the Started Applications shelf.
     */
    public static final String SHELF_APP_ACTIVE_SUFFIX = "_2";

    /**
     * Id of the Open Applications Shelf
     */
    public static final String SHELF_APP_OPEN = "APP_OPEN";

    /**
     * Id of the Started Applications Shelf
     */
    public static final String SHELF_APP_ACTIVE = "APP_ACTIVE";
    
    /**
     * Prefix for copy with names for static perspectives
     */
    public static final String COPY_PREFIX = "__TH_COPY";
    
}
