/*
 * Contract for a portlet view's controller: set up from an extension element, build render or
 * action URLs, report the portlet's name, base URL and modes, and handle OSGi events.
 */
package com.ibm.rcp.portletviewer.internal.controllers;

import com.ibm.rcp.portletviewer.internal.views.PortletBrowserView;

import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.osgi.service.event.EventHandler;

public interface ViewController extends EventHandler
{
    public String constructURL(int mode);

    public String getURL ();

    public String getPortletName();

    public List getModes();

    public void initialize(PortletBrowserView viewReference, IConfigurationElement element);

    public void reload();

    public void dispose();
}
