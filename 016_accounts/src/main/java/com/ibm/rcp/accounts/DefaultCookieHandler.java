package com.ibm.rcp.accounts;

import com.ibm.rcp.accounts.internal.AccountsPlugin;
import com.ibm.rcp.accounts.internal.DefaultCookieStore;
import com.ibm.rcp.accounts.internal.Messages;
import com.ibm.rcp.internal.security.auth.ConnectionBypass;
import com.ibm.rcp.security.auth.HttpCookie;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

 /**
 *  Extended Cookie handler and access to the cookie store. 
 */
public class DefaultCookieHandler extends CookieHandler {
	private CookieStore _cookieStore = null;
	private static Logger logger = AccountsPlugin.getLogger();
	
	private static final String CLASS_NAME=DefaultCookieHandler.class.getName();
	/**
	 * singleton holder
	 */
	private static DefaultCookieHandler instance = null;
	
	/**
	 * True when running on a 1.5 JVM
	 */
	final private static boolean JVM50;

	static {
		boolean isJDK5 = false;
		// Any java.version starting with "1.5" selects the single-string Cookie header format in
		// get. A missing property counts as not 1.5.
		String jVer = System
				.getProperty("java.version", null);
		if (jVer != null) {
			if (jVer.startsWith("1.5"))
				isJDK5 = true;
		}
		JVM50 = isJDK5;
	}
	
	/**
	 * Use the Singleton pattern.
	 * 
	 * @return the DefaultCookieHandler
	 */
	public static synchronized DefaultCookieHandler getInstance() {
		if (instance == null) {
			instance = new DefaultCookieHandler(new DefaultCookieStore());
		}
		return instance;
	}
	
	private DefaultCookieHandler(){
		this(null);
	}
	/**
	 * Constructor - Set up our internal cookie store with the passed in parameter.
	 */
	private DefaultCookieHandler(CookieStore store){
		// A null store is replaced by a DefaultCookieStore, so _cookieStore is set once
		// construction finishes.
		if(null==store){
			_cookieStore=new DefaultCookieStore();
		}else{
			_cookieStore=store;
		}
	}
	
	/**
	 * get the IBM rest_csrf_token which has value, comment, and path.
	 * 
	 * @param cookies a list of all the cookies
	 * @returns a list of all the rest_csrf_token 
	 */
	private List<String> getCSRFCookies(List<HttpCookie> cookies)
	{
		// A cookie counts only when both its name and its comment are rest_csrf_token. That
		// comment is added by put when it turns a rest_csrf_token header into a cookie. The value
		// is URL-decoded here because put encoded it.
		List<String> csrfTokens = new ArrayList<String>();
		//look for the IBM rest_csrf_token which has value , comment, and path.
		for (HttpCookie cookie: cookies) {
			if ("rest_csrf_token".equals(cookie.getName()) &&
					"rest_csrf_token".equals(cookie.getComment())){
				//add it to a list
				try {
					String value = URLDecoder.decode(cookie.getValue(), "UTF-8");
					csrfTokens.add(value);
				} catch (UnsupportedEncodingException e) {
					// should not happen, UTF-8 should be supported
					logger.logp(Level.WARNING, CLASS_NAME, "getCSRFCookies", Messages.CSRF_Decode_warn, e);
				}
			}
		}
		return csrfTokens;
	}	
	/**
	 * @see CookieHandler#get(URI, Map)
	 */
	public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
	
		final String methodName="get";
		
		logger.entering(CLASS_NAME, methodName,uri);
		
		// Either argument being null is rejected before any cookie lookup.
		if(null==uri || null==requestHeaders){
			// Fatal error on implementation.  Results in NPE when trying to connect via URL
			logger.logp(Level.INFO, CLASS_NAME, methodName, Messages.IllegalArgumentsToHandlerGet);
			throw new IllegalArgumentException("Can not pass null URI or null request headers to get...");
		}
		
		Map<String, List<String>> cookieMap = new HashMap<String,List<String>>();
		
