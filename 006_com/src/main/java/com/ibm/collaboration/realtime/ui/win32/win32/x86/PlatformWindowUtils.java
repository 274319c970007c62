/*
 * Adapts the window utilities to Windows by forwarding each call to a native helper, which is
 * created only if its library loaded. Without the helper every call does nothing,
 * getMailClientNames returns null and invokeMailComposition returns 0.
 */
package com.ibm.collaboration.realtime.ui.win32.win32.x86;

import com.ibm.collaboration.realtime.ui.util.window.AbstractWindowUtils;

import org.eclipse.swt.widgets.Shell;

public class PlatformWindowUtils extends AbstractWindowUtils {

	Win32WindowUtils2 winUtil2 = null;	

	public PlatformWindowUtils(){
		// Reading this flag initializes the helper class, so its library load has already been
		// tried by this point.
		if( Win32WindowUtils2.dllLoaded ) {
			winUtil2 = new Win32WindowUtils2();
		}
	}

	/**
	 * Must run before the window calls, since the helper's handle stays 0 until it is set here.
	 */
	protected void setShell( Shell shell ) {
		super.setShell( shell );

		if( winUtil2 != null ) {
			winUtil2.setShell( shell );
		}
	}

	public void flashWindow( boolean flash ) {
		if( winUtil2 != null ) {
			winUtil2.flashWindow( flash );
		}
	}

	public void notifyUser( boolean invert ) {
		if( winUtil2 != null ) {
			winUtil2.notifyUser( invert );
		}
	}

	/**
	 * setAlwaysOnTop and setOnTop both behave exactly like setOnTopWOActivating.
	 */
	public void setAlwaysOnTop( boolean onTop ) {
		if( winUtil2 != null ) {
			winUtil2.setOnTopWOActivating( onTop );
		}
	}

	public void setOnTop( boolean onTop ) {
		if( winUtil2 != null ) {
			winUtil2.setOnTopWOActivating( onTop );
		}
	}

	public void setOnTopWOActivating( boolean onTop ) {
		if( winUtil2 != null ) {
			winUtil2.setOnTopWOActivating( onTop );
		}
	}

	public void restoreWhenMinimizedWOActivating() {
		if( winUtil2 != null ) {
			winUtil2.restoreWhenMinimizedWOActivating();
		}
	}

	public String getMailClientNames() {
		String winUtil2Mapi = null;
		if( winUtil2 != null ) {
			winUtil2Mapi = winUtil2.getMailClientNames();
		}
		return winUtil2Mapi;
	}
	
	/**
	 * Without the helper the status stays 0; otherwise the native status is returned as is.
	 */
	public int invokeMailComposition(String to, String subject, String body, String attachments) {
	    int stat = 0;
	    if (winUtil2 != null) {
	        stat = winUtil2.invokeMailComposition(to, subject, body, attachments);
	    }
	    return stat;
	}
	
}
