/*
 * Obtains SAML tokens and service tokens for a community login in one of two ways: by driving an
 * embedded SAMLBrowser inside an SWT shell, or by calling the login endpoints directly with Apache
 * HttpClient. The HTTP path depends on two session cookies, PD-ID and PD-H-SESSION-ID, kept on the
 * CommunityConfig. getSAMLToken(config, service) first fills them by posting a managed-account
 * assertion and following the returned form posts. It then sends them to the request endpoint, and
 * parseSAMLPostData scrapes the SAMLResponse out of the returned auto-post HTML form.
 * getServiceToken posts that form on and keeps the LtpaToken2 cookie, and every HTTP client comes
 * from createHttpClient, which applies the timeout and proxy preferences.
 */
package com.ibm.collaboration.realtime.ui;

import com.ibm.collaboration.realtime.im.community.CommunityApiPlugin;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.im.community.accountstore.internal.CommunityAdapter;
import com.ibm.collaboration.realtime.im.community.config.CommunityConfig;
import com.ibm.collaboration.realtime.im.community.credentialstore.CredentialStoreUtil;
import com.ibm.collaboration.realtime.im.community.credentialstore.ICommunityCredential;
import com.ibm.collaboration.realtime.ui.browser.SAMLBrowser;
import com.ibm.collaboration.realtime.ui.strings.Messages;
import com.ibm.collaboration.realtime.ui.util.ImageCache;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.collaboration.realtime.util.Base64;
import com.ibm.collaboration.realtime.util.Tested;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.security.auth.SAMLAuthState;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLInputElement;

/**
 * All members are static and the constructor keeps no state, so callers use the class only as a
 * namespace of helpers.
 */
public class SAMLLoginHelper
{
    private static final Logger logger=Logger.getLogger(SAMLLoginHelper.class.getPackage().getName());
    private static final String CLAZZ_NAME=SAMLLoginHelper.class.getName();

    public SAMLLoginHelper(){
    }

    /**
     * These two cookies together form the session that isCookieSet tests; both must be present and
     * non-empty before the direct request path is used.
     */
    public  static final String COOKIE_NAME_PD_H_SESSION_ID="PD-H-SESSION-ID";
    public  static final String COOKIE_NAME_PD_ID="PD-ID";
    private static final String COOKIE_NAME_LTPA_TOKEN2="LtpaToken2";

    /**
     * Both paths are appended to the URL built by getSmartCloudAppsUrl; the request path also
     * takes the TARGET query parameter naming the service.
     */
    private static final String SAML_TOKEN_REQUEST_URI="/sps/idp/saml11/login";	//request SAML Token
    private static final String SAML_TOKEN_POST_URI="/sps/sp/saml11/login";		//post SAML Token

    private static final String QUERY_NAME_TARGET="TARGET";

    /**
     * Value in seconds; getConnectionTimeOut multiplies it by 1000 because HttpClient timeouts are
     * in milliseconds.
     */
    private static final int DEFAULT_CONNECTION_TIME_OUT=60;//second

    private static final String PREF_CONNECTION_TIME_OUT="samlConnectionTimeOut";
    private static final String PREF_REQUEST_SAML_FROM_BSS_TFIM="requestSamlFromBssTfim";
    private static final String PREF_REQUEST_SAML_VIA_BROWSER="requestSamlViaBrowser";

    /**
     * These markers are matched by indexOfWithException, which lowercases only the searched text,
     * so every marker must stay lowercase or it will never match.
     */
    private static final String MATCH_START_FORM="<form";
    private static final String MATCH_END_FORM="</form>";


    private static final String MATCH_ACTION_ATTR="action=\"";

    /**
     * parseSAMLPostData turns every single quote into a double quote first, so the attribute scans
     * only ever look for a double quote.
     */
    private static final String MATCH_QUOTE="\"";
    private static final String MATCH_SINGLE_QUOTE="'";


    private static final String MATCH_START_INPUT="<input";
    private static final String MATCH_NAME_ATTR="name=\"";
    private static final String MATCH_VALUE_ATTR="value=\"";

    public static final String SAMLRESPONSE="SAMLResponse";
    private static final String RELAYSTATE="RelayState";

    /**
     * Preferred width and height of the login shell; getSAMLToken applies them before centering
     * the shell.
     */
    private static final String PREF_SAML_BROWSER_WIDTH="saml.browser.width";
    private static final String PREF_SAML_BROWSER_HEIGHT="saml.browser.height";
    private static final String PREF_SAML_BROWSER_SILENT_MODE="saml.browser.silent.mode";

    /**
     * Preference node and keys read through the platform preferences service to find the manual
     * HTTP proxy settings.
     */
    private static final String RCP_NET_HTTP_PLUGIN_ID="com.ibm.rcp.net.http";
    private static final String PREF_HTTP_PROXY_HOST="http.ProxyHost";
    private static final String PREF_HTTP_PROXY_PORT="http.ProxyPort";
    private static final String PREF_HTTP_PROXY_ENABLED="http.manualProxyEnabled";

    /**
     * Name of the account whose username and password are given to the proxy; if the account is
     * absent, no proxy credentials are set.
     */
    private static final String PROXY_ACCOUNT_NAME="PROXY.ACCOUNT";
    /**
     * Key under which the data-center domain suffix, which starts with a dot, is cached in the
     * config data; getSmartCloudDataCenterDomain reads it before falling back to the host.
     */
    private static final String DATA_CENTER_DOMAIN_KEY="data.center.domain";
    
    private static final String SERVICE_SSL_CHECK = "SSL_CERTIFICATES_CHECK_FOR_SERVICE";
    private static final String SMART_CLOUD_APPS_URL_PREFIX="https://apps";
    private static final String SMART_CLOUD_APPS_PREFIX="apps";

