package com.ibm.rcp.ui.internal.themes;

import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

public class ThemeServiceFactory implements ServiceFactory
{
	/**
	 * service registration Get the ThemeManager service, create a new instance
	 * or get an existing one
	 */
	public Object getService(Bundle bundle, ServiceRegistration registration)
	{
		// One ThemeManager per display, bound to the current display
		Display display = Display.getCurrent();
		// Off the UI thread there is no current display, so the caller receives no service.
		if (display == null)
		{
			return null;
		}

		// Repeated lookups on the same display return the same manager.
		return ThemeManager.getInstance(display);
	}

	/**
	 * Nothing is released; the manager stays stored in the display.
	 */
	public void ungetService(Bundle bundle, ServiceRegistration registration,
			Object service)
	{

	}

}