		// Set the locally managed cookies
		if(_cookieStore!=null && !ConnectionBypass.get()){	
			List<HttpCookie> cookies=_cookieStore.get(uri);
			//look for the IBM rest_csrf_token which has value , comment, and path.
			List<String> csrfTokens = getCSRFCookies(cookies);
			// CSRF tokens go out under their own header. sortByPath leaves them out of the Cookie
			// header.
			if (!csrfTokens.isEmpty()) {
				cookieMap.put("rest_csrf_token", csrfTokens);
			}
			
			// sort those cookie first
			List<String> sortedCookies=sortByPath(cookies);
			// add the cookie field back into the cookieMap. if jvm is 1.6 or later do it as a 
			// list and if 1.5 do as a string.
			if (JVM50) {
				// All cookies are joined into one header value with ';' after each, e.g.
				// "a=1;b=2;". An empty store still sends an empty Cookie list.
				List<String> head = new ArrayList<String>();
				if (!sortedCookies.isEmpty()) {
					StringBuffer cookieHeader = new StringBuffer();
					for (Object cookie : sortedCookies) {
						cookieHeader.append(cookie);	
						cookieHeader.append(";");
					}
					String newString = cookieHeader.toString();
					
					head.add(newString);
				}
				cookieMap.put("Cookie", head);
			} else {
				cookieMap.put("Cookie", sortedCookies);
			}
		}
		else{
			// With no store, or with the bypass set, an empty map is returned and no cookie
			// headers are added.
			logger.exiting(CLASS_NAME, methodName, "CookieStore:  "+ _cookieStore + 
						   "; ConnectionBypass:  " + ConnectionBypass.get());
				return cookieMap;

		}
		