    /**
     * Runs the browser login on the UI thread. With newShell it builds a modal child shell titled
     * with the product name; either way it sizes and centers the shell, prefills credentials,
     * pumps SWT events until the browser stops, and copies the browser's session cookies onto the
     * config. It returns the browser's token, which may be empty, or null if building or running
     * the browser throws.
     */
    public static String getSAMLToken(Shell shell,CommunityConfig config,boolean newShell,boolean forceShowBrowser,char[] tempKey){
        if(newShell){
            shell =new Shell(shell,SWT.APPLICATION_MODAL|SWT.BORDER|SWT.CLOSE|SWT.TITLE);
            shell.setText(Platform.getProduct().getName());
            shell.setImage(ImageCache.getImage("images/ST_Logo_32x32.png"));
        }

        shell.setSize(UiPlugin.getDefault().getPrefAsInt(PREF_SAML_BROWSER_WIDTH), UiPlugin.getDefault().getPrefAsInt(PREF_SAML_BROWSER_HEIGHT));
        Rectangle monitorRect = shell.getDisplay().getPrimaryMonitor().getBounds();
        //center shell
        Rectangle shellRect = shell.getBounds();
        // Centering example: a monitor at x=0 that is 1920 wide and a shell 800 wide give
        // startingX = 0 + (1920 - 800) / 2 = 560.
        int startingX = monitorRect.x + (monitorRect.width - shellRect.width) / 2;
        int startingY = monitorRect.y + (monitorRect.height - shellRect.height) / 2;
        shell.setLocation(startingX, startingY);
        GridLayout gridLayout = new GridLayout(2,false);
        gridLayout.verticalSpacing = 10;
        gridLayout.horizontalSpacing = 10;
        shell.setLayout(gridLayout);
        // This mode applies only when the preference is on and CommunityUtil recognises the
        // community as a cloud one; in this mode an empty token is returned without the error
        // dialog.
        boolean bssTfim=UiPlugin.getDefault().getPrefAsBoolean(PREF_REQUEST_SAML_FROM_BSS_TFIM)&&CommunityUtil.isSmartCloud(config);
        SAMLBrowser samlBrowser=new SAMLBrowser(shell, config,bssTfim);
        try{
            boolean credentialFound=false;
            // Stored credentials are read only from an unlocked store; otherwise, or when nothing
            // is stored for this community id, only the configured username is prefilled and
            // credentialFound stays false.
            if(CredentialStoreUtil.isCredentialStoreUnlocked()){
            	ICommunityCredential storagePwdModel = CredentialStoreUtil.getCredentialStoreMgr().getCommunityCredential(config.getId());
                if(storagePwdModel!=null){
                    samlBrowser.setUsername(storagePwdModel.getUsername());
                    samlBrowser.setPassword(storagePwdModel.getKey());
                    credentialFound=true;
                }else{
                    logger.logp(Level.FINE, CLAZZ_NAME, "openSAMLBrowser", "Can't find user's credentials.");
                    samlBrowser.setUsername(config.getUsername());
                }
            }else{
                samlBrowser.setUsername(config.getUsername());
            }
            samlBrowser.setTempKeyValue(tempKey);
            // The browser fills both directions and spans the layout's two columns and three rows.
            GridData gridData = new GridData(SWT.FILL,SWT.FILL,true,true,2,3);
            samlBrowser.createWebBrowser(gridData);
            shell.layout();
            // silent unless showing is forced; a new shell is shown unless auto login has stored credentials
            if (!forceShowBrowser&&(!newShell||config.getSamlAutoLogin()&&credentialFound)) {
                samlBrowser.setShowBrowser(false);
            }else{
            	shell.open();
            	// Silent mode is applied only when the shell is shown; the hidden branch just
            	// turns display off.
            	samlBrowser.setSilentMode(UiPlugin.getDefault().getPrefAsBoolean(PREF_SAML_BROWSER_SILENT_MODE));
                samlBrowser.setShowBrowser(true);
            }

        	// Each failure while dispatching an event is logged and swallowed, so one bad event
        	// does not end the login loop; the loop exits only when isRunning reports false.
        	while(samlBrowser.isRunning(newShell)){
	            try{
	            	if (!Display.getDefault().readAndDispatch())
	            	    Display.getDefault().sleep();
	            } catch (Exception e) {
	            	// ignore exceptions
	                if (logger.isLoggable(Level.FINE)) {
	                    logger.log(Level.FINE, new StringBuilder("exception during SAML Browser running: ").append(e.getMessage()).toString(), e);
	                }
	            }
	        }
            String samlRetToken=samlBrowser.getSAMLToken();
            // The cookies are copied even when no token came back, so a later getSAMLToken(config,
            // service) call can take the direct request path.
            config.setCookiePdId(samlBrowser.getPdId());
            config.setCookiePdSessionId(samlBrowser.getPdSesionId());
            // Three outcomes count as final without an error: a non-empty token, the special
            // request mode, or a user cancel. Any other result is logged as a failure.
            if((samlRetToken!=null&&!samlRetToken.isEmpty())||bssTfim||samlBrowser.getAuthState()==SAMLAuthState.STATE_LoginCancelled){
                return samlRetToken;
            }
            logger.logp(Level.SEVERE,CLAZZ_NAME,"openSAMLBrowser","Get SAML token failed.");
            // The error dialog appears only over the shell created here, not over a caller's
            // shell.
            if(newShell){
                MessageDialog.openError(shell, Platform.getProduct().getName(), Messages.loginErrorMsg_2);
            }
            return samlRetToken;
        }catch(Exception e){
            logger.logp(Level.SEVERE,CLAZZ_NAME,"openSAMLBrowser","SAML Browser creates failed.",e);
            return null;
        }finally{
            // cleanup runs on every exit path, including the catch that returns null.
            samlBrowser.cleanup();
        }
    }

