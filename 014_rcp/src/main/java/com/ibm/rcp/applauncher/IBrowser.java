package com.ibm.rcp.applauncher;

import com.ibm.rcp.ui.browser.core.api.ILaunchBrowser;

/**
 * The IBrowser interface represents a browser to view content
 * The API is invoked in the following sequence
 * 1. LaunchManager method createBrowser is invoked to create a browser instance
 * 2. a LaunchContext is created with the url of the launched browser application
 * 3. if the launched content is secured, LaunchContext.setSingleSignOnCookie() needs to be invoked 
 * 4. launch is invoked to launch the actual browser application
 * 5. close is invoked to close the browser
 *
 */
public interface IBrowser extends ILaunchBrowser {
    /**
     * Closes the browser window
     */
    public void close();
    /**
     * Bring the browser window to front
     */
    public void setFocus();
    /**
     * Return the current active url
     * 
     * @return The method returns the URL of this browser
     */
    public String getUrl();
    
    /**
     * Is the browser terminated ,i.e., not running
     *
     * @return True is not running, else false
     */
    boolean isTerminated();    
    /**
     * When using single signon authentication support, Cookies are forwarded to the 
     * browser application. Support is provided to remove these Cookies when browser is closed or 
     * application session is terminated.
     */
    public void removeCookie();
    /**
     * Given the URL in the launch context with attached authentication information, this is passed to 
     * default install browser.
     * In some cases a new browser instance need to be created and in other cases an existing 
     * browser window is reused. 
     * The optional force flag dictates if reuse is allowed or not.
     * @param launchcontext The IBrowser may use any information in the launch context to fulfill the request
     * @throws Exception
     */
    void launch(LaunchContext launchcontext) throws Exception;
}
