package com.ibm.rcp.accounts.internal.auth.module;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.accounts.internal.AccountsPlugin;
import com.ibm.rcp.accounts.internal.CallbackMessages;
import com.ibm.rcp.accounts.internal.Messages;
import com.ibm.rcp.internal.security.auth.OutputCallback;
import com.ibm.rcp.security.auth.AuthProperties;
import com.ibm.rcp.security.auth.HttpCookie;
import com.ibm.rcp.security.auth.PBEKeyCredential;
import com.ibm.rcp.security.auth.SingleSignonToken2;
import com.ibm.rcp.security.auth.URLConnectionUtil;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.DestroyFailedException;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.eclipse.osgi.util.NLS;

/**
 * Base class for form based login modules, responsible for retrieving the HttpCookies needed
 * for future authentication to the Authentication Server.
 */
public abstract class AbstractFormLoginModule implements LoginModule {
	
	/* (non-Javadoc)
	 * 
	 * 1) Read stream from host server
	 * 2) parse through for FORM name / value pairs and ACTION
	 * 3) store in a list of forms
	 * 4) CallbackHandler to query for username and password
	 * 5) Post response to the server
	 * 6) get back cookie!
	 */

	/**
	 * The redirect action within a page.
	 */
	protected static final String actionToken = "action="; //$NON-NLS-1$
	
	/**
	 * The redirects count.
	 */
	protected int redirects;
	
	/**
	 * The logger.
	 */
	protected Logger logger = AccountsPlugin.getLogger();
	
	/**
	 * The class name.
	 */
	private static final String CLAZZ_NAME = AbstractFormLoginModule.class.getName();
	
	/**
	 * The subject to update
	 */
	protected Subject subject;
	
	/**
	 * The ssotoken to be populated into the subject
	 * (When it is known or obtained)
	 */
	protected SingleSignonTokenImpl ssoToken;
	
	/**
	 * The cookie token to be populated into the subject
	 */
	protected SingleSignonToken2 ssoToken2;
	
	/**
	 * The callback handler to be notified for login by user
	 */
	protected CallbackHandler callbackHandler;
	
	/**
	 * A Map used to maintain shared state
	 */
	protected Map sharedState;
	
	/**
	 * The auth properties
	 */
	protected AuthProperties authProperties;
	
	/**
	 * 	The username from the callback
	 */
	protected String username;
	/**
	 * 	The credential id
	 */
	protected String credentialId;
	
	/**
	 * The server URL
	 */
	private String server;
	
	/**
	 * The authentication server URL
	 */
	private String authServer;
	
	/**
	 *	The URL that will issue authetication challenges and
	 *	consume/issue needed tokens
	 */
	protected URL authUrl;
	
	/**
	 * The PBE credential key
	 */
	protected PBEKeyCredential cred;	
	
	/**
	 * post request length
	 */
	protected int requestContentLength = 0;
		
	/**
	 * The realm query in username callback that prompts the user.
	 */
	private String realm;
	
	/**
	 * Whether the user chose to persist the credentials
	 */
	protected boolean persistCredentials = false;
	
	
	/**
	 * Whether or not userName exist
	 */
	private boolean userNameExists = false;
	
	/**
	 * Whether or not password exits
	 */
	private boolean passwordExists = false;
	
	/**
	 * The HTTP connection factory timeout
	 */
	protected int HTTPConnectionFactoryTimeout = 60000;
	
	/**
	 * The connection timeout
	 */
	protected int connectionTimeout = 60000;
	
	/**
	 * The socket timeout
	 */
	protected int socketTimeout = 60000;
	
	/**
	 * The post URL path
	 */
	protected String postURLPath = null;
	
	/**
	 * ArrayList of forms found on the page and their post target
	 */
	protected ArrayList formFieldsArray = new ArrayList();
	
	/**
	 * Key equate to {@value #CUSTOM_KEY_USERNAME}
	 */
	protected static final String CUSTOM_KEY_USERNAME = "custom_user_key"; //$NON-NLS-1$
	
	/**
	 * Key equate to {@value #CUSTOM_KEY_PASSWORD}
	 */
	protected static final String CUSTOM_KEY_PASSWORD = "custom_password_key"; //$NON-NLS-1$
	
	/**
	 * Key equate to {@value #CUSTOM_KEY_TARGET}
	 */
	protected static final String CUSTOM_KEY_TARGET = "custom_target_key"; //$NON-NLS-1$
	
	/**
	 * The URL of a protected target e.g. http://host:port/activities.nsf/Index.xsp
	 */
	protected static final String CUSTOM_TARGET = "custom_target"; //$NON-NLS-1$
	
	/**
	 * Used to get a value stored to AuthProps during initial characterization
	 */
	protected static final String TMP_REQUESTED_URL = "tmp_requested_url"; //$NON-NLS-1$
	
