package com.ibm.rcp.swt.internal.gtk;

/**
 * Holds native methods that extend the capabilities of the SWT OS.
 * <p>
 * <b> Must not be accessed from outside SWT.</b>
 * </p>
 *
 */
public class OSEX {

	static {
		// Runs once when the class loads. If the library cannot be found, UnsatisfiedLinkError is
		// thrown and the class cannot be used.
		String libName = "swtex-pi-gtk-2600";
		System.loadLibrary(libName);
	}
	
	/**
	 * These methods are synchronized on the class, so no two of them run at once.
	 */
	public static final synchronized native int GTK_WIDGET_WINDOW (int ptr);

	public static final synchronized native boolean gdk_window_set_urgency_hint (long window,boolean urgent);
	public static final synchronized native boolean gdk_window_get_urgency_hint (long window);
}
