/*
 * Opens the page shown by a view widget in the system's external browser. It rebuilds the widget's
 * view-state memento from the instance data, takes its url, fills in the local web container's
 * port and the instance's preference values, and passes the result to BrowserLauncher.
 */
package com.ibm.rcp.toolbox.web.provider;

import com.ibm.rcp.internal.util.WebContainerManager;
import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.rcp.toolbox.internal.action.ToolViewAction;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IMemento;

/**
 *  This action launches the external web browser with the URL of the web page targeted.
 * 
 *
 */
public class ExternalBrowserAction extends ToolViewAction {	
	
	/**
	 * Does nothing unless the item is a ViewWidget whose rebuilt state has a url.
	 */
	protected void runWithEventInUIThread(IAction proxyAction, Event event, FragmentInstanceData instanceData, Object object) {
		String url;
		Widget widget = instanceData.getItem();
		if (!(widget instanceof ViewWidget)) {
			return;
		}
		ViewWidget viewWidget = (ViewWidget)widget;
		IMemento state = viewWidget.toViewStateMemento(instanceData.getID(), instanceData.getPreferences());
		if (state != null) {
			url = state.getString("url");
			if (url == null) {
				return;
			}
			int index = url.indexOf("localhost:0/");
			if (index > 0) {
				int port = -1;
				if (url.startsWith("https")) {
					port = WebContainerManager.getHttpsPort(true);
                } else {
                	port = WebContainerManager.getHttpPort(true);
                }
				url = url.substring(0, index + 10) + port + url.substring(index + 11);
			}
			url = FragmentUtils.substituePreferences(url, instanceData.getPreferences());	
			BrowserLauncher.getLauncher().launchURLasExternal(url);
		}
	}
	
	public WidgetActionType getActionType() {
		return WebService.OPEN_IN_EXTERNAL_BROWSER;
	}
}