    /**
     * Direct HTTP variant that blocks on network calls, so it refuses to run on the UI thread and
     * returns null there. When the session cookies are missing and the community is a managed one,
     * it first creates them from the managed account's assertion. It then requests a SAML form for
     * the service and returns its SAMLResponse value, or null on any failure.
     */
    public static String getSAMLToken(CommunityConfig config,String service){
        try{
        	
        	if (SwtUtils.isCurrentThreadDisplayThread()) {
                logger.warning("Can't retrieve SAML token in main UI thread!");
                return null;
            }

        	// The managed-account step is skipped when cookies already exist, so an earlier
        	// browser or HTTP login is reused.
        	if(!isCookieSet(config)&&CommunityUtil.isScnManagedCommunity(config)){
        		logger.fine("Get SAML token from Managed Account.");
                String samlPostData=CommunityAdapter.getSAMLTokenFromAccount(config);
                if(samlPostData!=null){
                	// These are the three form fields posted to the assertion-consuming endpoint;
                	// RelayState is sent empty and TARGET carries the service.
                	NameValuePair[] paramsUseScnToken=new NameValuePair[]{
                   	 new BasicNameValuePair(RELAYSTATE, ""),
                   	 new BasicNameValuePair(SAMLRESPONSE, samlPostData),
                   	 new BasicNameValuePair(QUERY_NAME_TARGET, service)
                    };

                   	String postActionUrl=getSmartCloudAppsUrl(config)+SAML_TOKEN_POST_URI;
                    SAMLPostData postData=postSamlData(postActionUrl,paramsUseScnToken, config);
                    // postSamlData returns null as soon as both cookies are set, and otherwise
                    // returns the next parsed form, so the loop follows form after form. The
                    // substring from the host's first dot is cached as the domain; a host with no
                    // dot makes substring(-1) throw, and the outer catch then returns null.
                    while(!isCookieSet(config)&&postData!=null){
                        String domain=postData.getHost().substring(postData.getHost().indexOf("."));
                		config.setData(DATA_CENTER_DOMAIN_KEY, domain);
                        // The next post goes to the parsed host joined with the form's action URI.
                        String data = postData.getHost()+postData.getActionUri();
                        postData=postSamlData(data, postData.getParams().toArray(new NameValuePair[postData.getParams().size()]),config);
                    }
                }else{
                	logger.warning("Failed to get SAML token Managed Account.");
                }
        	}

            if(isCookieSet(config)){
            	logger.fine("Get SAML token via TFIM REST API.");
                SAMLPostData samlPostData=null;
                String response=retrieveSAMLToken(config,service);
                if(response!=null){
                    samlPostData=parseSAMLPostData(response);
                    // Names match without regard to case, and the first SAMLResponse field wins; a
                    // form without one falls through to return null.
                    for(NameValuePair item:samlPostData.getParams()){
                        if(item.getName().equalsIgnoreCase(SAMLRESPONSE)){
                        	return item.getValue();
                        }
                    }
                }
                return null;
            }else{
            	logger.warning("Failed to get SAML token because no Cookie is set.");
            	return null;
            }
        }catch(Exception e){
            logger.log(Level.WARNING, new StringBuilder("Failed to get SAML token for Service: ").append(service).toString(), e);
        }
        // Reached only after an exception was logged.
        return null;
    }

    /**
     * A null config counts as no session, and both cookie values must be non-null and non-empty
     * for true.
     */
    private static boolean isCookieSet(CommunityConfig config){
      if(config==null)
          return false;
      if(config.getCookiePdId()!=null&&config.getCookiePdId().length()>0&&
            config.getCookiePdSessionId()!=null&&config.getCookiePdSessionId().length()>0){
          return true;
      }
      return false;
    }

