/*
 * Wraps a native scrollable object and forwards each call by vtable slot through XPCOM.VtblCall,
 * with getAddress() as the receiver. The orientation and scrollbar constants are the arguments for
 * the preference getter and setter, and each call returns its native status as an int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIScrollable extends nsISupports {
	
	static final int LAST_METHOD_ID = 5;

	public static final int ScrollOrientation_X                  = 1;
	public static final int ScrollOrientation_Y                  = 2;

	/**
	 * These preference values overlap with the orientation values, so argument order matters:
	 * SetDefaultScrollbarPreferences(ScrollOrientation_Y, Scrollbar_Never) passes 2, 2.
	 */
	public static final int Scrollbar_Auto	                      = 1;
	public static final int Scrollbar_Never                      = 2;
	public static final int Scrollbar_Always                     = 3;
	
	
	public static final String NS_ISCROLLABLE_IID_STRING = "3507fc93-313e-4a4c-8ca8-4d0ea0f97315";	 //$NON-NLS-1$
	public static final nsID NS_ISCROLLABLE_IID = 	new nsID(NS_ISCROLLABLE_IID_STRING);

	public nsIScrollable(int /*long*/ address) {
		super(address);
	}
	
	/* boolean GetDefaultScrollbarPreferences(in PRInt32 scrollOrientation, out PRInt32 scrollbarPref); */
	public int GetDefaultScrollbarPreferences (int scrollOrientation, int /*long*/[] scrollbarPref) {
		// scrollbarPref is an out array for the native call to write the preference into.
		return XPCOM.VtblCall(3, getAddress(), scrollOrientation, scrollbarPref);
	}
	
	/* void SetDefaultScrollbarPreferences (in PRInt32 scrollOrientation, in PRInt32 scrollbarPref); */
	public int SetDefaultScrollbarPreferences (int scrollOrientation, int scrollbarPref) {
		return XPCOM.VtblCall(4, getAddress(), scrollOrientation, scrollbarPref);
	}
	
	
	/* void GetScrollbarVisibility(out boolean verticalVisible, out boolean horizontalVisible); */
	public int GetScrollbarVisibility (int /*long*/[] verticalVisible, int /*long*/[] horizontalVisible) {
		return XPCOM.VtblCall(5, getAddress(), verticalVisible, horizontalVisible);
	}

}
