/*
 * Keeps static connection settings taken from a property map and lazily builds one shared HTTP
 * stack (notification center, three command dispatchers, client manager, controller) that logs in
 * to the advanced server either directly or through a reverse proxy, in both cases optionally
 * through a forward proxy. setConnectionProperties has to run before most other methods, because
 * they read connectionProperties without a null check. Requests from getInputStreamViaApache go
 * through executeHTTPRequest, which runs them on the shared client and buffers a 200 body in
 * memory. stopRtcDispatchers tears the stack down so the next getter rebuilds it, and
 * updateSametimeToken pushes a new LTPA value to the cookies and, on the UI thread, to the
 * embedded browser.
 */
package com.ibm.rtc.web.utils;

import com.ibm.collaboration.realtime.browser.Browser;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.rtccore.HttpRtcController;
import com.ibm.rtccore.connection.HttpClientManager;
import com.ibm.rtccore.connection.ResponseHandler;
import com.ibm.rtccore.connection.httpclient.LoginResult;
import com.ibm.rtccore.notificationcenter.NotificationCenter;
import com.ibm.rtccore.util.CommandDispatcher;
import com.ibm.rtccore.util.DefaultCommandDispatcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class HTTPUtils {
	private static NotificationCenter notificationCenter;
	/**
	 * Guarded by ncLock; set at the start of the build, so a build that throws leaves it true
	 * while ncReady stays false, and later calls then take the lock and build nothing.
	 */
	private static boolean ncInitialized = false;
	/**
	 * Volatile so threads other than the builder see it only after every stack field has been
	 * assigned, letting createRtcStack skip the lock once setup is done.
	 */
	private static volatile boolean ncReady = false;
	private static final Object ncLock = new Object();
	private static CommandDispatcher requestDispatcher;
	private static CommandDispatcher updateDispatcher;
	private static CommandDispatcher controllerDispatcher;
	private static HttpClientManager clientManager;
	private static HttpRtcController controller;
	
	/**
	 * Optional response headers; executeHTTPRequest copies their values into the response object
	 * whatever the status code.
	 */
	private static final String HEADER_CODE = "Status-Code";
	private static final String HEADER_MESSAGE = "Status-Message";
	
	private static String broadcastHostName, broadcastUserName, authenticationUrlPrefix, loginAuthUrl;
	/**
	 * Both base URLs are computed once and cached; setConnectionProperties does not clear them, so
	 * later property changes do not reach them.
	 */
	private static String browserBaseUrl = null;
	private static String rtcBaseUrl = null;
	/**
	 * Default client port; replaced only when the clientPort property is a positive Integer.
	 */
	private static int _clientPort = 59449;
	private static int _clientSSLPort = -1;
	private static int _webapiPort = 0;
	private static boolean _advancedServerSecure = false;
	/**
	 * Replaced only when the map contains the key sametimeIdAttribute, even if its value is null.
	 */
	private static String sametimeIdAttribute = "dn";
	/**
	 * When non-null, every connect path in this class picks its token-based variant instead of the
	 * password one.
	 */
	private static String sametimeToken = null;
	private static String sametimeTokenType = null;
	private static Map<String, ?> connectionProperties = null;
	
	static private final Logger mLogger = Logger.getLogger(HTTPUtils.class.getName());
	
	public HTTPUtils() {
		
	}
	
	public static String getBrowserBaseUrl() {
		if (browserBaseUrl == null) {
			if (getHttpConnectionType() == 1) {
				String revProxyBaseUrl = (String) connectionProperties.get("reverseProxyBaseURL");
				browserBaseUrl = revProxyBaseUrl + "/" + authenticationUrlPrefix + "/"; 
			} else {
				browserBaseUrl = broadcastHostName + "/" + authenticationUrlPrefix + "/";
			}
		}
		return browserBaseUrl;
	}

	public static String getAdvancedServerBaseUrl() {
		if (rtcBaseUrl == null && connectionProperties!=null) {
			if (getHttpConnectionType() == 1) {
				String revProxyBaseUrl = (String) connectionProperties.get("reverseProxyBaseURL");
				if(revProxyBaseUrl.endsWith("/")){
					revProxyBaseUrl = revProxyBaseUrl.substring(0,revProxyBaseUrl.length()-1);
				}
				rtcBaseUrl = revProxyBaseUrl; 
			} else {
				rtcBaseUrl = broadcastHostName;
			}
		}
		return rtcBaseUrl;
	}

    private static String broadcastPort;

	/**
	 * The scheme is chosen from useHTTPS and the port is appended after it, so broadcastHostName
	 * is complete before anything reads it.
	 */
	public static synchronized void setConnectionProperties(final Map<String, ?> connectionProperties){
		mLogger.fine("Entering setConnectionProperties");
		HTTPUtils.connectionProperties = connectionProperties;		
		broadcastHostName = (String) HTTPUtils.connectionProperties.get("sametimeAdvancedServerName");

		Boolean isHTTPS = (Boolean) connectionProperties.get("useHTTPS");
		// A missing useHTTPS entry counts as plain http.
		if (isHTTPS==null){
			isHTTPS = false;
		}

		if (isHTTPS){
			broadcastHostName = "https://" + broadcastHostName;
			// Only ever set to true here; a later call with useHTTPS false does not reset it.
			_advancedServerSecure = true;
		}
		else{
			broadcastHostName = "http://" + broadcastHostName;
		}
		
		broadcastPort = (String) HTTPUtils.connectionProperties.get("sametimeAdvancedServerPort");	             	
		// A null or empty port leaves the scheme's default port implied.
		if (null != broadcastPort && broadcastPort.length() > 0) { 
			broadcastHostName = broadcastHostName + ":" + broadcastPort ;
		} 

		broadcastUserName = (String) HTTPUtils.connectionProperties.get("broadcastUserName");
		// Normalized so the user name can be passed to the connect calls and concatenated without
		// null checks.
		if(broadcastUserName==null) broadcastUserName = "";

		authenticationUrlPrefix = (String) HTTPUtils.connectionProperties.get(HTTPConnectivityConstants.AUTHENTICATION_CONTEXT);
		sametimeToken = (String) HTTPUtils.connectionProperties.get("sametimeServerToken");
		sametimeTokenType = (String) HTTPUtils.connectionProperties.get("sametimeServerTokenType");
		loginAuthUrl = (String) HTTPUtils.connectionProperties.get("loginAuthUrl");
		Integer clientPort = (Integer) connectionProperties.get("clientPort");
		if (clientPort!=null && clientPort.intValue()>0){
			setClientPort(clientPort);
		}
		if (mLogger.isLoggable(Level.FINEST))
			mLogger.finest("HTTPUtils.setConnectionProperties token set: "+ (sametimeToken != null));
		if (HTTPUtils.connectionProperties.containsKey("sametimeIdAttribute"))
			sametimeIdAttribute = (String) HTTPUtils.connectionProperties.get("sametimeIdAttribute");

		mLogger.fine("Exiting setConnectionProperties."+
				"Advanced server name = " + broadcastHostName);
		return;
	}

	/**
	 * A missing entry means 0 (direct); createRtcStack logs in only for 0 or 1, so any other value
	 * leaves the stack built but not logged in.
	 */
	public static int getHttpConnectionType() {
		int type = 0;
		Integer typeboxed = (Integer) connectionProperties.get("advancedServerConnectionType");
		if (typeboxed != null)
			type = typeboxed;
		return type;
	}


	public static boolean isUsingForwardProxy() {
		Boolean isHttpProxy = (Boolean) connectionProperties.get("useHttpProxy");

		// Only a Boolean true in the map enables the forward proxy; null or false both give false.
		if (isHttpProxy==null || isHttpProxy==false){
			return false;
		} else{
			return true;
		}
	}

	public static boolean isUsingReverseProxy() {
		if (getHttpConnectionType() == 1) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isUsingHTTPS() {
		Boolean isHTTPS = (Boolean) connectionProperties.get("useHTTPS");

		if (isHTTPS==null || isHTTPS==false){
			return false;
		} else{
			return true;
		}
	}
	
	/**
	 * The first call of this or any other stack getter builds the stack and performs the login, so
	 * it can block on network I/O.
	 */
	public static HttpClientManager getHttpClient(){
		createRtcStack();
		return clientManager;
	}
	
	public static Cookie[] getCookies(){
	    return getHttpClient().getCookies();
	}
	
	public static String getUserLtpaToken(){
		mLogger.fine("getUserLtpaToken entry");
	    String token = "";
	    Cookie[] cookies = HTTPUtils.getCookies();

	    // LtpaToken2 wins and ends the scan; an LtpaToken match is kept but the scan goes on, so a
	    // later LtpaToken2 replaces it and, among several LtpaToken cookies, the last one is kept.
	    // With no match "" is returned.
	    for (int i = 0; i < cookies.length; i++) {
	      String cookieStr = cookies[i].getName() + "=" + cookies[i].getValue();
	      if (mLogger.isLoggable(Level.FINEST))
	    	  mLogger.finest("getUserLtpaToken processing: "+cookies[i].getName());
	      if (cookieStr.startsWith("LtpaToken2=")) {
	        token = getLtpaCookieData(cookies[i]);
	        break;
	      }
	      else if (cookieStr.startsWith("LtpaToken=")){
	    	  token = getLtpaCookieData(cookies[i]);
	      }
	    }
	    if (mLogger.isLoggable(Level.FINE))
	    	mLogger.fine("getUserLtpaToken exit, token found: "+!token.isEmpty());
	    return token;
	}//getUserLtpaToken
	
	private static String getLtpaCookieData(Cookie ltpaCookie) {
	    if (mLogger.isLoggable(Level.FINE))
	    	mLogger.fine("getLtpaCookieData entry: "+ltpaCookie.getName());
	    // Builds a cookie string, e.g. name LtpaToken2, value v, path "/", domain ".corp" gives
	    // "LtpaToken2=v;path=/;domain=corp"; an empty path or domain is left out.
	    StringBuffer data = new StringBuffer(10);
	    data.append(ltpaCookie.getName() + "="+ ltpaCookie.getValue());

	    String path = ltpaCookie.getPath();
	    if (path != null && !path.isEmpty())
	      data.append(";path=" + path);
	    String domain = ltpaCookie.getDomain();
	    if (domain != null && !domain.isEmpty()){
	    	//remove leading . if present
	    	if (domain.startsWith(".")){
	    		domain = domain.substring(1);
	    	}
	      data.append(";domain=" + domain);
	   }
	    if (mLogger.isLoggable(Level.FINE))
	    	mLogger.fine("getLtpaCookieData exit: "+ ltpaCookie.getName());
	    
	    return data.toString();
	}
	
	public static HttpRtcController getHttpRtcController() {
		createRtcStack();
		return controller;
	}

	public static NotificationCenter getNotificationCenter() {
		createRtcStack();
		return notificationCenter;
	}
	
	/**
	 * Double-checked setup: the volatile ncReady check avoids locking after the build, and
	 * ncInitialized inside the lock lets only one thread build, while a nested call on the same
	 * thread during login returns without rebuilding.
	 */
	protected static void createRtcStack() {
		if (!ncReady) {
			synchronized (ncLock) {
				if (!ncInitialized) {
					ncInitialized = true;
					// All names carry the class hash code, so this stack asks for its own
					// notification center and labels its dispatchers the same way.
					notificationCenter = NotificationCenter
							.getNotificationCenter(String
									.valueOf(HTTPUtils.class.hashCode()));
					requestDispatcher = new DefaultCommandDispatcher(
							"Request Dispatcher "
									+ HTTPUtils.class.hashCode());
					updateDispatcher = new DefaultCommandDispatcher(
							"Update Dispatcher " + HTTPUtils.class.hashCode());
					controllerDispatcher = new DefaultCommandDispatcher(
		                    "Controller Dispatcher " + HTTPUtils.class.hashCode());
					// The client manager and the controller share the same notification center,
					// through which the login error below is reported.
					clientManager = new HttpClientManager(
							requestDispatcher, updateDispatcher, notificationCenter);
					controller = new HttpRtcController(
							5,
							clientManager,
							notificationCenter,
							controllerDispatcher);
					LoginResult status = null;
					// The connect call sets up the client for the chosen route and
					// controller.login then runs on it; for other connection types status stays
					// null.
					if (getHttpConnectionType() == 0) {
						connectDirect();
						status = controller.login();
					} else if (getHttpConnectionType() == 1) {
						connectViaReverseProxy();
						status = controller.login();
					}
					// Checked only on the token path: a login that returned a result but left the
					// client logged out raises a LoginError notification carrying status.method.
					if (status != null && sametimeToken!=null){ //connect with LTPA token
						if (!clientManager.isLoggedIn()) {
							notificationCenter.notify(clientManager, "LoginError", status.method);
						} 
					}
					// Set last so the stack is published only when every field is assigned.
					ncReady = true;
				}
			}
		}
	}
	
	/**
	 * Connects to the RTC client server through the reverse proxy.
	 */
	protected static void connectViaReverseProxy() {
		String reverseProxyBaseURL = (String) connectionProperties.get("reverseProxyBaseURL");
		int schemeIndex = reverseProxyBaseURL.indexOf("http://");
		int beginIndex = 7;
		if (schemeIndex == -1) {
			schemeIndex = reverseProxyBaseURL.indexOf("https://");
			if (schemeIndex != -1) {
				beginIndex = 8;
			}
		}
		if (schemeIndex == -1) { // No scheme
			reverseProxyBaseURL = "http://" + reverseProxyBaseURL;
		}
		int endHostNameIndex = reverseProxyBaseURL.indexOf("/", beginIndex);
		if (endHostNameIndex == -1) {
			endHostNameIndex = reverseProxyBaseURL.length();
		}
		String proxyName = reverseProxyBaseURL.substring(0, endHostNameIndex);
		String proxyBaseURLpath = reverseProxyBaseURL.substring(
				endHostNameIndex, reverseProxyBaseURL.length());
		if (proxyBaseURLpath.endsWith("/")) {
			proxyBaseURLpath = proxyBaseURLpath.substring(0, proxyBaseURLpath
					.length()
					- 1);
		}

		// Two credential sets: one for the reverse proxy itself and one (the STP pair) for the
		// server login behind it.
		String broadcastUser = (String) connectionProperties.get("reverseProxyUserName");
		String broadcastPass = (String) connectionProperties.get("broadcastToolsPasswordReverse");
		
		String broadcastUserSTP = broadcastUserName;
		String broadcastPassSTP = (String) connectionProperties.get("broadcastPassword");
		// In this branch proxyPort must be present and numeric, because Integer.parseInt throws
		// NumberFormatException on null or non-digits, unlike connectDirect, which defaults a
		// missing port to 0.
		if (HTTPUtils.isUsingForwardProxy()) {
			String proxyServerName = (String) connectionProperties.get("proxyHost");
			String proxyServerPort = (String) connectionProperties.get("proxyPort");
			String proxyUserName = (String) connectionProperties.get("proxyUserName");
			String proxyPassword = (String) connectionProperties.get("broadcastToolsPasswordProxy");
			if (sametimeToken!=null){
			    clientManager.connectWithTokenViaForwardReverseProxies(proxyName, proxyBaseURLpath, 
			    		broadcastUser, broadcastPass, proxyServerName, 
					Integer.parseInt(proxyServerPort), proxyUserName, proxyPassword,
					broadcastUserSTP, sametimeToken, sametimeTokenType,authenticationUrlPrefix, loginAuthUrl);
			} else {
			    clientManager.connectViaForwardReverseProxies(proxyName, proxyBaseURLpath, 
			    		broadcastUser, broadcastPass, proxyServerName, 
					Integer.parseInt(proxyServerPort), proxyUserName, proxyPassword,
					broadcastUserSTP, broadcastPassSTP, authenticationUrlPrefix);
			}
		} else {
			if(proxyName!=null && !proxyName.equals("")){
				if (sametimeToken!=null){
					clientManager.connectWithTokenViaReverseProxy(proxyName, proxyBaseURLpath,
				    		broadcastUser, broadcastPass, broadcastUserSTP,
				    		sametimeToken, sametimeTokenType, authenticationUrlPrefix, loginAuthUrl);
				} else {
					clientManager.connectViaReverseProxy(proxyName, proxyBaseURLpath, 
				    		broadcastUser, broadcastPass, broadcastUserSTP,
				    		broadcastPassSTP, authenticationUrlPrefix);
				}
			}
		}
	}

	protected static void connectDirect() {

		// Used only on the password path; the token paths pass sametimeToken instead.
		String broadcastPass = (String) connectionProperties.get("broadcastPassword");
		
		if (isUsingForwardProxy()) {
			String proxyServerName = (String) connectionProperties.get("proxyHost");
			String proxyServerPortS = (String) connectionProperties.get("proxyPort");
			// A missing proxyPort leaves 0, which still passes the -1 check below.
			int proxyServerPort = 0;
			if (proxyServerPortS!=null){
				proxyServerPort = Integer.parseInt(proxyServerPortS);
			}
			mLogger.fine("Connecting via forward proxy -- "+proxyServerName+":"+proxyServerPort);
			String proxyUserName = (String) connectionProperties.get("proxyUserName");
			String proxyPassword = (String) connectionProperties.get("broadcastToolsPasswordProxy");
			// With an empty proxy host or server name no connect call is made, yet createRtcStack
			// still calls login afterwards.
			if (proxyServerName != null && !"".equals(proxyServerName)
					&& proxyServerPort != -1 && broadcastHostName != null
					&& !"".equals(broadcastHostName)) {
				mLogger.fine("Connecting via forward proxy NOW, token set: "+(sametimeToken != null));
				if (sametimeToken!=null){
					clientManager.connectWithLtpaTokenViaProxy(
							broadcastHostName, 
							broadcastUserName,
							sametimeToken,
							sametimeTokenType,
							proxyServerName,
							   proxyServerPort,
							   proxyUserName,
							   proxyPassword,
							   authenticationUrlPrefix,
							   loginAuthUrl);
				} else {
                    clientManager.connectWithProxy(broadcastHostName, broadcastUserName,
                            broadcastPass, proxyServerName, proxyServerPort,
                            proxyUserName, proxyPassword, authenticationUrlPrefix);
				}
			}
		} else {
			if (sametimeToken!=null){
				clientManager.connectWithLtpaToken(broadcastHostName,
						broadcastUserName, sametimeToken, sametimeTokenType, authenticationUrlPrefix, loginAuthUrl);
			} else {
                    clientManager.connect(broadcastHostName, broadcastUserName,
                            broadcastPass, authenticationUrlPrefix);
			}
		}
	}

	/**
	 * Stops each dispatcher and the client manager that exist, then clears state; the dispatcher
	 * fields keep their stopped objects until the next build replaces them.
	 */
	public static synchronized void stopRtcDispatchers() {
		if (requestDispatcher!=null)
			requestDispatcher.stop();
		if (updateDispatcher!=null)
			updateDispatcher.stop();
		if (controllerDispatcher!=null)
			controllerDispatcher.stop();
		if (clientManager!=null)
			clientManager.stop();
		//reset values so the stack is recreated on next use
		controller=null;
		clientManager=null;
		notificationCenter = null;
		// Clearing both flags sends the next getter through the lock, where a new stack is built
		// and logged in again.
		ncReady = false;
		ncInitialized = false;		
	}
	
	/**
	 * Plain GET with no parameters; the result follows the same rules as executeHTTPRequest.
	 */
	public static HTTPRequestResponse getInputStreamViaApache(String fullUrl){
		HttpGet client = new HttpGet(fullUrl);
		return executeHTTPRequest(client);
	}
	
	/**
	 * Grabs result from a specified url based on a post/get
	 * @param fullUrl to the method
	 * @param nvps parameters of the payload
	 * @param isPost if true we do post else we do get
	 * @return
	 */
	public static HTTPRequestResponse getInputStreamViaApache(String fullUrl, List<NameValuePair>nvps, boolean isPost){
		if (mLogger.isLoggable(Level.FINE))
			mLogger.log(Level.FINE, "Trace entering method: getInputStreamViaApache({0}, {1}, {2})", new Object[]{fullUrl, nvps, Boolean.toString(isPost)});
        HttpRequestBase client = null;
        if (isPost){
        	HttpPost hp = new HttpPost(fullUrl);
   		 	if(nvps!=null){
   		 		// Pairs are copied into BasicNameValuePair and sent as a UTF-8 form body; with
   		 		// null nvps the POST has no body.
   		 		List<NameValuePair> credentials = new ArrayList<NameValuePair>();
   		 		for(NameValuePair pair: nvps){
   		 			credentials.add(new BasicNameValuePair(pair.getName(), pair.getValue()));
   		 		}

				UrlEncodedFormEntity entity=new UrlEncodedFormEntity(credentials, StandardCharsets.UTF_8);
				hp.setEntity(entity);
   		 	}
   		 client = hp;
        }else{
        	client = new HttpGet(fullUrl);
   		 	if(nvps!=null){
   		 		// Parameters are form-encoded and appended after "?", e.g. mode=loginId and
   		 		// searchText "a b" give "?mode=loginId&searchText=a+b".
   		 		String paramString = URLEncodedUtils.format(nvps, StandardCharsets.UTF_8);
	   			client.setURI(URI.create(client.getURI().toString()+"?"+paramString));
   		 	}
        }
        HTTPRequestResponse response = executeHTTPRequest((HttpUriRequest)client);
        mLogger.log(Level.FINE, "Trace exiting method: getInputStreamViaApache()");
		return response;
	}
	
	/**
	 * Returns the response that the handler built for this request, or null when the handler was
	 * not called or the body could not be read. For a status other than 200, mIS is left unset and
	 * only the status code and the Status-Code and Status-Message header values are filled in.
	 */
	private static HTTPRequestResponse executeHTTPRequest(HttpUriRequest client){
		// A one-slot array lets the anonymous handler hand its result out; it is read as soon as
		// execMethod returns, so a handler that has not run by then yields null.
		final HTTPRequestResponse[] result = new HTTPRequestResponse[1];
		getHttpClient().execMethod(client, new ResponseHandler(){
        	public void processResponse(int responseStatus, HttpResponse response) {
        		try {
        			HTTPRequestResponse svrrep = new HTTPRequestResponse();
        			// Stored before the body is read, so a non-200 reply still returns an object;
        			// an IOException while reading resets the slot to null.
        			result[0] = svrrep;
        			svrrep.mStatusCodeVal = responseStatus;
     				
    				if (responseStatus==200){
    					InputStream content = response.getEntity().getContent();
    					// The whole body is copied into memory, so the returned stream no longer
    					// reads from the live connection.
    					svrrep.mIS = copyInputStream (content);
    				} else {
    					if(mLogger.isLoggable(Level.FINE))
    						mLogger.log(Level.FINE, "executeHTTPRequest Server Response="+responseStatus);
    				}
    				
    				if (response.getFirstHeader(HEADER_CODE) != null) {
    					svrrep.mStatusCode = response.getFirstHeader(HEADER_CODE).getValue();
    					if(mLogger.isLoggable(Level.FINE))
    						mLogger.log(Level.FINE, "executeHTTPRequest Status-Code="+svrrep.mStatusCode);
    				}
    				if (response.getFirstHeader(HEADER_MESSAGE) != null) {
    					svrrep.mStatusMessage = response.getFirstHeader(HEADER_MESSAGE).getValue();
    					if(mLogger.isLoggable(Level.FINE))
    						mLogger.log(Level.FINE, "executeHTTPRequest Status-Message="+svrrep.mStatusMessage);
    				}

    				if(mLogger.isLoggable(Level.FINE))
    					mLogger.log(Level.FINE, "executeHTTPRequest is="+svrrep.mIS);
    			} catch (IOException ex) {
    				result[0] = null;
    				mLogger.log(Level.WARNING, "executeHTTPRequest failed to read response", ex);
    			}
        	}
        });
        return result[0];
	}
	
	/**
	 * Reads one byte at a time until -1 and returns a stream over the copied bytes; the source
	 * stream is left open and the whole body sits in memory.
	 */
	private static ByteArrayInputStream copyInputStream (InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int data = is.read();
        while (data != -1)  {
        	baos.write(data);
        	data = is.read();
        }
        return new ByteArrayInputStream(baos.toByteArray());
	}
	
	/**
	 * The same scheme, host and port string built by setConnectionProperties, or null before that
	 * call.
	 */
	public static String getFullAdvancedServerUrl() {
		return broadcastHostName;
	}

	public static String getForwardProxyServerName() {
		return (String) connectionProperties.get("proxyHost");
	}

	public static int getForwardProxyServerPort() {
		// Returns 0 when proxyPort is missing; a non-numeric value throws NumberFormatException.
		String proxyServerPortS = (String) connectionProperties.get("proxyPort");
		int proxyServerPort = 0;
		if (proxyServerPortS!=null){
			proxyServerPort = Integer.parseInt(proxyServerPortS);
		}
		return proxyServerPort;
	}

	public static String getForwardProxyUserName() {
		return (String) connectionProperties.get("proxyUserName");
	}

	public static String getForwardProxyPassword() {
		return (String) connectionProperties.get("broadcastToolsPasswordProxy");
	}

	public static String getUser() {
		return broadcastUserName;
	}
	
	/**
	 * Returns true if there is a HTTP connection properties available.
	 * @return true if HTTP connection properties are available.
	 */
	public static boolean hasConnectionProperties() {
		if (connectionProperties != null) {
			return true;
		}
	
		return false;
	}

	public static String getSametimeToken() {
		return sametimeToken;
	}
	
	public static int getClientPort(){
		return _clientPort;
	}
	
	public static int getClientSSLPort(){
		return _clientSSLPort;		
	}
	
	public static void setClientPort(int port){
		_clientPort = port;
	}

	public static void setClientSSLPort(int port){
		_clientSSLPort = port;
	}
	
	public static int getWebapiPort(){
		return _webapiPort;
	}
	
	public static void setWebapiPort(int port){
		_webapiPort=port;
	}
	
	/**
	 * Returns true if advanced server is using secure connection (https)
	 * @return true if advanced server is using secure connections
	 */
	public static boolean isAdvancedServerSecure(){
		return _advancedServerSecure;
	}
	/**
	 * Looks up a user attribute on the advanced server
	 * @param externalName login id to search on
	 * @param attribute name of the attribute to return
	 * @return the attribute value of the first match
	 */
	public static String getUserAttributeFromAdvanced(String externalName, String attribute){
		if (mLogger.isLoggable(Level.FINE))
			mLogger.log(Level.FINE, "Entering getUserAttributeFromAdvanced({0}, {1})", new Object[]{externalName, attribute});
		
		String returnVal = null;
		// Sends a GET to the browser base URL plus "search" with mode=loginId and the login id as
		// searchText.
		String configURL = getBrowserBaseUrl();
		String url = configURL+"search";
		NameValuePair p1=new BasicNameValuePair("mode", "loginId");
		NameValuePair p2=new BasicNameValuePair("searchText", externalName);
		HTTPRequestResponse response = getInputStreamViaApache(url, Arrays.asList(p1, p2), false);
		if (response == null) {
			return null;
		}
		String json = response.readStreamToString(null);
		JSONObject jo;
		try {
			jo = JSONObject.parse(json);
			// Results wrapped in a "content" array use the first entry, and an empty array gives
			// null; otherwise the top-level object is read directly.
			if(jo.containsKey("content")){
				JSONArray content = (JSONArray)jo.get("content");
				if (content.isEmpty()) {
					return null;
				}
				jo = (JSONObject)content.get(0);
			}
			// Compared case-insensitively: "dn" reads externalName, "userName" reads
			// principalName, and any other name is used as the JSON key unchanged.
			if ("dn".equalsIgnoreCase(attribute)){
				returnVal = (String) jo.get("externalName");
			} else if("userName".equalsIgnoreCase(attribute)){
				returnVal = (String) jo.get("principalName");
			} else {
				returnVal = (String) jo.get(attribute);
			}
		} catch (IOException e) {
			// On a parse failure the error is logged and null is returned.
			mLogger.severe("getUserAttributeFromAdvanced: Exception trying to parse response "+json);
			e.printStackTrace();
		}
		
		mLogger.log(Level.FINE, "Exiting getUserAttributeFromAdvanced({0})", returnVal);
		return returnVal;
	}
	
	public static String getSametimeIdAttribute(){
		return sametimeIdAttribute;
	}
	

	public static synchronized void updateSametimeToken(String newToken){
		//first rewrite cookies in the client
		Cookie[] cookies = HTTPUtils.getCookies();
		// Every cookie whose lower-cased name contains "ltpatoken" (LtpaToken and LtpaToken2) gets
		// a copy with the new value and the old domain, path, expiry and secure flag, stored back
		// in the array from getCookies.
		for (int i=0; i < cookies.length; i++){
			if (cookies[i].getName().toLowerCase().contains("ltpatoken")){//LtpaToken and LtpaToken2
				Cookie old = cookies[i];
				BasicClientCookie cookie = new BasicClientCookie(old.getName(), newToken);
				cookie.setDomain(old.getDomain());
				cookie.setPath(old.getPath());
				cookie.setExpiryDate(old.getExpiryDate());
				cookie.setSecure(old.isSecure());
				cookies[i] = cookie;
			}
		}

		//now set cookies in chat browser
		Display.getDefault().asyncExec(new Runnable() { 
			public void run(){		    	
		    	if (HTTPUtils.isUsingForwardProxy()) {	
		    		// With a forward proxy a temporary Shell hosts a Browser configured with the
		    		// proxy settings, used only to set the cookie and then disposed with the
		    		// shell.
		    		Shell shell = new Shell(); 

		    		Browser browser2 = new Browser(shell, Window.getDefaultOrientation());
		    		browser2.setProxy(HTTPUtils.getForwardProxyServerName(), HTTPUtils.getForwardProxyServerPort(), HTTPUtils.getForwardProxyUserName(), HTTPUtils.getForwardProxyPassword()); 
		    		// The cookie string is read from getUserLtpaToken when the task runs, not when
		    		// updateSametimeToken was called.
		    		Browser.setCookie(HTTPUtils.getAdvancedServerBaseUrl(), HTTPUtils.getUserLtpaToken(), browser2.getRealBrowser());		    			    			
		    		shell.dispose();		    		
		    	} else {
		    		Browser.setCookie(HTTPUtils.getAdvancedServerBaseUrl(), HTTPUtils.getUserLtpaToken());
		    	}
			}
		});
	}
}
