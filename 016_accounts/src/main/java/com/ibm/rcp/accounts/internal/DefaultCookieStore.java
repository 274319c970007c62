package com.ibm.rcp.accounts.internal;

import com.ibm.rcp.accounts.CookieStore;
import com.ibm.rcp.security.auth.HttpCookie;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of CookieStore interface.
 */
public class DefaultCookieStore implements CookieStore {

    // the master list of cookies
    private ArrayList<HttpCookie> allCookies = new ArrayList<HttpCookie>();

    // the domain-indexed cookies
    private HashMap<String, List<HttpCookie>> domainMap = new HashMap<String, List<HttpCookie>>();
    // the host-indexed cookies
    private HashMap<String, List<HttpCookie>> hostMap = new HashMap<String, List<HttpCookie>>();

    // The practical use of this lock is to ensure that both allCookies,
    // domainMap, and hostMap are updated atomically
    // public access methods will try to take this lock, so that they always
    // access a _consistent_ view of client data.
    private ReentrantLock lock = new ReentrantLock(false);

    /**
     * The logger is shared by every store instance.
     */
    private static Logger logger = AccountsPlugin.getLogger();
    private static final String CLASS_NAME = DefaultCookieStore.class
            .getName();

    /**
     * Adds a cookie to the store for the specified URI.
     * 
     * @param uri
     *            the URI to associate with the cookie
     * @param cookie
     *            the {@code HttpCookie} to be added
     * @throws NullPointerException
     *             if {@code cookie} is {@code null}
     */
    @Override
    public void add(URI uri, HttpCookie cookie) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(
                    CLASS_NAME,
                    "add",
                    new String[] {
                            (uri != null ? uri.toString() : "null"), (cookie != null ? cookie.toString() : "null") }); //$NON-NLS-1$
        }

        // sanity checks
        if (cookie == null) {
            logger.logp(Level.INFO, CLASS_NAME, "add", //$NON-NLS-1$
                    Messages.IllegalArgumentAdd);
            throw new NullPointerException();
        }
        // pathMatches calls startsWith on the cookie path, so it must not stay null; "/" is a
        // prefix of every path.
        if (cookie.getPath() == null) {
            // If no path is associated with the cookie, default to the root path.
            cookie.setPath("/"); //$NON-NLS-1$
        }

        // The removals and the additions run under one lock so readers never see the cookie in one
        // index but not the others. The lock is reentrant, so the nested remove calls can take it
        // again.
        lock.lock();
        try {
            // remove it from the store if it already exists
            remove(uri, cookie);

            // With a null URI, remove touches only the domain index and master list. An equal
            // cookie stored earlier under the same domain is therefore replaced even if it was
            // added for another host.
            remove(null, cookie);

            // add the new cookie
            allCookies.add(cookie);
            // A cookie added with a null URI is reachable only through the domain index and the
            // master list.
            if (uri != null) {
                // add it to host index
                addToMap(hostMap, uri.getHost(), cookie);
            }
            // A cookie with no or empty domain is found only through its host entry.
            if (cookie.getDomain() != null && cookie.getDomain().length() != 0) {
                // add it to domain index if domain attribute specified
                addToMap(domainMap, cookie.getDomain(), cookie);
            }
        }
        finally {
            lock.unlock();
        }
        logger.exiting(CLASS_NAME, "add"); //$NON-NLS-1$
    }

    /**
     * Retrieves cookies associated with the given URI.
     * 
     * @param uri
     *            the URI to associate with the cookie
     * @return a possibly empty {@code List} of {@code HttpCookie} objects
     *         associated with the given URI.
     * @throws NullPointerException
     *             if {@code uri} is {@code null}.
     */
    @Override
    public List<HttpCookie> get(URI uri) {
        logger.entering(CLASS_NAME, "get"); //$NON-NLS-1$

        // Unlike add, a null URI here is rejected before the lock is taken.
        if (uri == null) {
            logger.logp(Level.INFO, CLASS_NAME, "get", //$NON-NLS-1$
                    Messages.IllegalArgumentGet);
            throw new NullPointerException();
        }

        List<HttpCookie> cookies = new ArrayList<HttpCookie>();

        lock.lock();
        try {
            // first, get the host cookies
            List<HttpCookie> host_cookies = hostMap.get(uri.getHost());

            // get domain cookies
            List<HttpCookie> domain_cookies = getValidCookies(
                    getDomainCookies(uri.getHost()), uri);

            // get only the host cookies NOT ALSO in the domain matches
            host_cookies = getValidCookies(host_cookies, uri);
            // A cookie indexed by both host and domain is returned once. This relies on HttpCookie
            // equality.
            host_cookies.removeAll(domain_cookies);

            // add the unique host cookie list to the domain cookie list
            cookies.addAll(domain_cookies);
            // Domain matches come first in the result, then host-only matches.
            cookies.addAll(host_cookies);

        }
        finally {
            lock.unlock();
        }

        logger.exiting(CLASS_NAME, "get", cookies); //$NON-NLS-1$
        return cookies;
    }

    /**
     * Get all cookies in the cookie store.
     * 
     * @return a possibly empty {@code List} of {@code HttpCookie} objects
     */
    @Override
    public List<HttpCookie> getCookies() {
        logger.entering(CLASS_NAME, "getCookies"); //$NON-NLS-1$

        // just return all on the master list
        List<HttpCookie> cookies = null;
        // Expired cookies are pruned from the master list only. The host and domain indexes keep
        // them, and get filters them out through getValidCookies.
        lock.lock();
        try {
            Iterator<HttpCookie> iter = allCookies.iterator();
            while (iter.hasNext()) {
                HttpCookie cookie = iter.next();
                if (cookie.hasExpired()) {
                    // remove the expired cookie
                    iter.remove();
                }
            }
        }
        finally {
            try {
                // This is a read-only copy of the master list, so later adds and removes do not
                // show through it.
                cookies = Collections.unmodifiableList(new ArrayList<HttpCookie>(allCookies));
            }
            catch (Exception e) {
                lock.unlock();
            }
            lock.unlock();
        }

        logger.exiting(CLASS_NAME, "getCookies", cookies); //$NON-NLS-1$
        return cookies;
    }

    /**
     * Get all URIs from the cookie store.
     * 
     * @return a possibly empty {@code List} of {@code URI} object.
     */
    @Override
    public List<URI> getURIs() {
        logger.entering(CLASS_NAME, "getURIs"); //$NON-NLS-1$

        // build an http URI for each host in the host index
        ArrayList<URI> uris = new ArrayList<URI>();
        lock.lock();
        try {
            // get host keys from hostMap
            Iterator<String> iter = hostMap.keySet().iterator();
            while (iter.hasNext()) {
                try {
                    // Only host names are indexed, so each URI is rebuilt as http with no path or
                    // port. A host that cannot form a URI is skipped.
                    URI uri = new URI("http", iter.next(), null, null, null);//$NON-NLS-1$
                    uris.add(uri);
                }
                catch (URISyntaxException e) {
                    // continue
                }
            }
        }
        finally {
            lock.unlock();
        }

        logger.exiting(CLASS_NAME, "getURIs", uris); //$NON-NLS-1$
        return uris;
    }

    /**
     * Remove a cookie from store.
     * 
     * @param uri
     *            the {@code URI} this cookie associated with. if {@code null},
     *            the cookie is only removed from the domain index
     * @param cookie
     *            the {@code HttpCookie} to be removed
     * @return {@code true} if the cookie was removed from the host index or
     *         has a domain attribute and was looked up in the domain index
     */
    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(
                    CLASS_NAME,
                    "remove",
                    new String[] {
                            (uri != null ? uri.toString() : "null"), (cookie != null ? cookie.toString() : "null") }); //$NON-NLS-1$
        }
        // With a URI, domain removal runs only if the host list held the cookie. With a null URI,
        // it always runs when a domain is set.
        boolean modified = false;

        lock.lock();
        try {
            if (uri != null) {
                if (hostMap.containsKey(uri.getHost())) {
                    // remove the cookie object at given uri
                    modified = hostMap.get(uri.getHost()).remove(cookie);

                    // cleanup the host map if there are no more cookies
                    // associated with it.
                    if (hostMap.get(uri.getHost()).isEmpty()) {
                        // Empty host entries are dropped so getURIs lists only hosts that still
                        // hold cookies.
                        hostMap.remove(uri.getHost());
                    }
                }
                // update allCookies since we've removed it from the url host
                // list
                if (modified) {
                    allCookies.remove(cookie);
                }
            }

            // remove from domain table as well if domain is specified and
            // either the uri param was null or the host table had the cookie
            if ((uri == null || modified) && cookie.getDomain() != null
                    && cookie.getDomain().length() != 0) {
                // True whenever the domain is set, even if the domain index had no entry for it.
                modified = true;

                List<HttpCookie> domainCookies = domainMap.get(cookie
                        .getDomain());
                if (domainCookies != null) {
                    domainCookies.remove(cookie);

                    // also remove from allcookies
                    allCookies.remove(cookie);

                    // drop the domain entry once it has no more cookies
                    if (domainCookies.isEmpty()) {
                        domainMap.remove(cookie.getDomain());
                    }
                }
            }
        }
        finally {
            lock.unlock();
        }

        logger.exiting(CLASS_NAME, "remove", modified); //$NON-NLS-1$
        return modified;
    }

    /**
     * Remove all cookies in this store.
     * 
     */
    @Override
    public void removeAll() {
        // All three collections are cleared together so no index refers to cookies missing from
        // the others.
        lock.lock();
        try {
            allCookies.clear();
            hostMap.clear();
            domainMap.clear();
        }
        finally {
            lock.unlock();
        }
    }

    // Add object to the given host's or domain's map.
    private void addToMap(HashMap<String, List<HttpCookie>> map, String key,
            HttpCookie value) {
        // The list is created on first use of a key. HashMap accepts a null key, so a URI with no
        // host is indexed under null.
        if (!map.containsKey(key)) {
            map.put(key, new ArrayList<HttpCookie>());
        }
        map.get(key).add(value);
    }

    /**
     * Get valid cookies from the given list of cookies. A cookie is valid if it
     * hasn't expired, is secured if the uri requires security, matches the
     * path, and matches the port constraints in it's portlist.
     * 
     * @param dataset
     *            the list of cookies container
     * @param uri
     *            the {@link URI} in which the path, port, and scheme will be
     *            matched on.
     * @return a possibly empty {@code List} of {@code HttpCookie} objects
     */
    private List<HttpCookie> getValidCookies(List<HttpCookie> dataset, URI uri) {
        logger.entering(CLASS_NAME, "getValidCookies", uri); //$NON-NLS-1$

        ArrayList<HttpCookie> valid_cookies = new ArrayList<HttpCookie>();
        boolean sec = false;

        if (uri.getScheme() != null) {
            // Only "https", in any case, counts as secure. A null scheme is treated as insecure.
            // Secure cookies pass only over https; non-secure cookies always pass.
            sec = uri.getScheme().equalsIgnoreCase("https")? true : false; //$NON-NLS-1$
        }

        if (dataset != null) {
            for (HttpCookie cookie : dataset) {
                // first don't bother looking at expired cookies
                if (!cookie.hasExpired()) {
                    // not there yet... make sure if secure=true, then
                    // it's a secure cookie.
                    if ((sec && cookie.getSecure()) || !cookie.getSecure()) {
                        // check the path
                        if (pathMatches(uri.getPath(), cookie.getPath())) {
                            // use the scheme's default port if the uri has none
                            int port = uri.getPort();
                            if (port == -1) {
                                port = sec ? 443 : 80;
                            }
                            // A cookie with no portlist is valid on any port.
                            if (cookie.getPortlist() == null || isInPortList(port, cookie.getPortlist())) {
                                valid_cookies.add(cookie);
                            }
                        }
                    }
                }

            }
        }
        logger.exiting(CLASS_NAME, "getValidCookies", valid_cookies); //$NON-NLS-1$
        return valid_cookies;
    }

    /**
     * Get the cookies from the domain index whose domain matches the given
     * host. Cookies with a non-zero version must also pass
     * {@code HttpCookie.domainMatches}.
     * 
     * @param host
     *            the host in which the domain is compared to.
     * @return a possibly empty {@code List} of {@code HttpCookie} objects
     */
    private List<HttpCookie> getDomainCookies(String host) {
        logger.entering(CLASS_NAME, "getDomainCookies", host); //$NON-NLS-1$

        ArrayList<HttpCookie> filtered_domain = new ArrayList<HttpCookie>();
        for (String domain : domainMap.keySet()) {
            // The lenient match below covers every cookie under the key. Cookies with a non-zero
            // version must also pass HttpCookie.domainMatches.
            if (domainMatches(domain, host)) {
                List<HttpCookie> dslist = domainMap.get(domain);
                for (int i = 0; i < dslist.size(); i++) {
                    HttpCookie cookie = dslist.get(i);
                    if (cookie.getVersion() != 0) {
                        if (HttpCookie.domainMatches(domain, host)) {
                            filtered_domain.add(cookie);
                        }
                    }
                    else {
                        filtered_domain.add(cookie);
                    }
                }
            }
        }
        logger.exiting(CLASS_NAME, "getDomainCookies", filtered_domain); //$NON-NLS-1$
        return filtered_domain;
    }

    /**
     * Lazy check to see if the host contains the domain.
     * 
     * @param domain
     *            the domain to check against.
     * @param host
     *            the host in which the domain is compared to.
     * @return {@code true} if and only if domain and host aren't null, and
     *         the host equals the domain or is a subdomain of it, regardless
     *         of case and of a leading dot on the domain.
     */
    private boolean domainMatches(String domain, String host) {
        if (domain != null && host != null) {
            String d = domain.toLowerCase();
            String h = host.toLowerCase();
            if (d.startsWith(".")) { //$NON-NLS-1$
                d = d.substring(1);
            }
            // case-insensitive match of the host against the domain on a label boundary
            if (h.equals(d) || h.endsWith("." + d)) { //$NON-NLS-1$
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the given {@code uri} path and cookie path have matches.
     * 
     * @param uriPath
     *            The URI path.
     * @param cookiePath
     *            The cookie path.
     * @return {@code true} if the given {@code uri} path and cookie path
     *         match.
     */
    private boolean pathMatches(String uriPath, String cookiePath) {
        // A missing URI path matches only a missing, empty or "/" cookie path. Otherwise the URI
        // path must start with the cookie path, e.g. "/a" matches "/a/b".
        boolean matched = false;
        // both paths missing: match
        if ((uriPath == null || uriPath.length() == 0)
                && (cookiePath == null || cookiePath.length() == 0)) {
            matched = true;
        }
        else if ((uriPath == null || uriPath.length() == 0)
                && cookiePath.equals("/")) { //$NON-NLS-1$
            matched = true;
        }
        else {
            // the uri path must start with the cookie path
            if (uriPath.startsWith(cookiePath)) {
                matched = true;
            }
            // else, leave false
        }

        return matched;
    }

    /**
     * Returns true if the given port number is in the given portlist.
     * 
     * @param port
     *            The port number.
     * @param portList
     *            A comma separated list of port numbers.
     * @return {@code true} if the given port number is in the given portlist;
     *         otherwise, returns {@code false}.
     */
    public static boolean isInPortList(int port, String portList) {

        // Each comma-separated token goes through Integer.parseInt, and a non-numeric token is
        // skipped. For example, "80,8080" contains 8080.
        StringTokenizer s = new StringTokenizer(portList, ","); //$NON-NLS-1$
        while (s.hasMoreTokens()) {
            try {
                if (Integer.parseInt(s.nextToken()) == port) {
                    return true;
                }
            }
            catch (NumberFormatException e) {
                // skip the malformed token
            }
        }

        return false;
    }

}