	/**
	 * Specifies if the passed target (from {@value #TMP_REQUESTED_URL}) should be used as the
	 * authentication URL (ie. authUrl var)
	 */
	protected static final String USE_TARGET_AS_AUTHURL = "use_target_as_authurl"; //$NON-NLS-1$
    
	
	/**
     * Whether or not the TrustedSitesPreference is enforced
     */
    protected boolean isTrustedSitesEnforced = true;
    
    /**
     * Whether or not the SSLPreference is enforced
     */
    protected boolean isSSLEnforced = true;
    
    private String loginHelpText;
	/**
	 * Prompts the user for username and password through the callback handler
	 * @throws LoginException 
	 * @throws UnsupportedCallbackException 
	 * @throws IOException 
	 */
	protected void handleCallbacks() throws LoginException, UnsupportedCallbackException, IOException {
		logger.entering(CLAZZ_NAME, "handleCallbacks"); //$NON-NLS-1$

		/**
		 * Show callback list
		 */
		ArrayList callbacks = new ArrayList();
		
		if (userNameExists == false) {
			callbacks.add(new NameCallback(CallbackMessages.Username));
		} else if (userNameExists == true) {
			NameCallback usernameCB = new NameCallback(CallbackMessages.Username);
			usernameCB.setName(username);
			callbacks.add(usernameCB);
		}
		callbacks.add(new PasswordCallback(CallbackMessages.Password,true));
		/**
		 * Name of button can be changed to anything depending on the context in which it is posted
		 * Just not leaving one choice probably won't account for every bit of functionality
		 */
		ConfirmationCallback confcb =
		new ConfirmationCallback(CallbackMessages.Save_Message,ConfirmationCallback.INFORMATION,ConfirmationCallback.YES_NO_OPTION,ConfirmationCallback.YES);
		callbacks.add(confcb);
		
		/*
		 *   provide the host server name to the callback handler to display.
		 */			
		URL tmp = new URL(server);
		TextOutputCallback tmpURL = new TextOutputCallback(TextOutputCallback.INFORMATION,tmp.getHost());
		callbacks.add(tmpURL);
		
		/*
		 * Add the Authentication Account Login Help text to the callback
		 */
		callbacks.add(new OutputCallback(loginHelpText));
		
		if(realm != null) {
			TextOutputCallback tmpRealm = new TextOutputCallback(TextOutputCallback.INFORMATION,realm);
			callbacks.add(tmpRealm);
		}
		
		if (callbackHandler != null) {
			Callback[] callbackArray = (Callback[])callbacks.toArray(new Callback[callbacks.size()]);
			callbackHandler.handle(callbackArray);
		} else {
			throw new LoginException(Messages.Callback_Handler_Not_Found);
		}
		
		/*
		 * Process user name and password
		 */
		username = ((NameCallback)callbacks.get(0)).getName();
		if (null == username || 0 == username.length()) {
			throw new LoginException(Messages.Blank_Username);
		}
		
		// An existing credential keeps its alias and only gets a new key spec. A new one is
		// created under the account's credential id.
		if (null == cred)
	    	cred = new PBEKeyCredential(credentialId);
		cred.setKeySpec(new PBEKeySpec(((PasswordCallback)callbacks.get(1)).getPassword()));
		
		// Credentials are persisted only when the user explicitly picks YES. The flag is reset at
		// the start of each login().
		if (((ConfirmationCallback)callbacks.get(2)).getSelectedIndex() == ConfirmationCallback.YES) {
			persistCredentials = true;
		}
		 
		logger.exiting(CLAZZ_NAME, "handleCallbacks"); //$NON-NLS-1$
			
	} //end callbackHandler
	/**
	 * Initiate the Login Sequence
	 * True if login succesful
	 * @throws MalformedURLException 
	 * @throws IOException 
	 * @throws LoginException 
	 */
	protected boolean executeLogin() throws MalformedURLException, IOException, LoginException {
		logger.entering(CLAZZ_NAME, "executeLogin"); //$NON-NLS-1$
		
		boolean success = performPost(performInitialContact(authUrl));
		
		logger.exiting(CLAZZ_NAME, "executeLogin", Boolean.valueOf(success)); //$NON-NLS-1$

		return success;
	}
	
