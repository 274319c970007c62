package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.services.ui.os.NativeWindowEvent;
import com.ibm.rcp.services.ui.os.NativeWindowListener;
import com.ibm.rcp.services.ui.os.OSUIService;

/**
 * The class NativeProgramLauncherWindowListener listens to the native window open
 * and close events.
 * 
 * When a window opens, it is recorded as the last open window in NativeProgramLauncherBean
 * and mapped to the current launch context.
 * 
 * When a window closes, it is added to the list of closed windows in NativeProgramLauncherBean.
 * 
 *  
 */
class NativeProgramLauncherWindowListener implements NativeWindowListener
{
	// This class needs a service. The service will be located when needed. 
	private  OSUIService osService;

	/**
	 * Constructor
	 */
	public NativeProgramLauncherWindowListener()
	{
		// The listener registers only if the OS service exists at construction time; it never
		// registers later.
		osService = OSServiceHelper.getOSService();
		if (osService != null)
		{
			osService.addNativeWindowListener(this);
		}
	}

	/**
	 * Record a window that opened (type 1) or closed (type 2).
	 * 
	 */
	public void nativeWindowChanged(NativeWindowEvent event) 
	{
		int type = event.getType();
		// Event types other than 1 and 2 are ignored.
		if (type == 2)
		{
			NativeProgramLauncherBean.addToClosedWindows(event.getSource());
		}
		else if (type == 1)
		{
			NativeProgramLauncherBean.setLastOpenWindow(event.getSource());

			// contributeLastWindowToMap reads the last open window, so it must be recorded first.
			NativeProgramLauncherBean.contributeLastWindowToMap();
		}
	}
}
