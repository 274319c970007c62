package com.ibm.rcp.ui.browser;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.eclipse.core.runtime.IStatus;

/**
 * <code>BrowserURL</code> is a wrapper for <code>URL</code>.
 */
public class BrowserURL {
    
    /**
     * Handler whose connections do nothing, so that any protocol is accepted.
     */
    private URLStreamHandler ush = new URLStreamHandler() {
        // The connection's connect() does nothing, so a URL built with this handler never contacts
        // a server when connected.
        protected URLConnection openConnection(URL u) {
            return new URLConnection(u) {
                public void connect() {
                }
            };
        }
    };
    
    private URL url;
    
    /**
     * Creates an empty URL, pending <code>setUrl()</code>.
     */
    public BrowserURL() {
        url = null;
    }
    
    /**
     * Creates a URL.
     * 
     * @param context the context URL, may be null
     * @param spec the URL string
     */
    public BrowserURL(URL context, String spec) {
        setURL(context, spec);
    }
    
    /**
     * Creates a URL.
     * 
     * @param spec the URL string
     */
    public BrowserURL(String spec) {
        setURL(spec);
    }
    
    /**
     * Sets a URL.
     * 
     * @param context the context URL, may be null
     * @param spec the URL string
     */
    public void setURL(URL context, String spec) {
        if(context == null){
            setURL(spec);
            return;
        }
        try {
            // Passing ush means the protocol is parsed without a registered system handler.
            // Relative specs resolve against context. On failure, url keeps its previous value,
            // which is null for a new instance.
            url = new URL(context, spec, ush);
        } catch (MalformedURLException use) {
                BrowserPlugin.log(IStatus.ERROR,
                                  BrowserPlugin.getResourceString("BrowserURL.BadURL"),	//$NON-NLS-1$
                                  new Object[] { spec },
                                  use);
        }
    }
    
    /**
     * Sets a URL.
     * 
     * @param spec the URL string
     */
    public void setURL(String spec) {
        try {
            // The context must be non-null. A null context would send setURL(URL, String) straight
            // back here in endless recursion. The empty URL also makes ush apply to the parsed
            // spec.
            setURL(new URL("", "", 0, "", ush), spec); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        } catch (MalformedURLException use) {
                BrowserPlugin.log(IStatus.ERROR,
                                  BrowserPlugin.getResourceString("BrowserURL.BadURL"),	//$NON-NLS-1$
                                  new Object[] { spec },
                                  use);
        }
    }
    
    /**
     * Gets my URL.
     * 
     * @return the URL, or null if none was set
     */
    public URL getURL() {
        return url;
    }
}