	/**
	 * Parses the from GET session page for forms and input values, following redirects. 
	 * 
	 * @param urlTemp
	 *            The url used for the GET request.
	 * @return The *possible* post URL path.
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws LoginException
	 */
	protected URL performInitialContact(URL urlTemp) throws MalformedURLException, IOException, LoginException{
		/*
		 * Contact the server to obtain the page for redirect and/or comparison
		 */
		URLConnection con = Utils.getDefaultConnection(urlTemp);
		
		/*
		 * redirection: Send request again
		 * not requiring authentication:
		 * 		pick up post url
		 * 		return the form content
		 * required authentication:
		 * 		pick up form elements, set set values,
		 * 		send it by pre-authentication challenge request
		 */
		int code = Utils.getResponseCode(urlTemp, con);
		if (code == HttpURLConnection.HTTP_OK) {		
			//get the body
			String body = Utils.readEntireStream(con);

			if (null != body)
				formFieldsArray = parseForm(body);
			
			// postURLPath is only set by createPostConnection and is cleared in login(). On the
			// first contact of an attempt it is null, so the page URL itself is returned.
			if (postURLPath != null && postURLPath.indexOf("http") != -1) {//$NON-NLS-1$
				return new URL(postURLPath);
			}
			else{
				// try post all to url being searched
				return urlTemp;
			}
		} else if (code == HttpURLConnection.HTTP_MOVED_TEMP ||
				code == HttpURLConnection.HTTP_MOVED_PERM ||
				code == HttpURLConnection.HTTP_SEE_OTHER) {

				 /*
				  * redirection: Send request again
				  */
				String location = con.getHeaderField("location");//$NON-NLS-1$
				if (null != location) {
					// The counter is a field and is never decremented, so the limit of 20 covers
					// the whole chain of redirects followed by this login attempt.
					redirects++;
					if (redirects > 20) {
						LoginException ex = new LoginException();
						//circular redirect!
						logger.logp(Level.SEVERE, CLAZZ_NAME, "performInitialContact", Messages.Error_Circular_Redirect,ex); //$NON-NLS-1$
						throw ex;
					}
					Utils.disconnect(urlTemp, con);					
					// The Location header may be relative. It is resolved against the URL that
					// answered, not the original one.
					URL newUrl = new URL(urlTemp,location);

					return performInitialContact(newUrl);

				} else {
					LoginException ex = new LoginException();
					logger.logp(Level.SEVERE, CLAZZ_NAME, "performInitialContact", Messages.Error_Bad_Redirect,ex); //$NON-NLS-1$
					throw ex;
				}
			}
			else {
				throw new LoginException(Messages.Login_Failure);				
			}
	}
	
	/**
	 * Posts the login forms found on the page and checks the resulting cookies
	 * @param urlTemp			if all else fails, use this
	 * @return					true if a cookie other than "smtryno", "jsessionid" or "SMDominoData" exists,
	 * 							false otherwise or if a login form is returned again
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws LoginException
	 */
	protected boolean performPost(URL urlTemp) throws MalformedURLException, IOException, LoginException{
		logger.entering(CLAZZ_NAME, "performPost", urlTemp); //$NON-NLS-1$
		
		boolean result = false;
		String enforceTrustedSites = authProperties.getProperty("requireTrustedSites"); //$NON-NLS-1$
        String enforceSSL = authProperties.getProperty("requireSSL"); //$NON-NLS-1$
        // A missing property, or any value other than "false" (case ignored), keeps the
        // enforcement on.
        isTrustedSitesEnforced = !"false".equalsIgnoreCase(enforceTrustedSites); //$NON-NLS-1$
        isSSLEnforced = !"false".equalsIgnoreCase(enforceSSL); //$NON-NLS-1$
		if (formFieldsArray != null && !formFieldsArray.isEmpty()) {
			/*
			 * Iterate to the end
			 * The retrieved form might not be a login form at times
			 */
			for (int index = 0; index < formFieldsArray.size(); index++) {
				Form associatedForm = (Form) formFieldsArray.get(index);

				if (isLoginForm(associatedForm)) {
					URLConnection connection = createPostConnection(urlTemp,
						associatedForm.getPostURL());
					URL postURL = connection.getURL();
					
					/*
					 * Check against trusted sites/SSL enforcement, if applicable
					 */
					if (isSSLEnforced) {
						// With SSL enforced, the trusted-sites check is only reached after the SSL
						// check passes. Either failure stops the login before any credentials are
						// written to the connection.
						result = Utils.checkSSL(postURL);
						if (result && isTrustedSitesEnforced) {
							result = Utils.checkTrustedSites(postURL);
						}
					}
					else {
						if (isTrustedSitesEnforced) {
							result = Utils.checkTrustedSites(postURL);
						}
						else {
							result = true;
						}
					}
					
					if (!result) {
						LoginException le = new LoginException(NLS.bind(Messages.ENFORCE_TRUSTED_SITES_FAILED, postURL.toString()));
						logger.throwing(CLAZZ_NAME, "performPost", le); //$NON-NLS-1$
						throw le;
					}
					OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream(),"ASCII");//$NON-NLS-1$
					
					Properties fieldsToPost = getFormsFields(associatedForm
							.getFormFields());
					StringBuffer buffy = new StringBuffer(1000);
					Utils.fieldsToRequestString(buffy, fieldsToPost);

					wr.write(buffy.toString());
					wr.flush();
					wr.close();
					int code = Utils.getResponseCode(urlTemp, connection);
					// A 200 reply to the post means the server served a page instead of
					// redirecting, so the login form came back and the attempt counts as failed.
					if (code == HttpURLConnection.HTTP_OK) {
						result = false;
						logger.exiting(CLAZZ_NAME, "performPost", Boolean.valueOf(result)); //$NON-NLS-1$
						return result;
					}
					
					// If there's no more login form, remove the dummy
					// challenge cookie if present
					removeChallengeCookie();

					// Redirects were disabled on the post connection, so the reply to the
					// credentials is followed here. That lets the cookies from each step be
					// collected.
					Utils.followPostAuthRedirects(connection, urlTemp, code);

				}
			}
		}
		
