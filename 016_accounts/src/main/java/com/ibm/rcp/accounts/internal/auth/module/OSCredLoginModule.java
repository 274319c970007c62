package com.ibm.rcp.accounts.internal.auth.module;

import com.ibm.rcp.accounts.internal.AccountsPlugin;
import com.ibm.rcp.accounts.internal.Messages;
import com.ibm.rcp.security.auth.AuthProperties;
import com.ibm.rcp.security.auth.URLConnectionUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 *   This class does the authentication against the Service Provider.
 *   Redirects will be followed, if server asks to.
 */
public class OSCredLoginModule implements LoginModule {
	private Logger logger = AccountsPlugin.getLogger();
	
	private static final String CLAZZ_NAME = OSCredLoginModule.class.getName();
	
	protected int redirects;
	private Subject subject = null;
	//Single sign on token object filled in by this login module under successful
	//authentication.
	private SingleSignonTokenImpl ssoToken = null;
	//This is the parallel SSO Token object that only holds the list of cookies.
	private CookieTokenImpl ssoToken2 = null;
	
	protected AuthProperties authProperties = null;
	
	private static int CONFIG_LEVEL = Level.CONFIG.intValue();

	/*
	 * (non-Javadoc)
	 * @see javax.security.auth.spi.LoginModule#abort()
	 */
	@Override
	public boolean abort() throws LoginException {	
		
		//this method was called because another login module in this context's
		//login failed.
		logger.entering(CLAZZ_NAME, "abort");
		clearSubject();		
		logger.exiting(CLAZZ_NAME, "abort", "true" );
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.security.auth.spi.LoginModule#commit()
	 */
	@Override
	public boolean commit() throws LoginException {		
		
		logger.entering(CLAZZ_NAME, "commit");
		//update the last_authentication time
    	authProperties.setProperty("last_authentication", String.valueOf(System.currentTimeMillis()), false);		
		
		/** Build subject **/
		Utils.removePrivateCredentials(subject, SingleSignonTokenImpl.class);
		Utils.removePrivateCredentials(subject, CookieTokenImpl.class);		
		
		if(ssoToken != null)
			subject.getPrivateCredentials().add(ssoToken);
		
		if(ssoToken2 != null)
			subject.getPrivateCredentials().add(ssoToken2);
		
		logger.exiting(CLAZZ_NAME, "commit", "true" );
		return true;
	}

	/***
	 * Login Modules Lifecycle
	 *    normal:    initialize ->  login  -> [commit/abort] -> logout
	 */	
	/*
	 * (non-Javadoc)
	 * @see javax.security.auth.spi.LoginModule#initialize(javax.security.auth.Subject, javax.security.auth.callback.CallbackHandler, java.util.Map, java.util.Map)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void initialize(Subject subject, CallbackHandler callbackhandler, Map map, Map map1) {
		
		logger.entering(CLAZZ_NAME, "initialize");
		this.subject = subject;
		logger.exiting(CLAZZ_NAME, "initialize");
	}
	

	/*
	 * (non-Javadoc)
	 * @see javax.security.auth.spi.LoginModule#login()
	 */
	@Override
	public boolean login() throws LoginException {		
		
		logger.entering(CLAZZ_NAME, "login");
		redirects = 0;

		String server = null;
		//this will be the URL to use for authentication
		String authURLStr = null;
		String auth = null;
		
		try {
            Set<?> set = subject.getPublicCredentials( AuthProperties.class );
            if ( set != null && set.size() == 1 ) {
                authProperties = (AuthProperties) set.toArray()[0];

                server = authProperties.getProperty( "server" );  // NON-NLS-1$
                auth = authProperties.getProperty( "authserver" ); // NON-NLS-1$
            }

			authURLStr = auth;
			if(authURLStr == null || authURLStr.length() == 0){
				// no auth server configured for this account:
				//use its personalized url as the authentication url.
				String url = authProperties.getProperty("personalizedHome");
								
				if(url != null && url.length() > 0){
					if(url.startsWith("http:") || url.startsWith("https:")){
						//this is a full URL
						authURLStr = url;
					}else{
						//this is a partial URL, relative to the server
						StringBuffer buf = new StringBuffer(200);
						buf.append(server);
						if(!url.startsWith("/")){
							buf.append('/');
						}
						buf.append(url);
						authURLStr = buf.toString();
					}
				}else{
					authURLStr = server;
				}				
			}
			
			URL authURL = new URL(authURLStr);				
			Utils.setJVMKerberosSettings(authURL);
			
			int authRespCode = executeLogin(authURL);
			//failure
			if(authRespCode != 200){
				logger.logp(Level.FINEST, CLAZZ_NAME, "login", "Response code was " + authRespCode);
				String msg = Messages.Login_Failure;
				throw new LoginException(msg);
			}
			

		} catch ( LoginException e ) {
			logger.throwing(CLAZZ_NAME, "login", e);
			throw e;
		} catch ( Throwable e ) {
			logger.logp(Level.SEVERE, CLAZZ_NAME, "login", Messages.Login_Failure, e);
			LoginException le = new LoginException();
			le.initCause(e);
			logger.throwing(CLAZZ_NAME, "login", le);
			throw le;
		}
		
		logger.exiting(CLAZZ_NAME, "login", "true" );
		return true;
		
	}//login()	
	  	  
	private int executeLogin(URL authUrl) throws MalformedURLException, IOException {
		int status = 0;
		logger.entering(CLAZZ_NAME, "executeLogin");
		
		URLConnection uc = URLConnectionUtil.openDefaultConnection(authUrl);		
		status = Utils.setRedirectsAndGetResponseCode(authUrl, uc, true);				
		
		if(status == HttpURLConnection.HTTP_OK ||
				status == HttpURLConnection.HTTP_INTERNAL_ERROR ||
				status == HttpURLConnection.HTTP_BAD_REQUEST || 
				status == HttpURLConnection.HTTP_NOT_FOUND ){
			//authentication is successful
			ssoToken = new SingleSignonTokenImpl(null, authProperties);
			ssoToken2 = new CookieTokenImpl(authProperties);
			status = HttpURLConnection.HTTP_OK;

		} else if(status == HttpURLConnection.HTTP_MOVED_TEMP || 
				status == HttpURLConnection.HTTP_MOVED_PERM || 
				status == HttpURLConnection.HTTP_SEE_OTHER ) {	
			//Follow redirects
			String locationField = uc.getHeaderField("location"); // NON-NLS-1$
			logger.logp(Level.FINEST, CLAZZ_NAME, "executeLogin", "authentication url is redirected :" + locationField);
			if(locationField != null){
				redirects++;
				if(redirects > 20){
					LoginException e = new LoginException();
					logger.logp(Level.SEVERE, CLAZZ_NAME, "executeLogin", Messages.Error_Circular_Redirect, e);
					Utils.disconnect(authUrl, uc);
					return status;
				} else {
					Utils.disconnect(authUrl, uc);
					return executeLogin(new URL(authUrl, locationField));
				}				
			}//if redirect
		}//redirect responses
		
		Utils.disconnect(authUrl, uc);
		logger.exiting(CLAZZ_NAME, "executeLogin", Integer.valueOf(status));
		return status;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.security.auth.spi.LoginModule#logout()
	 */
	@Override
	public boolean logout() throws LoginException {
		
		logger.entering(CLAZZ_NAME, "logout");
		clearSubject();		
		logger.exiting(CLAZZ_NAME, "logout", "true" );
		return true;
	}
	
	private void clearSubject(){
		if(ssoToken != null){
			subject.getPrivateCredentials().remove(ssoToken);
			ssoToken = null;
		}
		if(ssoToken2 != null){		
			subject.getPrivateCredentials().remove(ssoToken2);
			ssoToken2 = null;
		}
	}
	
}//class OSCredLoginModule
