/*
 * Supplies localized UI and action text as public static String fields. Loading the class runs
 * NLS.initializeMessages, which fills each field from the properties bundle named below by
 * matching field names to keys. Each field must therefore keep the exact name of its key.
 */
package com.ibm.rcp.composite.container.core.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/**
	 * A base name: NLS looks for messages.properties, plus its locale variants, in the internal
	 * package.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.composite.container.core.internal.messages"; //$NON-NLS-1$
	
	/**
	 * These fields are filled by the static initializer when the class loads, before any caller
	 * can read them.
	 */
	public static String receive_action;
	
	public static String publish_action;
	
	public static String showview_action;
	
	public static String hideview_action;
	
	public static String setfield_action;
	
	public static String setproperty_action;
	
	public static String clearproperty_action;
	
	public static String contentcomplete_event;
	
	public static String viewinit_event;
	
	public static String viewclose_event;
	
	public static String datachange_event;
	
	public static String DataComposite_add;
	
	public static String DataComposite_delete;
	
	public static String DataComposite_parameter;
	
	public static String DataComposite_value;	
	
	public static String LandmarkToolBar_edit_params;
	
	public static String LandmarkToolBar_event;
	
	public static String LandmarkToolBar_action;
	
	public static String LandmarkToolBar_default_target;
	
	public static String LandmarkToolBar_display;
	
	public static String LandmarkToolBar_property;
	
	public static String LandmarkToolBar_select;
	
	public static String LandmarkToolBar_field;

	public static String LandmarkToolBar_add;

	
	public static String LandmarkToolBar_refresh;
	
	public static String LandmarkToolBar_fevent;
	
	public static String LandmarkToolBar_faction;
	
	public static String LandmarkToolBar_fproperty;
	
	public static String LandmarkToolBar_no_actions;
	
	public static String LandmarkToolBar_no_events;

	public static String LandmarkToolBar_no_landmark;
	
	public static String LandmarkToolBar_undefined;
	
	public static String LandmarkToolBar_update;
	
	/**
	 * Keys for error text; like every field here, the value is the bundle entry with the same
	 * name.
	 */
	public static String key_unableToCreateAction;
	
	public static String key_invalidComponentId;
	
	  static {
	        // initialize resource bundle
	        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	    }
}
