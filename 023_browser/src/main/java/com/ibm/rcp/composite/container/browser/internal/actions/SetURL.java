package com.ibm.rcp.composite.container.browser.internal.actions;

import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.composite.container.browser.BrowserAppContainer;
import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.actions.Action;
import com.ibm.rcp.composite.container.core.events.LandmarkEvent;

/**
 * Action that calls the setURL method on the WebBrowser
 * Necessary to execute this method on the SWT thread
 */
public class SetURL extends Action {
    
    /**
     * execute logic invoked when this action is executed by a ContainerEvent
     */
    public void execute(final AppContainer container, LandmarkEvent le, Object context){
    	final BrowserAppContainer apc = (BrowserAppContainer)container;
        final String param = le.getParameterValue();
        // An event parameter takes precedence over the action's property value. A null or empty
        // URL does nothing.
        final String url = param == null ? (String) apc.getPropertyValue(property) : param;
        if(url != null && url.length() > 0){
        	final WebBrowser browser = apc.getWebBrowser(context);
            // asyncExec queues setUrl on the browser's display thread and returns without waiting
            // for it.
            browser.getDisplay().asyncExec(new Runnable(){
                public void run(){
                    browser.setUrl(url);
                }
            });
        }
    }
    
}