		logger.exiting(CLASS_NAME, methodName);
		return Collections.unmodifiableMap(cookieMap);
	}

	/**
	 * @see CookieHandler#put(URI, Map)
	 */
	public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
	
		final String methodName="put";
		logger.entering(CLASS_NAME, methodName,uri);
		
		if(null==uri || null==responseHeaders){
			
			throw new IllegalArgumentException("Can not pass null URI or null response headers to get...");
		}		
		
		if(_cookieStore!=null && !ConnectionBypass.get()){
			boolean csrf_found = false;
			for (String key : responseHeaders.keySet()) {

				
				// Header names are matched case-insensitively. Set-Cookie and Set-Cookie2 values
				// are parsed as cookies. A rest_csrf_token header value is first wrapped into a
				// cookie string.
				if (key != null
						&& (key.equalsIgnoreCase("Set-Cookie2")
								|| key.equalsIgnoreCase("Set-Cookie")
								|| key.equalsIgnoreCase("rest_csrf_token"))) {
					// Reset for each header key, so only values under rest_csrf_token get the
					// wrapping.
					csrf_found = key.equalsIgnoreCase("rest_csrf_token");
					
					for (String cookiesString : responseHeaders.get(key)) {
						try{
							
							if (csrf_found) {
								StringBuilder cookieItem = new StringBuilder();
								//create a cookie string that can be consumed by httpcookie.parse
								cookieItem.append("rest_csrf_token=");
								// The token is URL-encoded so characters such as ';' or '=' cannot
								// break cookie parsing. getCSRFCookies decodes it again.
								cookieItem.append(URLEncoder.encode(cookiesString, "UTF-8"));
								cookieItem.append(";path=/");
								// Only the first csrf_expiration value is used, and that key is
								// looked up case-sensitively. Example result:
								// "rest_csrf_token=abc;path=/;expires=E;comment=rest_csrf_token".
								List<String> expires = responseHeaders.get("csrf_expiration");
								if(expires != null && expires.size() >= 1) {
									String e = expires.get(0);
									cookieItem.append(";expires=" + e);
									if (!e.endsWith(";")) {
										cookieItem.append(";");
									} 
								} else {
									cookieItem.append(";");
								}
								cookieItem.append("comment=rest_csrf_token");
								cookiesString = cookieItem.toString();
							}
							for(HttpCookie cookie : (List<HttpCookie>) (List) HttpCookie.parse(cookiesString) ){
								// second, assign default value from URI if there is no path/domain/port present
								String path=cookie.getPath();
								if(path==null){
									// The default path (as specified by RFC 2965)
									//  is either that of the requesting URI's path
									//  or "/" (the root path), if the request
									//  URI's path is non-existent or does not end
									//  with a slash ("/").
									String requestPath=uri.getPath();
									// Example: a request path of "/a/b/c" gives "/a/b/". "/c" or
									// "" gives "/".
									if(!requestPath.endsWith("/")){
										int index=requestPath.lastIndexOf("/");
										if(index>0){
											requestPath=requestPath.substring(0,index+1);
										}else{
											requestPath="/";
										}
									}
									cookie.setPath(requestPath);
								}
								
								// Defaulting the domain to the request host means shouldAccept
								// then accepts the cookie only for that exact host.
								if(cookie.getDomain()==null){
									cookie.setDomain(uri.getHost());
								}
								
								String portlist=cookie.getPortlist();
								if(portlist!=null){
									int rPort=uri.getPort();
									// With no explicit port, the scheme's default is used: 443 for
									// https, 80 for anything else.
									if(rPort==-1){
										rPort = "https".equals(uri.getScheme())?443:80;
									}
									// An empty port list means the request port only, and that
									// port is written into the cookie.
									if(portlist.length()==0){
										// request-port attribute
										cookie.setPortlist(String.valueOf(rPort));
										if(shouldAccept(uri,cookie)){
											_cookieStore.add(uri,cookie);
										}
									}else if(DefaultCookieStore.isInPortList(rPort,portlist)){
										if(shouldAccept(uri,cookie)){
											_cookieStore.add(uri,cookie);
										}
									}
								}else{
									if(shouldAccept(uri,cookie)){
										_cookieStore.add(uri,cookie);
									}
								}
							}
						} catch(IllegalArgumentException e){
							// Wrong format or illegal
						}
						
					}	
				}
			}
		}else{
			logger.exiting(CLASS_NAME, methodName, "CookieStore:  "+ _cookieStore + 
						   "; ConnectionBypass:  " + ConnectionBypass.get());
				return;

		}
		
		logger.exiting(CLASS_NAME, methodName);
	}

	/**
	 * This will hold the logic to determine if a cookie is accepted. A cookie is accepted
	 * when its domain matches the host of the requesting URI.
	 * 
	 * @param uri
	 * @param cookie
	 * @return true if it is accepted, false otherwise.
	 */
	private boolean shouldAccept(URI uri, HttpCookie cookie) {
		// In put the domain is always filled in before this call, so the null case only matters
		// for other callers.
		String domain = cookie.getDomain();
		if (domain == null) {
			return true;
		}
		String host = uri.getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.ENGLISH);
		domain = domain.toLowerCase(Locale.ENGLISH);
		if (host.equals(domain) || ("." + host).equals(domain)) {
			return true;
		}
		// Hosts containing ':' or ending in a digit are treated as IP addresses and match only
		// exactly.
		if (host.indexOf(':') >= 0 || Character.isDigit(host.charAt(host.length() - 1))) {
			// IP address hosts only match exactly
			return false;
		}
		String suffix = domain.startsWith(".") ? domain : "." + domain;
		int embeddedDot = suffix.indexOf('.', 1);
		// ".local" is the one suffix accepted without an embedded dot.
		if (!".local".equals(suffix)
				&& (embeddedDot < 0 || embeddedDot == suffix.length() - 1)) {
			return false;
		}
		return host.endsWith(suffix);
	}

	/**
	 * Get the cookie store for this cookie handler
	 */
	public CookieStore getCookieStore() {
		return _cookieStore;
	}

	/**
	 * Remove all of the cookies in the cookie store
	 */
	public void removeAll() {
		_cookieStore.removeAll();
	}
	
	private List<String> sortByPath(List<HttpCookie> cookies) {
		  // Sorts the caller's list in place.
		  Collections.sort(cookies,new CookiePathComparator(cookies));
		 List<String> result = new ArrayList<String>();
		 boolean hasVersion = false;
		  for(HttpCookie cookie : cookies) {
			  if ("rest_csrf_token".equals(cookie.getName()) && "rest_csrf_token".equals(cookie.getComment()))
				  continue;
			  if (cookie.getVersion() > 0){
				  hasVersion = true;
			  }
			  result.add(cookie.toString());
		  }
		  if (hasVersion) {
			  // Added once, at the front, when any remaining cookie has a version above 0.
			  result.add(0, "$Version=\"1\"");
		  }
		  return result;
	}
	
	/**
	 * Sort cookies with same name, put long path cookie first and short path cookie later
	 */
	static class CookiePathComparator implements Comparator<HttpCookie>{
		private final Map<String, Integer> firstIndex = new HashMap<String, Integer>();

		CookiePathComparator(List<HttpCookie> cookies) {
			for (HttpCookie c : cookies)
				if (c != null && !firstIndex.containsKey(c.getName())) firstIndex.put(c.getName(), firstIndex.size());
		}

		/**
		 * Null sorts first. Cookies with different names keep the order in which their names first
		 * appear, and for the same name a longer path sorts earlier, so "/a/b" comes before "/a".
		 */
		public int compare(HttpCookie c1, HttpCookie c2) {
			if (c1 == c2) return 0;
			if (c1 == null) return -1;
			if (c2 == null) return 1;
			// Cookies with different names keep their order
			int byName = firstIndex.get(c1.getName()) - firstIndex.get(c2.getName());
			if (byName != 0) return byName;
			// Short one later
			return c2.getPath().length() - c1.getPath().length();
		}
	}
}
