package com.ibm.rcp.accounts;

import com.ibm.rcp.security.auth.HttpCookie;

import java.net.URI;
import java.util.List;

/**
 * Interface to work with a persistent store for HTTP cookies
 * 
 * Use this class to find all of the Cookies loaded by an HTTP request to a 
 * web server.
 *  
 * @see DefaultCookieHandler
 */
public interface CookieStore {
	
    /**
     * Adds the cookie.
     * If the cookie already exists, the old one is removed and the new
     * one is added.
     *  
     * @param uri of the server in which Cookie is added
     * @param cookie to be added to the cookie store
     */
    public void add(URI uri, HttpCookie cookie);
    
    /**
     * Gets the list of all active HttpCookies for the given URI. 
     * If there are no cookies associated with the given URI, an empty list is returned.
     *
     * @param uri  the uri of the server
     */
    public List<HttpCookie> get(URI uri);

    /**
     * Get all not-expired cookies in cookie store.
     * 
     */
    public List<HttpCookie> getCookies();
    
    /**
     * Get all URIs which have a at least one cookie.
     * In the default CookieStore implementation, a URI's host component will be used when adding a cookie.
     * If the host is an IP address, then the literal value will be used when constructing a URI;
     * otherwise, the host will be prepended with '.' before using as the URI.
     */
    public List<URI> getURIs();
    
    /**
     * Removes cookie with the exactly same cookie name, domain and path
     * Removing a cookie by giving null argument is not supported.
     *  
     * @param uri of the server
     * @param cookie
     * @return true if the specified HttpCookie is contained in this cookie store,
     * otherwise return false.
     */
    public boolean remove(URI uri, HttpCookie cookie);
    
    /**
     * Removes all of cookies in this cookie store
     */
    public void removeAll();

}