		/*
		 * If we're here, it's possible we're on the last: check cookies
		 */
		List cookies = Utils.getCookies(authProperties);
		if (cookies != null && !cookies.isEmpty()) {
			String cookieName;
			for (Iterator iterator = cookies.iterator(); iterator.hasNext();) {
				cookieName = ((HttpCookie) iterator.next()).getName()
						.toLowerCase();
				// Matching is on the lower-cased name and on substrings. For example, "JSESSIONID"
				// and "MyJSESSIONID" are both skipped. The first other cookie makes the login a
				// success.
				if (cookieName.contains("smtryno")//$NON-NLS-1$
						|| cookieName.contains("jsessionid")//$NON-NLS-1$
						|| cookieName.contains("smdominodata")) {//$NON-NLS-1$
					continue;
				}
				/*
				 * Found a cookie other than smtryno, jsessionid or smdominodata:
				 * create CookieToken for subject
				 */
				ssoToken = new SingleSignonTokenImpl(null, authProperties);
				ssoToken2 = new CookieTokenImpl(authProperties);
				result = true;
				logger.exiting(CLAZZ_NAME, "performPost", Boolean.valueOf(result)); //$NON-NLS-1$
				return result;
			}	// End iterating through cookies
		}
		
		result = false;
		logger.exiting(CLAZZ_NAME, "performPost", Boolean.valueOf(result)); //$NON-NLS-1$
		return result;
	}
	
	/**
	 * Builds the url connection that will be used to post to the domino system
	 * @param urlTemp the url used for the initial GET session, will be used as the url if actionURL is not provided
	 * @param actionURL the url path to use (if any) from the POST form that was parsed on urlTemp when it was accessed
	 * @return URLConnection that is ready to have values posted too it 
	 * @throws IOException
	 */
	protected URLConnection createPostConnection(URL urlTemp, String actionURL) throws IOException{
		URLConnection postUrlCon=null;
		postURLPath = actionURL;
		URL tmpUrl = null;
		// An action containing "http" is treated as an absolute URL. A null action posts back to
		// the page URL, and an action starting with '/' keeps the page's protocol, host and port.
		if(postURLPath != null && postURLPath.indexOf("http") != -1){//$NON-NLS-1$
			tmpUrl = new URL(postURLPath);	
		}
		/*
		 * Check for null values or use new URL
		 */
		else if (postURLPath == null) {
			tmpUrl = urlTemp;
		}
		else if (postURLPath.startsWith("/")) {//$NON-NLS-1$
			tmpUrl = new URL(urlTemp, postURLPath);
		} else {
			// A relative action replaces the last path segment. For example, path
			// "/names/sub/index.jsp" with action "auth.jsp" gives "/names/sub/auth.jsp". The slash
			// must be past index 7 and not the last character.
			String urlPath = urlTemp.getPath();
			int dexLash = urlPath.lastIndexOf("/"); //$NON-NLS-1$
			// don't allow protocol separator
			if (dexLash > 7 && dexLash < urlTemp.getPath().length() - 1) {
				/*
				 * by definition, this should be the file name of a served
				 * document and we want to replace it with our form path
				 */
				urlPath = urlPath.substring(0, dexLash + 1).concat(
						postURLPath);

				tmpUrl = new URL(urlTemp.getProtocol(), urlTemp.getHost(),
						urlTemp.getPort(), urlPath);
			} else {
				tmpUrl = new URL(urlTemp, postURLPath);
			}
		}
		
		postUrlCon = URLConnectionUtil.openDefaultConnection(tmpUrl);
		// Automatic redirects are off for the post, so performPost can follow them itself after
		// sending the form.
		Utils.setRequestMethodAndRedirects(tmpUrl, postUrlCon, "POST", false);//$NON-NLS-1$
		postUrlCon.setDoOutput(true);
		Utils.setAgent(postUrlCon);
		
		return postUrlCon;
	}
	
	/**
	 * Parses the text from response for forms, their action and their input fields
	 * @param htmlResponse
	 * @return the list of parsed forms
	 */
	protected ArrayList parseForm(String htmlResponse){
		logger.logp(Level.FINEST, CLAZZ_NAME, "parseForm", htmlResponse); //$NON-NLS-1$

		Hashtable hastable;
		String token;				
		StringTokenizer st = new StringTokenizer(htmlResponse);		
		
		ArrayList formList = new ArrayList();
		
		Pattern noName = Pattern.compile("\\s="); //$NON-NLS-1$
		Pattern noValue = Pattern.compile("=\\s"); //$NON-NLS-1$

		while(st.hasMoreTokens()){
			token = st.nextToken(" \t\n\r\f"); //$NON-NLS-1$
			String lowerCase = token.toLowerCase();
			if(lowerCase.equals("<form")){			 //$NON-NLS-1$
				String actionURL = null;
				hastable = new Hashtable(10);
				while(st.hasMoreTokens()){
					token = st.nextToken(" \t\n\r\f"); //$NON-NLS-1$
					if((token.toLowerCase()).indexOf("<input")!=-1){ //$NON-NLS-1$
						// Switching the delimiter to '>' reads the rest of the tag as one token,
						// so attributes on separate lines stay together. The outer loop passes its
						// whitespace delimiters again on every call, so this switch does not leak
						// into the form scan.
						token = st.nextToken(">"); //$NON-NLS-1$
						
						/**
						 * Attributes may have whitespace around the equal sign.
						 * For example, this <INPUT type="hidden" value="PageNotFound" name="_RN">
						 * is same as <INPUT type ="hidden" value = "PageNotFound" name = "_RN">
						 */
						Matcher m = noName.matcher(token);
						// This must run before the token is split on whitespace. Otherwise `name =
						// "_RN"` would become three parts and the field would be lost.
						if (m.find()) {
							token = m.replaceAll("="); //$NON-NLS-1$
						}

						m = m.reset(token);
						m.usePattern(noValue);
						if (m.find()) {
							token = m.replaceAll("="); //$NON-NLS-1$
						}
						
						StringTokenizer inputST = new StringTokenizer(token);
				
						String name="", value="";
						boolean accept = false;
						while(inputST.hasMoreTokens()){
							String inputToken = inputST.nextToken();
							String[] tokEquals = inputToken.split("="); //$NON-NLS-1$
							
							switch (tokEquals.length){
								case 2:
									String attrValue = tokEquals[1].replace("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$
									if(tokEquals[0].equalsIgnoreCase("name")) //$NON-NLS-1$
										name = attrValue;
									if(tokEquals[0].equalsIgnoreCase("value")) //$NON-NLS-1$
										value = attrValue;
									if(tokEquals[0].equalsIgnoreCase("type"))	{	//$NON-NLS-1$
										if(attrValue.equalsIgnoreCase("hidden")||	//$NON-NLS-1$
											attrValue.equalsIgnoreCase("text")||	//$NON-NLS-1$
											attrValue.equalsIgnoreCase("password"))  //$NON-NLS-1$
											accept = true;
									}							
									break;
								
								// For VALUE="abc123=", split gives three parts, so the value is
								// rebuilt from everything after the first '=': "abc123=" once the
								// quotes are stripped.
								default:
									// in some cases, there is a '=' in the value 
									// e,g <INPUT TYPE="hidden" NAME="login.jsp.Passcode" VALUE="abc123=">
									// so everything after the first '=' is taken as the value
									String part = tokEquals[0];
									String theRest = inputToken.substring(inputToken.indexOf("=")+1, inputToken.length());
									
									String replacedString = theRest.replace("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$

									if (part.equalsIgnoreCase("name")) //$NON-NLS-1$
										name = replacedString;
									if (part.equalsIgnoreCase("value")) //$NON-NLS-1$
										value = replacedString;
									if (part.equalsIgnoreCase("type")) { //$NON-NLS-1$
										if (replacedString.equalsIgnoreCase("hidden") || //$NON-NLS-1$
												replacedString.equalsIgnoreCase("text") || //$NON-NLS-1$
												replacedString.equalsIgnoreCase("password")) //$NON-NLS-1$
											accept = true;
									}	
									break;								
							}	//end inner switch
						}	// end inner while
						// Only hidden, text and password inputs are posted. An input with no type
						// attribute is dropped. A later input with the same name replaces the
						// earlier value.
						if(accept){
							hastable.put(name, value);
						}
					}	//end input IF
					else if((token.toLowerCase()).startsWith(actionToken)){
						// The action must be its own whitespace-separated token starting with
						// "action=", and a '>' glued to it is removed. For example,
						// action="/login.jsp"> gives /login.jsp.
						actionURL = ((token.substring(actionToken.length())).replaceAll("\"", "")).replaceAll(">",""); //$NON-NLS-1$ //$NON-NLS-2$
					}
					else if((token.toLowerCase()).indexOf("</form>")!=-1){ //$NON-NLS-1$
						// A form is recorded only when its closing tag is seen, so a form whose
						// body is never closed adds nothing to the list.
						Form tmpForm = new Form();
						tmpForm.setFormFields(hastable);
						tmpForm.setPostURL(actionURL);
						formList.add(tmpForm);
						break;
					}
				}	//end form while
			}	// end form if
		}	//end main while
	
		return formList;	
	}
	
	/**
	 * Perform any operations that are required to use the LoginModule.  For
	 * example, required state information may be input at this time.
	 */
	@Override
	public void initialize(Subject subject, CallbackHandler callbackHandler,
			Map<String, ?> sharedState, Map<String, ?> options) {
		logger.entering(CLAZZ_NAME, "initialize"); //$NON-NLS-1$
	    this.subject = subject;
	    this.callbackHandler = callbackHandler;
	    this.sharedState = sharedState;
	    logger.exiting(CLAZZ_NAME, "initialize"); //$NON-NLS-1$
	} //end init
	
	/**
	 * Authenticate the Subject (ie. log the user in).
	 * Returns true if authentication was 100% successful
	 * Otherwise returns a LoginException (when it enters the failed state)
	 */
	@Override
	public boolean login() throws LoginException {
		logger.entering(CLAZZ_NAME, "login"); //$NON-NLS-1$
		
		try {
			// The module can be reused for several login() calls, so every per-attempt field is
			// reset here. In particular, the redirect counter spans both executeLogin calls of one
			// attempt and is cleared only here.
			persistCredentials = false;
			userNameExists = false;
			passwordExists = false;
			realm = null;
			redirects = 0;
			formFieldsArray = new ArrayList();
			postURLPath = null;
			ssoToken = null;
			ssoToken2 = null;
			
			/*
			 * Obtain credential ID and user properties for authentication
			 */
			Set authPropsTmp = this.subject.getPublicCredentials(AuthProperties.class);
			/*
			 *  There should only be one object of type AuthProps
			 */
			if(authPropsTmp!= null && 1 ==authPropsTmp.size()){
				authProperties = (AuthProperties)authPropsTmp.toArray()[0];
				
				server = authProperties.getProperty("server"); //$NON-NLS-1$
				username = authProperties.getProperty("username"); //$NON-NLS-1$
				if(username != null){
					userNameExists = true;
				}
				credentialId = authProperties.getProperty("credentialid"); //$NON-NLS-1$
				loginHelpText = authProperties.getProperty("AccountLoginHelpText"); //$NON-NLS-1$
				logger.logp(Level.FINEST, CLAZZ_NAME,"login",loginHelpText); //$NON-NLS-1$
			}
			
			setAuthServer(authProperties);

			try {
				/*
				 * Get the Authentication Account URL
				 */
				authUrl = new URL(authServer);
			} catch (MalformedURLException e) {
				/*
				 * The authentication server is not a full URL; resolve it against the server.
				 */
				URL tmp = new URL(server);
				authUrl = new URL(tmp.getProtocol(),tmp.getHost(),tmp.getPort(),authServer);
			}
			
			Set cast = this.subject.getPrivateCredentials(PBEKeyCredential.class);
	    	for (Iterator iter = cast.iterator(); iter.hasNext();) {
				PBEKeyCredential element = (PBEKeyCredential) iter.next();
				
				// A credential whose alias matches is kept even without a key spec, but the search
				// goes on. The loop stops only at a match that already holds a key spec, so the
				// last match wins when none has one.
				if(!element.getAlias().equals(credentialId))
					continue;
				
				cred = element;
				if (null != cred.getKeySpec()){
					passwordExists = true;
					break;
				}
				
	    	}
	    	/*
	    	 * Try to get the username
	    	 */
	    	if (!userNameExists & passwordExists){
				Account account = AccountsManagerFactory.getAccountsManager().getAccount(authProperties.getUID());
				if(account != null){
					username = account.getProperty("username"); //$NON-NLS-1$
					if (username != null){
						userNameExists = true;
					}
				}
	    	}
	    	/*
	    	 * Callbacks processed here iff no valid credential pairing found
	    	 */
			if(!userNameExists | !passwordExists){
				handleCallbacks();
			}
			if(executeLogin()){
				logger.exiting(CLAZZ_NAME,"login","true"); //$NON-NLS-1$ //$NON-NLS-2$
				return true;
			}
			/*
			 * If the credentials were queried from the user, fail;
			 * otherwise the stored credentials failed, so ask the user
			 */
			if(!passwordExists | !userNameExists){
				throw new LoginException(Messages.Invalid_Credentials);
			}
			/*
			 * Callback now processed in second go around
			 */
			handleCallbacks();
			if(executeLogin()){
				logger.exiting(CLAZZ_NAME,"login","true"); //$NON-NLS-1$ //$NON-NLS-2$
				return true;
			}else{
				throw new LoginException(Messages.Invalid_Credentials);
			}

		} catch (LoginException e) {
			logger.throwing(CLAZZ_NAME, "login", e); //$NON-NLS-1$
			throw e;

		}	catch (Throwable e) {
			/*
			 * transform the exception
			 */
			logger.logp(Level.SEVERE, CLAZZ_NAME,
					"login", Messages.Login_Failure, e); //$NON-NLS-1$				
			LoginException le = new LoginException();
			le.initCause(e);
			logger.throwing(CLAZZ_NAME, "login", le); //$NON-NLS-1$
			throw le;
		}			

	}

	/**
	 * Complete the authentication (after login) by putting appropriate objects into the subject
	 * Returns true if the authentication has been completed without failure
	 */
	@Override
	public boolean commit() throws LoginException {
		logger.entering(CLAZZ_NAME, "commit"); //$NON-NLS-1$
		
		// Remove old PBE credentials
		Utils.removePrivateCredentials(this.subject, PBEKeyCredential.class);
		
		// Add the PBE credential
		this.subject.getPrivateCredentials().add(cred);
		authProperties.setProperty("last_authentication", String.valueOf(System.currentTimeMillis()), false);//$NON-NLS-1$

		// Store the username the account belongs to
		if (username != null) {
			authProperties.setProperty("username", username); //$NON-NLS-1$
		}
		
		// Remove old ssoTokens
		Utils.removePrivateCredentials(this.subject, SingleSignonTokenImpl.class);
		Utils.removePrivateCredentials(this.subject, CookieTokenImpl.class);

		// Saving to the account and the shared state happens only when the user asked to save the
		// credentials.
		if (persistCredentials == true) {
			// Add new credential ID to shared state map
			Utils.addCredentialToSharedState(sharedState, credentialId);

			// Update the account with the auth properties
			Utils.updateAccountDirect(authProperties);
		}

		// Add new ssoTokens
		this.subject.getPrivateCredentials().add(ssoToken);
		this.subject.getPrivateCredentials().add(ssoToken2);
		logger.exiting(CLAZZ_NAME, "commit", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		
		return true;
	}

	/**
	 * Aborts the authentication run. Clean up.
	 */
	@Override
	public boolean abort() throws LoginException {
		logger.entering(CLAZZ_NAME, "abort"); //$NON-NLS-1$
		clearSubject();
		logger.exiting(CLAZZ_NAME, "abort", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		return true;
	}

	/**
	 * Logout the subject, cleaning up.
	 */
	@Override
	public boolean logout() throws LoginException {
		logger.entering(CLAZZ_NAME, "logout"); //$NON-NLS-1$
		clearSubject();
		logger.exiting(CLAZZ_NAME, "logout", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		return true;
	}

	/**
	 * Destroy and clear the sso tokens.
	 */
	private void clearSubject() {
		if (ssoToken != null) {
			// A failure to destroy one token is ignored, so the other token is still destroyed and
			// both references are always cleared.
			try {
				ssoToken.destroy();
			} catch (DestroyFailedException e) {
				// ignore
			}
			ssoToken = null;
		}
		if (ssoToken2 != null) {
			try {
				ssoToken2.destroy();
			} catch (DestroyFailedException e) {
				//ignore
			}
			ssoToken2 = null;
		}
	}

	/**
	 * Convert Hashtable to Properties, after letting subclasses adjust the values
	 */
	protected Properties getFormsFields(Hashtable formFields){
		// Subclass adjustments run on the same Hashtable before the copy, so values they set or
		// add are the ones posted.
		adjustFormValues(formFields);
		
		Properties props = new Properties();			
		Enumeration keys = formFields.keys();  
		
		// The loop counts by size rather than hasMoreElements, so the table must not change
		// between adjustFormValues and this copy.
		for(int i=0; i< formFields.size(); ++i){
			String key = (String)keys.nextElement();
			props.setProperty(key, (String)formFields.get(key));
		}
		return props;
	}
	
	/**
	 * Auto detect and populate logic for the form key. The detection is done by searching the
	 * upper-cased form keys for the keywords. When the user of the loginModule knows what key to use, this method 
	 * shouldn't be used, e.g. when the user is able to set a key to a property.
	 * 
	 * @param formFields A collection of fields contained by the form.
	 * @param keywords A collection of of keywords to look for in the form name.
	 * @return The <code>String</code> key which the value supplied by the user will get populated into.
	 */
	protected String autoDetectFormKey(Hashtable formFields, String[] keywords){
		
		// Keys are upper-cased before comparison, so keywords must be given in upper case.
		// Hashtable order is unspecified, so when several keys match, the one returned is not
		// fixed.
		Enumeration keys = formFields.keys();

		while(keys.hasMoreElements()) {
		 	String key = (String)keys.nextElement();
		 	String tmp = key.toUpperCase();
		 	
		 	for(int i=0; i<keywords.length; ++i)
		 		if(tmp.indexOf(keywords[i])!=-1) //username?
		 			return key;
		}

		return null;		
	}
	
	/**
	 * Determines the authentication server URL from the auth properties: the requested target
	 * if it should be used as the authentication URL, else the authserver, else the personalized
	 * home, else the server.
	 * @param properties The auth properties
	 */
	protected void setAuthServer(AuthProperties properties) {
		String authServerTmp = null;
		// Boolean.valueOf gives false for a missing property. The requested URL is used only when
		// the flag is "true" and the URL is present.
		if (Boolean.valueOf(properties.getProperty(USE_TARGET_AS_AUTHURL)).booleanValue()) {
			String requestedUrl = properties.getProperty(TMP_REQUESTED_URL);
			if (requestedUrl != null) {
				authServerTmp = requestedUrl;
			}
		}
		if (authServerTmp == null) {
			authServerTmp = properties.getProperty("authserver"); //$NON-NLS-1$
			if (authServerTmp == null || authServerTmp.length() == 0) {
				String personalizedHome = properties.getProperty("personalizedHome"); //$NON-NLS-1$
				if (personalizedHome != null && personalizedHome.length() > 0) {
					if (personalizedHome.startsWith("http:") || personalizedHome.startsWith("https:")) { //$NON-NLS-1$ //$NON-NLS-2$
						authServerTmp = personalizedHome;
					} else {
						StringBuffer buffer = new StringBuffer(200);
						buffer.append(properties.getProperty("server")); //$NON-NLS-1$
						if (!personalizedHome.startsWith("/")) { //$NON-NLS-1$
							buffer.append('/');
						}
						buffer.append(personalizedHome);
						authServerTmp = buffer.toString();
					}
				} else {
					authServerTmp = properties.getProperty("server"); //$NON-NLS-1$
				}
			}
		}
		authServer = authServerTmp;
	}
	
	/**
	 * Subclasses that customize request form properties of a login form can perform their adjustments here.
	 * @param formFields The form properties. The fields of this collection will be used to build a request to submit the form.
	 */
	protected abstract void adjustFormValues(Hashtable formFields);
	
	/**
	 * Called to determine if the current retrived form is a login form. Some WebApps
	 * have forms which tell the user an error has occured, like a bad username or password.
	 * 
	 * @param associatedForm The form that is being checked to determine if it is a login form.
	 * @return <code>true</code> if the form is a login form, <code>false</code> otherwise.
	 */
	protected abstract boolean isLoginForm(Form associatedForm);
	
	/**
	 * A parsed form: its input fields and its action URL. This implementation does not
	 * hold on to the login form.
	 */
	protected static class Form {
		private Hashtable formFields = null;
		private String postURL = null;
		
		/**
		 * Creates a new instance
		 */
		protected Form() {
			super();
		}
		
		/**
		 * @return The parsed form fields values by name
		 */
		public Hashtable getFormFields() {
			return formFields;
		}
		/**
		 * Sets form fields values
		 * @param formFields The HashTable of that has the form elements/values parsed
		 */
		public void setFormFields(Hashtable formFields) {
			this.formFields = formFields;
		}
		/**
		 * @return The parsed action URL (may not be the same as the authserver parsed earlier)
		 */
		public String getPostURL() {
			return postURL;
		}
		/**
		 * sets the action URL
		 * @param postURL to what the form will submit its data to
		 */
		public void setPostURL(String postURL) {
			this.postURL = postURL;
		}
	}
	
	private void removeChallengeCookie() {	
		/*
		 * Remove the challenge cookie if present.
		 * Cookie names are compared in lower case.
		 */
		List cookies = Utils.getCookies(authProperties);
		if (cookies != null && !cookies.isEmpty()) {
			String cookieName;
			for (Iterator iterator = cookies.iterator(); iterator.hasNext();) {
				HttpCookie cookie = (HttpCookie) iterator.next();
				cookieName = cookie.getName().toLowerCase();
				// Names are compared in lower case, so "LtpaChallenge" also matches. Each matching
				// cookie is removed on its own call.
				if  (cookieName.endsWith("challenge")) { //$NON-NLS-1$
					/*
					 * Delete cookie 
					 */
					List cookiesToRemove = new ArrayList();
					cookiesToRemove.add(cookie);
					Utils.removeCookies(authProperties, cookiesToRemove);
				}
			}
		}
	}
}
