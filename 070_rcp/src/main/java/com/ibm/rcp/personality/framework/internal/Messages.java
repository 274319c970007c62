/*
 * Holds the localized message strings for this package as public static String fields. When the
 * class loads, the static block calls NLS.initializeMessages, which reads the properties bundle
 * named by BUNDLE_NAME and assigns each value to the field whose name equals its key. Callers read
 * a field directly or pass it to NLS.bind with arguments, as PersonalityBundleControl does with a
 * bundle id. The private constructor keeps the class from being instantiated.
 */
package com.ibm.rcp.personality.framework.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS{
	private static final String BUNDLE_NAME = "com.ibm.rcp.personality.framework.internal.internal"; //$NON-NLS-1$
	/**
	 * Field names must match the bundle keys exactly, since binding is by name; renaming one means
	 * renaming the other.
	 */
	public static String err_create_personality_instance;
	public static String err_ioerr_get_plugincustomization;
	public static String err_null_personality;
	public static String err_null_perspective;
	public static String err_open_default_personality;
	public static String err_no_initial_personality;
	public static String err_unable_to_guess_personality;
	public static String err_open_workbench_window;
	public static String err_opening_window_for_perspective;
	public static String err_unabletosavestatefile;
	public static String err_unabletoloadstatefile;
	public static String err_workbenchwindow_unabletorestorestate;
	public static String err_personality_notregistered;
	public static String err_exception_trace_follows;
	public static String err_exception_shutdownevent;
	public static String err_exception_personality_shutdownevent;
	public static String err_exception_personality_statesavefailed;
	public static String err_exception_gettingwindowadvisoryfactory;
	
	public static String err_cancelledLogon;
	
	public static String err_stacktrace;
	public static String PersonalityBundleControl_15;
	public static String PersonalityBundleControl_28;
	public static String PersonalityStartup_10;
	public static String err_rcpapplication_error;
	public static String no_default_personality;
	public static String err_closing_perspective;
	public static String err_curr_pers_null;
	public static String err_id_is_null_personality;
	
	public static String event_loop_exception;
	
	public static String PersonalityBundleControl_legacygone;

	static {
		// Runs once, on first use of the class, so every field is filled before any caller reads
		// it.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}



}
