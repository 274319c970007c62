package com.ibm.rcp.applauncher;

import com.ibm.rcp.ui.browser.core.api.ILaunchContext;

/**
 * This is a launch context to launch a browser session.
 */

public class LaunchContext implements ILaunchContext {
    private String urlToLaunch = null;

    private boolean forceflag = true;
    
    private String ltpaCookie = null;
    private String id;
    
    /**
     * Constructor to create a LaunchContext with specified attributes.
     * @param url The url to launch.
     * @param force To force to launch or just attach to an existing instance when there is
     */
    public LaunchContext(String url, boolean force) {
        urlToLaunch = url;
        forceflag = force;
    }

    /**
     * Another constructor to create a LaunchContext with specified attributes. The force 
     * attribute is by default true.
     * @param url The url to launch.
     */
    public LaunchContext(String url) {
        urlToLaunch = url;
    }
    
    /**
     * Returns the url to launch.
     * @return  URL to launch.
     */
    public String getUrl() {
        return urlToLaunch;
    }

    /**
     * Sets the cookie of a single sign on authentication.
     * @param cookie A cookie string returned by the server.
     */
    public void setSingleSignOnCookie(String cookie)
    {
        setSingleSignOnCookie("LtpaToken", cookie);
    }

    /**
     * Sets a user defined cookie of a single sign on authentication.
     * @param name A cookie name, currently the user must provide "LtpaToken".
     * @param cookie A cookie string returned by the server.
     */
    public void setSingleSignOnCookie(String name, String cookie)
    {
        if (name.equalsIgnoreCase("LtpaToken")) {
            ltpaCookie = cookie;
        }
    }

    /**
     * Returns the single sing on cookie attached to this LaunchContext object.
     * @return A cookie string or null if it is never set.
     */
    public String getSingleSignOnCookie() {
        return ltpaCookie;
    }

    /**
     * Returns the force launch flag of this launch context.
     * @return true or false;
     */
    public boolean getforceflag() {
        return forceflag;
    }

    /**
     * Sets the force launch flag.
     * @param force True to force a new browser instance or false to launch in the same instance.
     */
    public void setforceflag(boolean force) {
        forceflag = force;
    }
    

    /**
     * Sets the user defined URL to launch.
     * @param urlToLaunch
     */
    public void setUrl(String urlToLaunch) {
        this.urlToLaunch = urlToLaunch;
    }
    
    /**
     * Returns the identification of this LaunchContext.
     */
    public String getId()
    {
        return id;
    }
    
    /**
     * Sets the identification of this LaunchContext. 
     */
    public void setId(String id)
    {
        this.id = id;
    }
    

}