    /**
     * Posts the given fields as a URL-encoded form using a fresh cookie store, then copies any
     * PD-H-SESSION-ID or PD-ID cookie from that store onto the config. It returns null once both
     * are set; otherwise it parses the response body as the next form. Parsing throws
     * SAMLParseException when the body has no single complete form.
     */
    private static SAMLPostData postSamlData(String data,NameValuePair[] params,CommunityConfig config)throws Exception{
        BasicCookieStore cookieStore = new BasicCookieStore();
        CloseableHttpClient httpclient = createHttpClient(null,cookieStore);
        HttpPost httpPost = new HttpPost(data);
        List<NameValuePair> formparams = new ArrayList<NameValuePair>();
        for (NameValuePair param:params) {
            formparams.add(new BasicNameValuePair(param.getName(), param.getValue()));
        }
        UrlEncodedFormEntity postData = new UrlEncodedFormEntity(formparams);
        httpPost.setEntity(postData);
        // The try-with-resources closes the response and then the client, even when parsing
        // throws.
        try(CloseableHttpClient client = httpclient; CloseableHttpResponse rsp = httpclient.execute(httpPost)){
            final int status = rsp.getStatusLine().getStatusCode();
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(new StringBuilder("Response code for post data to ").append(httpPost.getURI()).append(": ").append(status).toString());
            }
            List<Cookie> cookieList = cookieStore.getCookies();
            for(Cookie cookie:cookieList){
                String cookieName=cookie.getName();
                String cookieValue=cookie.getValue();
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine(new StringBuilder("Get Cookie {").append(cookieName).append("}").toString());
                }
                // Each cookie is copied on its own, so a response setting only one of them still
                // updates the config; the cookie check below then sees an incomplete session.
                if(cookieName!=null&&cookieName.equals(COOKIE_NAME_PD_H_SESSION_ID)){
                    config.setCookiePdSessionId(cookieValue);
                }
                if(cookieName!=null&&cookieName.equals(COOKIE_NAME_PD_ID)){
                    config.setCookiePdId(cookieValue);
                }
            }
            if(isCookieSet(config)){
                return null;
            }else{
            	String response = EntityUtils.toString(rsp.getEntity());
                if (logger.isLoggable(Level.FINEST)) {
                    logger.finest(new StringBuilder("Parse SAML Post Data from response: ").append(response).toString());
                }
                return parseSAMLPostData(response);
            }
        }
    }


    /**
     * Sends a GET to the token request endpoint carrying the stored session cookies and returns
     * the body only on HTTP 200, otherwise null. Network failures are thrown to the caller.
     */
    @Tested
    private static String retrieveSAMLToken(CommunityConfig config,String service)throws Exception{
        int statusCode=0;
        BasicCookieStore cookieStore = new BasicCookieStore();

        CloseableHttpClient httpclient = createHttpClient(getSmartCloudAppsUrl(config),cookieStore);

        String domain=getSmartCloudDataCenterDomain(config);
    	// The cookie domain is the host name, e.g. "apps" + ".example.com" gives
    	// "apps.example.com"; with no known domain it is the empty string.
    	domain = domain !=null ? new StringBuilder(SMART_CLOUD_APPS_PREFIX).append(domain).toString() : "";

        BasicClientCookie cookie2 = new BasicClientCookie(COOKIE_NAME_PD_H_SESSION_ID,config.getCookiePdSessionId());
        cookie2.setDomain(domain);
        cookie2.setPath("/");
        cookieStore.addCookie(cookie2);
        BasicClientCookie cookie3 = new BasicClientCookie(COOKIE_NAME_PD_ID,config.getCookiePdId());
        cookie3.setDomain(domain);
        cookie3.setPath("/");
        cookieStore.addCookie(cookie3);

        URIBuilder builder = new URIBuilder(new StringBuilder(getSmartCloudAppsUrl(config)).append(SAML_TOKEN_REQUEST_URI).toString());
        builder.addParameter(QUERY_NAME_TARGET, service);
        final URI uri = builder.build();
        final HttpGet httpget = new HttpGet(uri);
        CloseableHttpResponse rsp = null;
        String responseBody = null;
        try {
	        rsp = httpclient.execute(httpget);
	        statusCode = rsp.getStatusLine().getStatusCode();
	        if (logger.isLoggable(Level.FINE)) {
	            logger.fine(new StringBuilder("HTTP Status: ").append(statusCode).toString());
	        }
	        // Any status other than 200 leaves responseBody null, which callers treat as no token.
	        if (statusCode == HttpStatus.SC_OK) {
	            responseBody = EntityUtils.toString(rsp.getEntity());
	            if (logger.isLoggable(Level.FINER)) {
	                logger.finer(new StringBuilder("Response Body String: \r\n").append(responseBody).toString());
	            }
	        }
        } finally {
        	// The response and client are closed here by hand, because this method does not use
        	// try-with-resources.
        	if (rsp != null) rsp.close();
          httpclient.close();
        }
        return responseBody;
    }

    /**
     * Get service token by loading the SAML data in POST.
     */
    @Tested
    public static String getServiceToken(CommunityConfig config, String service) {
        // Reuses retrieveSAMLToken to get the auto-post form, then posts its fields to the form's
        // action URL and keeps the LtpaToken2 cookie the server sets. It returns null when no form
        // came back, when no such cookie is set, or when any step throws.
        try {
            String response = retrieveSAMLToken(config, service);
            if (response != null) {
                SAMLPostData samlPostData = parseSAMLPostData(response);
                
                BasicCookieStore cookieStore = new BasicCookieStore();
                CloseableHttpClient httpclient = createHttpClient(samlPostData.getHost(), cookieStore);
                HttpPost httpPost = new HttpPost(samlPostData.getPostActionUrl());
                List<NameValuePair> formparams = new ArrayList<NameValuePair>();
                for (NameValuePair nvp : samlPostData.getParams()) {
                    formparams.add(new BasicNameValuePair(nvp.getName(), nvp.getValue()));
                }
                httpPost.setEntity(new UrlEncodedFormEntity(formparams));
                
                try (CloseableHttpClient client = httpclient; CloseableHttpResponse rsp = httpclient.execute(httpPost)) {
                    int statusCode = rsp.getStatusLine().getStatusCode();
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine(new StringBuilder("Post data to: ").append(samlPostData.getPostActionUrl()).append(", Http Status: ").append(statusCode).toString());
                    }
                    if (logger.isLoggable(Level.FINER)) {
                        // The response body is read only to log it at FINER; the token comes from
                        // the cookie store, not the body.
                        logger.finer(new StringBuilder("Response Body String: \r\n").append(EntityUtils.toString(rsp.getEntity())).toString());
                    }
                    
                    String token = null;
                    List<Cookie> cookies = cookieStore.getCookies();
                    if (cookies != null) {
                        for (Cookie c : cookies) {
                            if (logger.isLoggable(Level.FINER)) {
                                logger.finer(new StringBuilder("Got Cookie: ").append(c.getName()).toString());
                            }
                            // The first LtpaToken2 cookie wins and ends the scan.
                            if (COOKIE_NAME_LTPA_TOKEN2.equals(c.getName())) {
                                if (logger.isLoggable(Level.FINE)) {
                                    logger.fine("Got LTPA Token from Cookie.");
                                }
                                token = c.getValue();
                                break;
                            }
                        }
                    }
                    
                    return token;
                }
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, new StringBuilder("Failed to get SAML token for Service: ").append(service).toString(), e);
        }
        return null;
    }
    
    /**
     * Every client gets the configured connect and socket timeouts and the caller's cookie store.
     * When a proxy host is configured, it is set on the request config. Credentials and a proxy
     * route planner are added only when the proxy account exists and has a password; otherwise the
     * proxy stays in the request config with no credentials.
     */
    @Tested
    private static CloseableHttpClient createHttpClient(String targetHost, CookieStore cookieStore) throws Exception {
        RequestConfig.Builder requestConfigBuilder = RequestConfig.custom()
            .setConnectTimeout(getConnectionTimeOut())
            .setSocketTimeout(getConnectionTimeOut());
        HttpHost proxyHost = null;

        String proxyIP = Platform.getPreferencesService().getString(RCP_NET_HTTP_PLUGIN_ID,PREF_HTTP_PROXY_HOST, null, null);
        // The default port is 80 when a proxy host string exists and 0 when none does; an empty
        // host string is then ignored by the check below.
        int proxyPort = Platform.getPreferencesService().getInt(RCP_NET_HTTP_PLUGIN_ID, PREF_HTTP_PROXY_PORT, (proxyIP == null ? 0 :80), null);
        if (proxyIP != null && proxyIP.length() > 0) {
          if (logger.isLoggable(Level.FINE)) {
            logger.fine(new StringBuilder("Get proxy settings from XPD: ").append(proxyIP).append(": ").append(proxyPort).toString());
            }
            proxyHost = new HttpHost(proxyIP, proxyPort);
            //proxy settings for request config builder
            requestConfigBuilder.setProxy(proxyHost);
            //credentials for proxy settings from the proxy account
            Account account = getProxyAccount();
            if(account!=null){
                String username = account.getProperty("username");
                char[] pwd = account.getLoginContext().getAccountPassword();
                if(pwd!=null){
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine(new StringBuilder("Get credentials info from proxy account: ").append(username).append("/").append(pwd.length).toString());
                    }
                    CredentialsProvider credsProvider = new BasicCredentialsProvider();
                    // The credentials are scoped to the proxy host and port only, so they are not
                    // offered to target servers.
                    credsProvider.setCredentials(new AuthScope(proxyIP, proxyPort), new UsernamePasswordCredentials(username,new String(pwd)));
                    return HttpClients.custom()
                        .setDefaultRequestConfig(requestConfigBuilder.build())
                        .setDefaultCredentialsProvider(credsProvider)
                        .setDefaultCookieStore(cookieStore)
                        .setRoutePlanner(new DefaultProxyRoutePlanner(proxyHost))
                        .build();
                }
            }
        }
        return HttpClients.custom()
          .setDefaultRequestConfig(requestConfigBuilder.build())
          .setDefaultCookieStore(cookieStore)
          .build();
    }

    /**
     * Returns null when no accounts manager is available or no account has the proxy name.
     */
    private static Account getProxyAccount() {
        AccountsManager manager = AccountsManagerFactory.getAccountsManager();
        if (manager != null) {
            return manager.getAccountByName(PROXY_ACCOUNT_NAME);
        }else{
        	return null;
        }
    }

    /**
     * Converts the seconds preference to milliseconds: 30 gives 30000, while 0 or a negative value
     * gives the default 60000. The default also applies when the plugin is not initialised.
     */
    @Tested
	private static int getConnectionTimeOut(){
		UiPlugin uiPlugin = UiPlugin.getDefault();
		if(uiPlugin!=null){
			int connectionTimeOut=uiPlugin.getPrefAsInt(PREF_CONNECTION_TIME_OUT);
			return connectionTimeOut<=0?(DEFAULT_CONNECTION_TIME_OUT*1000):(connectionTimeOut*1000);
		}else{
			if (logger.isLoggable(Level.FINE)) {
				logger.fine(new StringBuilder("UiPlugin has not been initialized. Return default value: ").append(DEFAULT_CONNECTION_TIME_OUT).toString());
			}
		    return DEFAULT_CONNECTION_TIME_OUT*1000;
		}
	}


    @Tested
    private static SAMLPostData parseSAMLPostData(String response)throws SAMLParseException{
        SAMLPostData ret=null;
        // replaceAll takes a regex, but a single quote has no special meaning, so this is a
        // literal replacement.
        String dataContent=response.replaceAll(MATCH_SINGLE_QUOTE, MATCH_QUOTE);
        String postData=null;
        String postUri=null;
        List<NameValuePair> params=new ArrayList<NameValuePair>();
        int start = indexOfWithException(MATCH_START_FORM, dataContent);
        // The first and last positions of "<form" agree only when it occurs exactly once, which
        // makes this a check for a single form.
        if (start != dataContent.toLowerCase().lastIndexOf(MATCH_START_FORM)) {
            throw new SAMLParseException("There are more than one <form> in response: " + dataContent);
        }
        postData = dataContent.substring(start);
        int end = indexOfWithException(MATCH_END_FORM, postData);
        // Adding the marker length keeps "</form>" itself in the cut text.
        postData=postData.substring(0, end+MATCH_END_FORM.length());
        // The action search is case-insensitive on the text, so ACTION=" matches as well.
        start = indexOfWithException(MATCH_ACTION_ATTR, postData) + MATCH_ACTION_ATTR.length();
        postUri = postData.substring(start);
        // Search for the next Quote
        end = indexOfWithException(MATCH_QUOTE, postUri);
        postUri = postUri.substring(0, end);
        //Parse input element
        params = matchInputParams(postData);
        ret=new SAMLPostData(postUri, params);
        return ret;
    }

    /**
     * Collects one name/value pair for each "<input" in the form text, in document order. Inside
     * each tag the name attribute must come first, because the value search starts just after the
     * name. A missing name, value or closing quote throws SAMLParseException.
     */
    @Tested
    private static List<NameValuePair> matchInputParams(String postData)throws SAMLParseException{
        List<NameValuePair> ret=new ArrayList<NameValuePair>();
        int start=0;
        int end=0;
        String inputContent=postData;
        String inputName=null;
        String inputValue=null;
        int lastIndex = inputContent.toLowerCase().indexOf(MATCH_START_INPUT);
        while(lastIndex!=-1){
        	inputContent = inputContent.substring(lastIndex+MATCH_START_INPUT.length());

            start=indexOfWithException(MATCH_NAME_ATTR, inputContent)+MATCH_NAME_ATTR.length();
            inputContent=inputContent.substring(start);
            end=indexOfWithException(MATCH_QUOTE,inputContent);
            inputName=inputContent.substring(0,end);

            start=indexOfWithException(MATCH_VALUE_ATTR, inputContent)+MATCH_VALUE_ATTR.length();
            inputContent=inputContent.substring(start);
            end=indexOfWithException(MATCH_QUOTE,inputContent);
            inputValue=inputContent.substring(0,end);

            ret.add(new BasicNameValuePair(inputName, inputValue));

            // The next search starts after the value just read, so each input is consumed only
            // once.
            lastIndex = inputContent.toLowerCase().indexOf(MATCH_START_INPUT);
        }

        return ret;
    }

    /**
     * Only the full string is lowercased, so the substring must already be lowercase. The index
     * found in the lowercased copy is used directly on the original text.
     */
    @Tested
    private static int indexOfWithException(String subString,String fullString) throws SAMLParseException {
      int indexOf = fullString.toLowerCase().indexOf(subString);
      if (indexOf == -1) {
          throw new SAMLParseException("Failed to find " + subString + " in target string: " + fullString);
      }
      return indexOf;
  }

	/**
	 * Reads a boolean preference whose key is the host plus ".kerberos", e.g.
	 * "chat.example.com.kerberos"; String.valueOf turns a null host into the key "null.kerberos".
	 */
	public static boolean isKerberos(CommunityConfig community) {
		String pref = new StringBuilder(String.valueOf(community.getHost())).append(".kerberos").toString();
		boolean result = CommunityApiPlugin.getDefault().getPrefAsBoolean(pref);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(new StringBuilder("Community ").append(community.getHost()).append(" supports Kerberos: ")
					.append(result).toString());
		}
		return result;
	}
	  /**
	   * Builds X509 certificate from given byte array.
	   *
	   * @return X509Certificate object built from bytes
	   */
	  private static X509Certificate buildX509Certificate(final byte[] bytes) {
		// Picks the vendor's internal DerValue and X509CertImpl classes when java.vendor.url
		// contains the checked token, and the sun.security classes otherwise. It then builds both
		// by reflection, first a DerValue from the bytes and then the certificate from it. Any
		// Throwable, including a missing class or bad encoding, is logged at FINEST and yields
		// null.
		logger.entering(CLAZZ_NAME, "buildX509Certificate");
		X509Certificate x509Cert = null;
		Class<?> derValueClass, x509CertImplClass;
		Constructor<?> derCtor = null, cerImplCtor = null;
		try {
		  String vendorURL = System.getProperty("java.vendor.url");
		  if (vendorURL.toLowerCase().contains("ibm")) {
			derValueClass = Class.forName("com.ibm.security.util.DerValue");
			x509CertImplClass = Class.forName("com.ibm.security.x509.X509CertImpl");
			logger.logp(Level.FINEST, CLAZZ_NAME, "buildX509Certificate", "IBM JVM is used");
		  } else {
			derValueClass = Class.forName("sun.security.util.DerValue");
			x509CertImplClass = Class.forName("sun.security.x509.X509CertImpl");
			logger.logp(Level.FINEST, CLAZZ_NAME, "buildX509Certificate", "Non-IBM JVM is used");
		  }
		  derCtor = derValueClass.getConstructor(new Class[]{byte[].class});
		  Object derValInstance = derCtor.newInstance(new Object[]{bytes});

		  // The isInstance checks guard the casts, so an unexpected object type leaves the result
		  // null instead of throwing.
		  if (derValueClass.isInstance(derValInstance)) {
			cerImplCtor = x509CertImplClass.getConstructor(new Class[]{derValueClass});
			Object x509CertInstance = cerImplCtor.newInstance(new Object[]{derValInstance});

			if (x509CertImplClass.isInstance(x509CertInstance)) {
			  x509Cert = (X509Certificate) x509CertInstance;
			}
		  }
		} catch (Throwable t) {
		    logger.logp(Level.FINEST, CLAZZ_NAME, "buildX509Certificate", "Exception", t);
		}
		logger.exiting(CLAZZ_NAME, "buildX509Certificate", x509Cert);
		return x509Cert;
	  }

	  /**
	   * Checks if a bunch of SSL certificates trusted.
	   *
	   * @return {@code true} if become trusted
	   */
	  public static boolean checkSSLCertTrust(final List<byte[]> certList) {
		// Null, empty and unparsable entries are skipped, and the rest keep list order as the
		// chain passed to the plugin's trust manager. The result is false when no certificate
		// remains, when no validating service is available, or when checkServerTrusted throws
		// CertificateException.
		logger.entering(CLAZZ_NAME, "checkSSLCertTrust");
		List<X509Certificate> x509CertList = new ArrayList<X509Certificate>();
		for (byte[] bytes : certList) {
		  if (bytes != null && bytes.length > 0) {
			X509Certificate cert = buildX509Certificate(bytes);
			if (cert != null) {
			  x509CertList.add(cert);
			}
		  }
		}

		boolean isTrusted = false;
		if (!x509CertList.isEmpty()) {
	      logger.logp(Level.FINEST, CLAZZ_NAME, "checkSSLCertTrust", "validate SSL certificates for service SSO");
		  X509TrustManager validatingService = UiPlugin.getDefault().getX509CertTrustValidateService();
		  if(validatingService != null) {
		      try {
		          final X509Certificate[] chains = x509CertList.toArray(new X509Certificate[0]);
	              validatingService.checkServerTrusted(chains, SERVICE_SSL_CHECK);
	              isTrusted = true;
		      } catch (CertificateException e) {
		          logger.logp(Level.FINEST, CLAZZ_NAME, "checkSSLCertTrust", "Validating SSL X509Certificate failed", e.getLocalizedMessage());
		      }
		  }
		  else
		  {
		    logger.logp(Level.FINEST, CLAZZ_NAME, "checkSSLCertTrust", "SSL certificate validating service is not available in SAMLBrowser");
		  }
	    }
	    logger.exiting(CLAZZ_NAME, "checkSSLCertTrust", isTrusted);
	    return isTrusted;
	  }

	  /**
	   * Builds a debug dump of a DOM node: its type label, name, value and implementation class,
	   * then each attribute and the child list, recursing through both. A null node prints four
	   * null fields.
	   */
	  private static String toString(Node node, int tabs) {

	      final String FMT_NODE = "[%s] [%s] [%s] [%s]";
	      final String FMT_NODE_ATTR = "attr %d: %s";

	      StringBuffer sb = new StringBuffer();

	      String nodeType = null;
	      if (node != null) {
	          if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
	              nodeType = "ATTRIBUTE";
	          } else if (node.getNodeType() == Node.CDATA_SECTION_NODE) {
	              nodeType = "CDATA_SECTION";
	          } else if (node.getNodeType() == Node.COMMENT_NODE) {
	              nodeType = "COMMENT";
	          } else if (node.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE) {
	              nodeType = "DOCUMENT_FRAGMENT";
	          } else if (node.getNodeType() == Node.DOCUMENT_NODE) {
	              nodeType = "DOCUMENT";
	          } else if (node.getNodeType() == Node.DOCUMENT_TYPE_NODE) {
	              nodeType = "DOCUMENT_TYPE";
	          } else if (node.getNodeType() == Node.ELEMENT_NODE) {
	              nodeType = "ELEMENT";
	          } else if (node.getNodeType() == Node.ENTITY_NODE) {
	              nodeType = "NTITY";
	          } else if (node.getNodeType() == Node.ENTITY_REFERENCE_NODE) {
	              nodeType = "ENTITY_REFERENCE";
	          } else if (node.getNodeType() == Node.NOTATION_NODE) {
	              nodeType = "NOTATION";
	          } else if (node.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
	              nodeType = "PROCESSING_INSTRUCTION";
	          } else if (node.getNodeType() == Node.TEXT_NODE) {
	              nodeType = "TEXT";
	          } else {
	              nodeType = "???";
	          }
	      }

	      sb.append(String.format(FMT_NODE,
	          nodeType,
	          node != null ? node.getNodeName() : null,
	          node != null ? node.getNodeValue() : null,
	          node != null ? node.getClass().getName() : null));
	      if (node != null) {
	          NamedNodeMap attr = node.getAttributes();
	          if (attr != null && attr.getLength() > 0) {
	              String s = IntStream.range(0, attr.getLength())
	                  .mapToObj(i -> String.format(FMT_NODE_ATTR, i, toString(attr.item(i), tabs)))
	                  .collect(Collectors.joining("\n\t\t"));
	              sb.append(String.format("\n\t\t%s", s));
	          }
	          NodeList children = node.getChildNodes();
	          if (children != null && children.getLength() > 0) {
	              sb.append(String.format("\n\t\t\t%s", toString(node.getChildNodes(), tabs)));
	          }
	      }
	      return sb.toString();
	  }

	  /**
	   * Formats each child at depth tabs+1 and separates children with a blank line followed by
	   * tabs+1 tab characters, so deeper levels indent further.
	   */
	  private static String toString(NodeList nodeList, int tabs) {
	      StringBuffer sb = new StringBuffer();
	      if (nodeList != null) {
	          char[] ach = new char[tabs + 1];
	          Arrays.fill(ach, '\t');
	          String s = IntStream.range(0, nodeList.getLength())
	              .mapToObj(i -> String.format("node %d: %s", i, toString(nodeList.item(i), tabs + 1)))
	              .collect(Collectors.joining(new StringBuilder("\n\n").append(new String(ach)).toString()));
	          sb.append(s);
	      }
	      return sb.toString();
	  }

	  private static String toString(Node node) { return toString(node, 0); }

	  private static String toString(NodeList nl) { return toString(nl, 0); }

	  /**
	   * Returns the node as an input element, or null when the cast fails. At FINER it logs which
	   * of the four DOM interfaces the node's class implements, to show why the cast failed. A
	   * null node casts without error and returns null.
	   */
	  private static HTMLInputElement safeGetElement(Node node) {
	      HTMLInputElement element = null;
	      try {
	          element = (HTMLInputElement) node;
	      } catch (ClassCastException cce) {
	          if (logger.isLoggable(Level.FINER)) {
	              Class<?>[] classes = {
	                  Node.class,
	                  Element.class,
	                  HTMLElement.class,
	                  HTMLInputElement.class,
	              };
	              String msg = String.format("Exception casting node %s to HTMLInputElement:\n%s",
	                      node.getClass().getName(),
	                      Arrays.asList(classes)
	                          .stream()
	                          .map(c -> String.format("node is%s %s",
	                              c.isAssignableFrom(node.getClass())?"":" NOT", c.getName()))
	                          .collect(Collectors.joining("\n\t")));
	              logger.log(Level.FINER, msg, cce);
	          }
	      } catch (Exception e) {
	          throw e;
	      }
	      return element;
	  }

	  /**
	   * Returns the first input element whose id equals the given id, ignoring case, or null.
	   * Non-input nodes are skipped, and id must not be null when the list holds an input element.
	   */
	  public static HTMLInputElement getElementById(NodeList nl, String id) {
	    if (logger.isLoggable(Level.FINE)) {
	      logger.fine(String.format("get by id [%s]\n\t%s", id, toString(nl)));
	    }
	    HTMLInputElement el = null;
	    for (int i = 0; i < nl.getLength(); i++) {
	        el = safeGetElement(nl.item(i));
	        if (el != null && id.equalsIgnoreCase(el.getId())) {
	            break;
	        }
	        // Clearing el here means a non-matching last element is never returned after the loop
	        // ends.
	        el = null;
	    }
	    if (logger.isLoggable(Level.FINE)) {
	      logger.fine(new StringBuilder("return ").append(el).toString() != null?toString(el):null);
	    }
	    return el;
	  }

	  /**
	   * Same first-match scan as getElementById, comparing the name attribute instead of the id.
	   */
	  public static HTMLInputElement getElementByName(NodeList nl, String name) {
	    if (logger.isLoggable(Level.FINE)) {
	      logger.fine(String.format("get first by name [%s]\n\t%s", name, toString(nl)));
	    }
	    HTMLInputElement el = null;
	    for (int i = 0; i < nl.getLength(); i++) {
	        el = safeGetElement(nl.item(i));
	        if (el != null && name.equalsIgnoreCase(el.getName())) {
	            break;
	        }
	        el = null;
	    }
	    if (logger.isLoggable(Level.FINE)) {
	      logger.fine(new StringBuilder("return ").append(el).toString() != null?toString(el):null);
	    }
	    return el;
	  }

	  /**
	   * Same first-match scan, comparing the input type, e.g. "password".
	   */
	  public static HTMLInputElement getElementByType(NodeList nl, String type) {
	    if (logger.isLoggable(Level.FINE)) {
	      logger.fine(String.format("get first by type [%s]\n\t%s", type, toString(nl)));
	    }
	    HTMLInputElement el = null;
	    for (int i = 0; i < nl.getLength(); i++) {
	        el = safeGetElement(nl.item(i));
	        if (el != null && type.equalsIgnoreCase(el.getType())) {
	            break;
	        }
	        el = null;
	    }
	    if (logger.isLoggable(Level.FINE)) {
	      logger.fine(new StringBuilder("return ").append(el).toString() != null?toString(el):null);
	    }
	    return el;
	  }

	  /**
	   * Collects every input element of the given type, ignoring case, in list order; it returns
	   * an empty list when none match.
	   */
	  public static List<HTMLInputElement> getElementsByType(NodeList nl, String type) {
	    if (logger.isLoggable(Level.FINE)) {
	        logger.fine(String.format("get all by type [%s]\n\t%s", type, toString(nl)));
	    }
	    List<HTMLInputElement> ret = new ArrayList<>();
	    HTMLInputElement el = null;
	    for (int i = 0; i < nl.getLength(); i++) {
	        el = safeGetElement(nl.item(i));
	        if (el != null && type.equalsIgnoreCase(el.getType())) {
	            ret.add(el);
	        }
	    }
	    if (logger.isLoggable(Level.FINE)) {
	      logger.fine(String.format("return %d elements", ret.size()));
	    }
	    return ret;
	  }

	  /**
	   * Tries the value as an id, then as a name, and finally takes the first input of the given
	   * type. A null or empty value goes straight to the type lookup. Example: value "user" with
	   * type "text" returns the element whose id is user if any, else the one named user, else the
	   * first text input.
	   */
	  public static HTMLInputElement searchElement(NodeList nl, String value, String type) {
	    if (logger.isLoggable(Level.FINE)) {
	        logger.fine(String.format("search [%s] [%s]", value, type));
	    }
	    HTMLInputElement ret = null;
	    if (value != null && !value.isEmpty()) {
	      ret = getElementById(nl, value);
	      if (ret == null) {
	        ret = getElementByName(nl, value);
	      }
	    }
	    if (ret == null) {
	      ret = getElementByType(nl, type);
	    }
	    if (logger.isLoggable(Level.FINE)) {
	      logger.fine(new StringBuilder("return ").append(ret).toString() != null?toString(ret):null);
	    }
	    return ret;
	  }

	  /**
	   * For a non-empty array, converts the chars to bytes, Base64-decodes them and returns the
	   * decoded chars, zeroing both intermediate byte arrays. A null or empty input is returned as
	   * given, and the input array itself is not cleared.
	   */
	  public static char[] de(char[] base64) {
	    if (base64 != null && base64.length != 0) {
	        byte[] encoded = CommunityUtil.toByteArray(base64);
	        byte[] decoded = Base64.decodeByteArray(encoded);
	        CommunityUtil.zeroMemory(encoded);
	        base64 = CommunityUtil.toCharArray(decoded);
	        CommunityUtil.zeroMemory(decoded);
	    }
	    return base64;
	  }

	/**
	 * Drops the last character into a new array, e.g. "abc!" becomes "abc". A one-character input
	 * is returned as the same array, and a null or empty input gives null.
	 */
	public static char[] removeEncryptedFlag(char[] encryptedPassword){
		if(encryptedPassword==null||encryptedPassword.length==0)
			return null;
		if (encryptedPassword.length==1){
			return encryptedPassword;
		}
		char[] ret=new char[encryptedPassword.length-1];
		for(int i=0;i<ret.length;i++){
			ret[i]=encryptedPassword[i];
		}
		return ret;
	}

  
  /**
   * Joins the https apps prefix to the domain suffix, or returns the empty string when no domain
   * can be found.
   */
  public static String getSmartCloudAppsUrl(final CommunityConfig config){
  	final String domain=getSmartCloudDataCenterDomain(config);
  	return domain!=null?SMART_CLOUD_APPS_URL_PREFIX+domain:"";
  }
  
  /**
   * Prefers the suffix cached in the config data, set by the form-following loop. Otherwise it
   * takes the host from its first dot, e.g. "im.example.com" gives ".example.com". A null host, or
   * one with no dot (substring(-1) throws), yields null.
   */
  private static String getSmartCloudDataCenterDomain(final CommunityConfig config){
  	if(config.getData(DATA_CENTER_DOMAIN_KEY)!=null){
  		return (String)config.getData(DATA_CENTER_DOMAIN_KEY);
  	}else{
  		String host = config.getHost();
  		if(host!=null){
  			try{
  	  			return host.substring(host.indexOf("."));
  	  		} catch(Exception e) {
  	  		  return null;
  	  		}
  		}else{
  			return null;
  		}
	}
  }
  
  /**
   * True only when the manual proxy preference is on and a proxy account exists.
   */
  public static boolean isProxyEnabled(){
    if(Platform.getPreferencesService().getBoolean(RCP_NET_HTTP_PLUGIN_ID, PREF_HTTP_PROXY_ENABLED, false, null) && getProxyAccount()!=null){
      return true;
    }
    return false;
  }
  
  public static boolean requestSamlViaBrowser(){
    return UiPlugin.getDefault().getPrefAsBoolean(PREF_REQUEST_SAML_VIA_BROWSER);
  }
  
  public static String buildRequestSamlUrl(CommunityConfig config){
    final String samlAppsUrl = SAMLLoginHelper.getSmartCloudAppsUrl(config);
    String target = new StringBuilder("https://").append(config.getHost().replaceFirst("im", "webchat")).toString();
    StringBuilder requestSamlUrl = new StringBuilder(samlAppsUrl).append(SAMLLoginHelper.SAML_TOKEN_REQUEST_URI);
    requestSamlUrl.append("?").append(QUERY_NAME_TARGET).append("=").append(target);
    return requestSamlUrl.toString();
  }
}
