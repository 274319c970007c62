package com.ibm.rcp.ui.browser;

/**
 * An interface for launching the Browser plug-in.
 */

public interface EmbeddedBrowser {

    /**
     * Add a window close listener to this browser
     * @param listener The EmbeddedBrowserCloseWindowListener to add
     */
	void addCloseWindowListener (EmbeddedBrowserCloseWindowListener listener);       

    /**
     * Remove a window close listener from this browser
     * @param listener The EmbeddedBrowserCloseWindowListener to remove
     */
	void removeCloseWindowListener (EmbeddedBrowserCloseWindowListener listener);       

    /**
     * Add a document complete listener to this browser
     * @param listener The EmbeddedBrowserDocumentCompleteListener to add
     */
	void addDocumentCompleteListener(EmbeddedBrowserDocumentCompleteListener listener);       
    /**
     * Remove a document complete listener from this browser
     * @param listener The EmbeddedBrowserDocumentCompleteListener to remove
     */
	void removeDocumentCompleteListener(EmbeddedBrowserDocumentCompleteListener listener);       
    /**
     * Add a location listener to this browser
     * @param listener The EmbeddedBrowserLocationListener to add
     */
	void addLocationListener(EmbeddedBrowserLocationListener listener);       
    /**
     * Remove a location listener from this browser
     * @param listener The EmbeddedBrowserLocationListener to remove
     */
	void removeLocationListener(EmbeddedBrowserLocationListener listener);                 
    /**
     * Add a window open listener to this browser
     * @param listener The EmbeddedBrowserOpenWindowListener to add
     */
	void addOpenWindowListener(EmbeddedBrowserOpenWindowListener listener);       
    /**
     * Remove a window open listener from this browser
     * @param listener The EmbeddedBrowserOpenWindowListener to remove
     */
	void removeOpenWindowListener(EmbeddedBrowserOpenWindowListener listener);          
    /**
     * Add a title listener to this browser
     * @param listener The EmbeddedBrowserTitleListener to add
     */
	void addTitleListener(EmbeddedBrowserTitleListener listener);       
    /**
     * Remove a title listener from this browser
     * @param listener The EmbeddedBrowserTitleListener to remove
     */
	void removeTitleListener(EmbeddedBrowserTitleListener listener);                  
    /**
     * Add a status listener to this browser
     * @param listener The EmbeddedBrowserStatusTextListener to add
     */
	void addStatusTextListener(EmbeddedBrowserStatusTextListener listener);       
    /**
     * Remove a status listener from this browser
     * @param listener The EmbeddedBrowserStatusTextListener to remove
     */
	void removeStatusTextListener(EmbeddedBrowserStatusTextListener listener);

    /**
     * Get the current URL displayed in this browser's URL text entry field
     * @return url The String representation of the URL displayed in this browser's URL text entry field
     */
	String getUrl();
       
    /**
     * Set the URL displayed in this browser's URL text entry field
     * @param url The String representation of the URL
     * @return boolean true if loading of the document was sucessful, false otherwise
     */
 	boolean setUrl(String url);
	
    /**
     * Navigate to a URL, specify the target frame name, and custom headers 
     * @param url  The String representation of the URL
     * @param targetFrameName The name of the target frame
     * @param headers A String array of custom headers.  Each String in the 
     * array must be of the format "HeaderName: HeaderValue".
     * @return boolean true if loading of the document was sucessful, false otherwise
     */
	boolean setUrl(String url, String targetFrameName, String[] headers);
    
	/**
     * Stream the provided text into this browser
     * @param text The text file to display
     * @return boolean true if loading of the document was sucessful, false otherwise
     */
	boolean setText(String text);
	
    /**
     * Stop loading the current page
     */
	void stop();
	
    /**
     * Set a cookie on this browser
     * @param url The URL from which this cookie will be sent
     * @param cookie The cookie
     */
	void setCookie(String url, String cookie);
    
	/**
     * Set a cookie on this browser
     * @param url The URL from which this cookie will be sent
     * @param cookie The cookie
     * @return boolean true if the cookie was successfully set
     */
    boolean setCookie2(String url, String cookie);
    
	/**
     * Gets a cookie from this browser.
     * @param url The URL from which this cookie was sent
     * @param key The name of the cookie
     * @return String cookie value. If no cookie exists, an empty string is returned
     */
    String getCookie2(String url, String key);
    
	/**
     * Set basic authentication on this browser.
     * @param url Authentication domain from which this authentication request is received
     * @param id id of the authentication
     * @param realm Authentication HTTP Realm
     * @param forceFlag Force basic authentication
     * @param userName User name for basic authentication
     * @param password Password for basic authentication
     * @return true if successfully enabled basic authentication
     */
    boolean setBasicAuth(String url, int id, String realm, boolean forceFlag, String userName, String password);

    /**
     * Set basic authentication on this browser.
     * @param url Authentication domain from which this authentication request is received
     * @param id id of the authentication
     * @param realm Authentication HTTP Realm
     * @param forceFlag Force basic authentication
     * @param userName User name for basic authentication
     * @param password Password for basic authentication
     * @return true if successfully enabled basic authentication
     */
    boolean setBasicAuth(String url, int id, String realm, boolean forceFlag, String userName, char[] password);

    /**
     * Gets the ID of this browser
     * @return this browser's ID
     */
    String getID();
    
    /**
     * Called before the current page is unloaded.
     * @return boolean value indicating whether the unload can proceed. The user can block
     * it from proceeding by returning false. 
     */
    boolean onBeforeUnload();    
}
