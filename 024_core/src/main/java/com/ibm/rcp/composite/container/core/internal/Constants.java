/*
 * Holds string keys and defaults shared across the container code; the private constructor keeps
 * the class from being instantiated.
 */
package com.ibm.rcp.composite.container.core.internal;

public final class Constants {
	
	public final static String PREF_VIEWID = "com.ibm.rcp.viewId";
	
	public final static String CONTAINER_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
	public final static String DEFAULT_NAMESPACE =  "default_namespace";
	public final static String DEFAULT_TYPE =  "string";
	/**
	 * InteractionEventHandler reads this attribute from a ContainerEvent to get the required
	 * property value.
	 */
	public final static String ATT_ACTION_PROPERTY = "property"; //$NON-NLS-1$
	public final static String ATT_ACTION_FIELD = "field"; //$NON-NLS-1$
	
	public final static String LANDMARK_CHANGED = "$pbda-sLandmarkChanged"; //$NON-NLS-1$
	public final static String LANDMARK_CHANGED_PROP = "LandmarkChanged"; //$NON-NLS-1$
	public final static String $WIRED_PROPERTIES = "com.ibm.rcp.WiredProperties"; //$NON-NLS-1$
	public final static  String REGEX_PREFIX = "regex:"; //$NON-NLS-1$
	
	/**
	 * Key under which AbstractEvent.fire stores its data in a LandmarkEvent.
	 */
	public final static String EVENT_PARAMETER = "event"; //$NON-NLS-1$
	
	
	private Constants(){}

}
