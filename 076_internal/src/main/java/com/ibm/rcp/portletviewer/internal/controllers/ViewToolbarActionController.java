/*
 * Contract for building the toolbar of a portlet view once it has a view.
 */
package com.ibm.rcp.portletviewer.internal.controllers;

import com.ibm.rcp.portletviewer.internal.views.PortletBrowserView;

public interface ViewToolbarActionController 
{
    public void createActionToolBar();
    public void initialize(PortletBrowserView viewReference);
}
