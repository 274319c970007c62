package com.ibm.rcp.csiviews.util;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.rcp.csiviews.CSIViewsPlugin;

/**
 *  * Defines application wide constants *
 */

public interface IApplicationType {

	/**
	 * Selection Changed event
	 */
	public final static String NAV_SELECTION_CHANGED = "Navigator Selection Changed";
	
	/**
	 * Selection Changed event
	 */
	public final static String NAV_SELECTION_CHANGED_ZOOM = "Navigator Selection Changed Zoom";
     
	/**
	 * Property changed event.
	 */
	public final static String PROPERTY_CHANGE_EVENT_INTERNET_CALENDAR_ACCOUNT = "Internet Calendar Account";
	
	/**
	 * Property changed event.
	 */
	public final static String PROPERTY_CHANGE_EVENT_SUBSCRIPTION_EXCEPTION = "Subscription Exception";
	
	/**
	 * Property changed event.
	 */
	public final static String PROPERTY_CHANGE_EVENT_SUMUPONLY = "SumUp Only";
	
	/**
	 * Property changed event.
	 */
	public final static String PROPERTY_CHANGE_EVENT_SYNC_FED_OFFLINE = "SyncFedOffline"; //$NON-NLS-1$
	
	/**
	 * Property changed event.
	 */
	public final static String PROPERTY_CHANGE_EVENT_LOAD_COMPONENTS = "LoadComponents";
	
	/**
	 * Property changed event. Used for Viewer ready
	 */
	public final static String PROPERTY_CHANGE_EVENT_VIEWER_READY = "Viewer Ready";
	
	/**
	 * Property changed event. Used for Additional KeyStroke Click.
	 */
	public final static String PROPERTY_CHANGE_ADDITIONAL_KEYSTROKE = "Additional KeyStroke Hit";

	/**
	 * Collection Summary Option; regardless of view ID
	 */
	public final static String SUMUP = "SUMUP";

	/**
	 * Merge Collection entries option; regardless of view ID.
	 */
	public final static String MERGEENTRIES = "MERGEENTRIES";

	/**
	 * separator used to separate server/database name to frameset URL.
	 */
	public final static String PROTOCOLFRAMESET_SEPARATOR = "@";

	/**
	 * Compare String constant for Calendar Filesystem.
	 */
	public final static String MYNOTESCALENDAR = "MyNotesCalendar";


	/**
	 * Compare String constant for Contact Filesystem.
	 */
	public final static String MYNOTESCONTACTS = "MyNotesContacts";


	/**
	 * Compare String constant for ToDo Filesystem.
	 */
	public final static String MYNOTESTODOS = "MyNotesToDos";

	public static final String INVALID_STYLE = "*****";
	
	// the keystroke characters for Reply/New actions
	final char keyStrokeLowerReply = CSIViewsPlugin.getResourceString("str.keystroke.reply.lower").charAt(0);
	/**
	 * Interface fields are implicitly public static final, so these are read once when the
	 * interface is initialized. Only the first character of each resource is kept, and an empty
	 * resource string throws StringIndexOutOfBoundsException at that point.
	 */
	final char keyStrokeUpperReply = CSIViewsPlugin.getResourceString("str.keystroke.reply.upper").charAt(0);
	final char keyStrokelowerNew = CSIViewsPlugin.getResourceString("str.keystroke.new.lower").charAt(0);
	final char keyStrokeUpperNew = CSIViewsPlugin.getResourceString("str.keystroke.new.upper").charAt(0);
	
	/**
	 * Keys for SWT keyevents
	 */
	public final static String STATEMASK = "stateMask";
	public final static String KEYCODE = "keyCode";

	
	/**
	 * Implementors supply the document store key, database URL, folder style and thread view URL
	 * for their application.
	 */
	public IDocumentStoreKey getDocumentStoreKey();
	public String getDBUrl();
	public String getFolderStyle();
	public String getThreadViewUrl();
}
