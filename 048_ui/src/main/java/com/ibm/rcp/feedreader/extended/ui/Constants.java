/*
 * Holds the names of the children and attributes in the memento under which the extended feed view
 * saves and reloads its preset subscriptions and its view part title and drag-and-drop flags.
 */
package com.ibm.rcp.feedreader.extended.ui;

/**
 * The constants for the example
 */
public class Constants {
	
	public static final String MEMENTO_KEY_FEEDS_ROOT = "feeds.root"; //$NON-NLS-1$		

	/**
	 * Must stay equal to the literal "subscription" that parseMementoForSubscriptions reads back.
	 */
	public static final String MEMENTO_KEY_SUBSCRIPTION = "subscription"; //$NON-NLS-1$		
	public static final String MEMENTO_KEY_SUBSCRIPTION_TITLE = "subscription.title"; //$NON-NLS-1$		
	public static final String MEMENTO_KEY_SUBSCRIPTION_URL = "subscription.url"; //$NON-NLS-1$	
	
	public static final String MEMENTO_KEY_VIEWPART_PROPERTIES = "viewpartproperties"; //$NON-NLS-1$	
	public static final String MEMENTO_KEY_VIEWPART_TITLE = "viewpart.title"; //$NON-NLS-1$	
	/**
	 * Drag and drop flags are stored as "true" or "false" strings and read back with
	 * Boolean.parseBoolean.
	 */
	public static final String MEMENTO_KEY_VIEWPART_DND_DRAG = "viewpart.dnd.drag"; //$NON-NLS-1$	
	public static final String MEMENTO_KEY_VIEWPART_DND_DROP = "viewpart.dnd.drop"; //$NON-NLS-1$			
}
