package com.ibm.rcp.accounts.internal.auth.module;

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
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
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

/**
 * Form-based login module. It posts the user name and password, shaped by the subclass's
 * getFormsFields, to the account's auth URL. A login counts as successful only when a cookie whose
 * name contains "ltpa" comes back.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractJ2eeFormLoginModule implements LoginModule {
	private Logger logger = AccountsPlugin.getLogger();
	private static final String CLAZZ_NAME = AbstractJ2eeFormLoginModule.class.getName();

	private Subject subject;
	private SingleSignonTokenImpl ssoToken;
	private SingleSignonToken2 ssoToken2;
	private CallbackHandler callbackHandler;
	private Map sharedState;
	protected AuthProperties authProperties;
	private String username;
	private String credentialId;
	private String server;
	private String authServer;
	private URL authUrl;
	private PBEKeyCredential cred;


	private String RealmName;
	private boolean persistCredentials = false;
	private boolean userNameExists = false; // Whether usename is provided by URI or stored in account
	private boolean passwordExists = false; // Whether password is provided by URI or stored in account
	private String loginHelpText;

	private List<Properties> formList;

	/**
	 * Prompts for the username and password using the callback handler, and updates the username
	 * and set persistCredentials to the password save choice.
	 * 
	 * @throws LoginException
	 * @throws UnsupportedCallbackException
	 * @throws IOException
	 */
	private void handleCallbacks() throws LoginException,
			UnsupportedCallbackException, IOException {
		logger.entering(CLAZZ_NAME, "handleCallbacks");

		// The order of these callbacks is fixed. The name, password and save choice are read back
		// by index 0, 1 and 2 after handle(), so any new callback must be added after them.
		ArrayList callbacks = new ArrayList();

		if (!userNameExists) {
			callbacks.add(new NameCallback(CallbackMessages.Username));
		} else {
			// A known user name is prefilled, but the handler may change it. The value read back
			// from index 0 always replaces this.username.
			NameCallback cb = new NameCallback(CallbackMessages.Username);
			cb.setName(username);
			callbacks.add(cb);
		}

		callbacks.add(new PasswordCallback(CallbackMessages.Password, true));

		callbacks.add(new ConfirmationCallback(CallbackMessages.Save_Message,
				ConfirmationCallback.YES, ConfirmationCallback.YES_NO_OPTION,
				ConfirmationCallback.YES));

		// Only the host of the server URL is shown. A server property that is not a valid URL
		// fails here with MalformedURLException before any prompt.
		URL authServer = new URL(this.server);
		callbacks.add(new TextOutputCallback(TextOutputCallback.INFORMATION,
				authServer.getHost()));

		callbacks.add(new OutputCallback(loginHelpText));

		if(RealmName != null) {
			callbacks.add(new TextOutputCallback(TextOutputCallback.INFORMATION, RealmName));
		}
		if (callbackHandler == null) {
			LoginException ex = new LoginException(
					Messages.Callback_Handler_Not_Found);
			logger.throwing(CLAZZ_NAME, "handleCallbacks", ex);
			throw ex;
		}

		this.callbackHandler.handle((Callback[]) callbacks
				.toArray(new Callback[callbacks.size()]));

		this.username = ((NameCallback) callbacks.get(0)).getName();

		// An empty password is accepted; only a blank user name stops the login.
		if (this.username == null || this.username.length() == 0) {
			LoginException ex = new LoginException(Messages.Blank_Username);
			logger.throwing(CLAZZ_NAME, "handleCallbacks", ex);
			throw ex;
		}

		// PBE
		if (cred == null) {
			// A credential is created only when login() found none with a matching alias in the
			// subject. Otherwise the existing one gets the new key spec.
			cred = new PBEKeyCredential(this.credentialId);
		}

		cred.setKeySpec(new PBEKeySpec(
				((PasswordCallback) callbacks.get(1)).getPassword()));

		// Index 0 is ConfirmationCallback.YES. The flag is only ever set here, never cleared;
		// login() resets it before each attempt.
		if (((ConfirmationCallback) callbacks.get(2)).getSelectedIndex() == ConfirmationCallback.YES) {
			this.persistCredentials = true;
		}

		logger.logp(Level.FINE, CLAZZ_NAME, "handleCallbacks", "Persist Credentials is {0}", new Boolean(this.persistCredentials));
		logger.exiting(CLAZZ_NAME, "handleCallbacks");
	}

	/**
	 * Performs the login to the server by posting the form fields.
	 * 
	 * @param url
	 * @return 200 if the login was successful, -1 if a login form was returned again or no LTPA
	 *         cookie was received, otherwise the response code of the server.
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	private int executeLogin(URL url) throws MalformedURLException,
			IOException {
		logger.entering(CLAZZ_NAME, "executeLogin", url);
		// The form is posted at most twice. After the first post, retry stays true and a second
		// post follows, unless the reply is a 301, 302 or 303 whose Location differs from url.
		boolean retry = false, tryingAgain = false;
		URLConnection urlc = null;
		int targetstatus = -1;
		int firstStatus = 0;

		do {
			urlc = URLConnectionUtil.openDefaultConnection(url);

			// Redirects are not followed automatically, so the 3xx status and its Location header
			// can be inspected here.
			Utils.setRequestMethodAndRedirects(url, urlc, "POST", false);
			urlc.setDoOutput(true);
			Utils.setAgent(urlc);

			// post login credentials
			OutputStreamWriter wr = new OutputStreamWriter(urlc.getOutputStream(), "ASCII");

			StringBuffer data = new StringBuffer(1000);
			// Any query string of the auth URL opens the POST body, followed by the fields from
			// getFormsFields.
			String uriQuery = url.getQuery();

			if (uriQuery != null) {
				data.append(uriQuery);
			}

			Utils.fieldsToRequestString(data, getFormsFields(username, new String(cred.getKeySpec().getPassword())));

			wr.write(data.toString());
			wr.flush();
			wr.close();

			targetstatus = Utils.getResponseCode(url, urlc);

			retry = (tryingAgain == false);
			tryingAgain = true;

			if (retry) {
				if (targetstatus == 302 || targetstatus == 301 || targetstatus == 303) {
					retry = url.toString().equals(urlc.getHeaderField("location"));
				}
			}
			logger.logp(Level.FINER, CLAZZ_NAME, "executeLogin", "Try again state: {0}", Boolean.valueOf(retry));
		} while (retry);

		// if there is re-direct
		// perform post auth redirects
		if ((targetstatus == 302) || (targetstatus == 301) || (targetstatus == 303)) {
			// After following the redirects, a page that still holds a login form means the
			// credentials were rejected. Any other page is treated as 200 and must still pass the
			// cookie check below.
			String responseBody = Utils.followPostAuthRedirects(urlc, url, targetstatus, true);
			if (responseBody != null) {
				parseForm(responseBody);
				if (formList.isEmpty() == false && isLoginForm(formList)) {
					logger.logp(Level.FINEST, CLAZZ_NAME, "executeLogin", "login form detected with invalid credential. Will pop up dialog.");
					logger.exiting(CLAZZ_NAME, "executeLogin", Integer.valueOf(-1));
					return -1;
				}
			}
			logger.logp(Level.FINEST, CLAZZ_NAME, "executeLogin", "No login form found. We can continue");
			targetstatus = 200;
		}

		// the server returns different codes for different implementations
		if ((targetstatus == 200) || (targetstatus == 500) || (targetstatus == 400)
				|| (targetstatus == 404)) {

			// get the cookies to check if we got the LTPA cookie
			List<HttpCookie> cookies = Utils.getCookies(authProperties);
			// Each of 200, 400, 404 and 500, including a redirect mapped to 200, succeeds only if
			// some cookie name contains "ltpa" in any case, e.g. "LtpaToken2". Any other status is
			// returned unchanged, and login() treats it as failure.
			boolean gotLTPAToken = false;
			if (cookies != null && !cookies.isEmpty()) {
				// Both token objects are created whenever any cookie is present, even without an
				// "ltpa" cookie. A 200 result therefore always means both tokens are set for
				// commit().
				ssoToken = new SingleSignonTokenImpl(null, authProperties);
				ssoToken2 = new CookieTokenImpl(authProperties);
				if (logger.isLoggable(Level.FINEST)) {
					// log only the cookie names, the values are credentials
					StringBuilder cookieNames = new StringBuilder();
					for (HttpCookie cookie : cookies) {
						cookieNames.append(cookie.getName()).append(' ');
					}
					logger.logp(Level.FINEST, CLAZZ_NAME, "executeLogin", "get httpcookies:"
							+ cookieNames.toString());
				}
				for (HttpCookie cookie : cookies) {
					String cookieName = cookie.getName().toLowerCase();
					if (cookieName.contains("ltpa")) {
						gotLTPAToken = true;
						targetstatus = 200;
						logger.logp(Level.FINEST, CLAZZ_NAME, "executeLogin", "get ltpatoken");
					}
				}
			}

			if (!gotLTPAToken) {
				logger.logp(Level.FINEST, CLAZZ_NAME, "executeLogin", "not successful!");
				logger.exiting(CLAZZ_NAME, "executeLogin", Integer.valueOf(-1));
				return -1;
			}
		}

		logger.exiting(CLAZZ_NAME, "executeLogin", Integer.valueOf(targetstatus));
		return targetstatus;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initialize(Subject subject, CallbackHandler callbackHandler,
			Map sharedState, Map options) {
		logger.entering(CLAZZ_NAME, "initialize");

		// fields that we care for are the subject, the callbackHandler, and the
		// shared State
		this.subject = subject;
		this.callbackHandler = callbackHandler;
		this.sharedState = sharedState;

		logger.exiting(CLAZZ_NAME, "initialize");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean login() throws LoginException {
		logger.entering(CLAZZ_NAME, "login");

		try {
			// Reset per attempt, since the same module instance can run login() more than once.
			persistCredentials = false;
			userNameExists = false; // Whether usename is provided by URI or
									// stored in account
			passwordExists = false; // Whether password is provided by URI or
									// stored in account
			RealmName = null;

			Set authprops = subject.getPublicCredentials(AuthProperties.class);

			// Properties are read only when the subject holds exactly one AuthProperties.
			// Otherwise the fields keep earlier values, and a null server makes the URL
			// construction below fail and end as a LoginException.
			if (authprops != null && 1 == authprops.size()) {
				this.authProperties = (AuthProperties) (authprops.toArray())[0];
				this.server = authProperties.getProperty("server");
				this.authServer = authProperties.getProperty("authserver");
				this.username = authProperties.getProperty("username");
				if (this.username != null) {
					userNameExists = true;
				}
				this.credentialId = authProperties.getProperty("credentialid");
				this.loginHelpText = authProperties.getProperty("AccountLoginHelpText");

				logger.logp(Level.FINEST, CLAZZ_NAME, "login", loginHelpText);

				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, CLAZZ_NAME, "login",
							"Account name: {0}, User Name: {1}, Server: {2}, AuthServer: {3}",
							new String[] {
									this.authProperties.getName(),
									this.username, this.server,
									this.authServer });
				}
			}

			if (this.authServer == null || this.authServer.length() == 0) {
				this.authUrl = new URL(this.server);
			} else {
				try {
					this.authUrl = new URL(authServer);
				} catch (MalformedURLException ex) {
					URL serverUrl = new URL(server);
					authUrl = new URL(serverUrl.getProtocol(),
							serverUrl.getHost(), serverUrl.getPort(),
							this.authServer);
				}
			}

			// The first credential whose alias equals credentialId and that has a key spec counts
			// as a stored password. A matching one without a key spec is still kept in cred and
			// reused by handleCallbacks.
			Set creds = subject.getPrivateCredentials(PBEKeyCredential.class);
			Iterator it = creds.iterator();
			while (it.hasNext()) {
				PBEKeyCredential c = (PBEKeyCredential) it.next();
				if (c.getAlias().equals(this.credentialId)) {
					this.cred = c;
					if (this.cred.getKeySpec() != null) {
						passwordExists = true;
						break;
					}
				}
			}

			int result = -1;

			// The non-short-circuit "|" evaluates both flags, with the same result as "||". A
			// prompt appears when either the name or the password is missing.
			if (!userNameExists | !passwordExists) {

				handleCallbacks();

			}

			result = executeLogin(this.authUrl);
			// Rejected stored credentials get one prompt and one more try. If the user was already
			// prompted, the first rejection is final. handleCallbacks never changes the two flags,
			// so they still describe what was stored.
			if (result == 200) {
				logger.exiting(CLAZZ_NAME, "login", "true");
				return true;

			} else if (!userNameExists | !passwordExists)
				throw new LoginException(Messages.Invalid_Credentials);

			handleCallbacks();

			result = executeLogin(this.authUrl);
			if (result == 200) {
				logger.exiting(CLAZZ_NAME, "login", "true");
				return true;
			} else {
				throw new LoginException(Messages.Invalid_Credentials);
			}
		} catch (LoginException le) {
			logger.throwing(CLAZZ_NAME, "login", le);
			throw le;
		} catch (Throwable t) {
			// Anything else, including runtime and URL errors, becomes a LoginException with the
			// original as its cause.
			logger.logp(Level.FINEST, CLAZZ_NAME, "login", Messages.Login_Failure,
					t);

			LoginException le = new LoginException();
			le.initCause(t);

			logger.throwing(CLAZZ_NAME, "login", le);
			throw le;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean commit() throws LoginException {
		logger.entering(CLAZZ_NAME, "commit");

		// Commit relies on login() having returned true, so cred and both tokens are set.
		authProperties.setProperty("last_authentication",
				String.valueOf(System.currentTimeMillis()), false);

		// remove the previous private pbe key credentials
		Utils.removePrivateCredentials(subject, PBEKeyCredential.class);

		// Older PBE credentials were just removed, so the subject now holds only this one.
		subject.getPrivateCredentials().add(this.cred);
		if (this.username != null) {
			this.authProperties.setProperty("username", this.username);
		}

		Utils.removePrivateCredentials(subject, SingleSignonTokenImpl.class);
		Utils.removePrivateCredentials(subject, CookieTokenImpl.class);

		// Only true when the user answered Yes in the prompt. A login using stored credentials
		// alone never persists them again.
		if (this.persistCredentials) {
			Utils.addCredentialToSharedState(sharedState, credentialId);
			Utils.updateAccountDirect(authProperties);
		}

		subject.getPrivateCredentials().add(ssoToken);
		subject.getPrivateCredentials().add(ssoToken2);
		logger.exiting(CLAZZ_NAME, "commit", "true");
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean abort() throws LoginException {
		logger.entering(CLAZZ_NAME, "abort");
		clearSubject();
		logger.exiting(CLAZZ_NAME, "abort", "true");
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean logout() throws LoginException {
		logger.entering(CLAZZ_NAME, "logout");
		clearSubject();
		logger.exiting(CLAZZ_NAME, "logout", "true");
		return true;
	}

	/**
	 * Destroy failures are ignored, and the fields are nulled so a second call does nothing. The
	 * PBE credential stays in the subject.
	 */
	private void clearSubject() {
		if (ssoToken != null) {
			try {
				ssoToken.destroy();
			} catch (DestroyFailedException ex) {
			}
			ssoToken = null;
		}
		if (ssoToken2 != null) {
			try {
				ssoToken2.destroy();
			} catch (DestroyFailedException ex) {
			}
			ssoToken2 = null;
		}
	}

	/**
	 * parses response body to find the hidden, text and password fields of each form
	 * and stores them in the form list
	 *
	 * @param body
	 *            the response content of an html login form
	 */
	protected void parseForm(String body) {

		logger.entering(CLAZZ_NAME, "parseForm");

		// input tag field delimiters
		String inputformtokens = " \t\n\r\f";

		// String separaters
		String quotetokens = "\"";
		String formSubmitTag = "</form>";

		// html input tags - look for name and value

		StringTokenizer stform = new StringTokenizer(body);

		// pattern to remove whitespace between '=' and field name
		Pattern prompt = Pattern.compile("\\s=");
		Pattern answer = Pattern.compile("=\\s");
		// Replaced on every call, so isLoginForm only sees forms from the latest body.
		formList = new ArrayList<Properties>();

		while (stform.hasMoreTokens()) {
			String formtag = stform.nextToken(inputformtokens);

			// Only a token equal to "<form" in any case opens a form, so the tag must be followed
			// by whitespace. A form is stored only once a token containing "</form>" is reached;
			// an unterminated form is dropped.
			if (formtag != null && formtag.toLowerCase().equals("<form")) {
				// create new properties for each login form
				Properties formField = new Properties();

				while (stform.hasMoreTokens()) {

					String input = stform.nextToken(inputformtokens);

					if (input != null) {
						String inputTagField = input.toLowerCase();

						// nextToken(">") reads the rest of the input tag up to '>'. Passing a
						// delimiter also changes the set for later calls, which is why the other
						// calls pass inputformtokens again.
						if (inputTagField.indexOf("<input") != -1) {

							// get the whole input tag up to the >
							input = stform.nextToken(">");

							//remove whitespace
							Matcher textPrompt = prompt.matcher(input);
							// Whitespace next to '=' is removed so each attribute is one token,
							// e.g. `name = "user"` becomes `name="user"`. Only one whitespace
							// character per side is removed.
							if (textPrompt.find()) {
								input = textPrompt.replaceAll("=");
							}
							
							Matcher textAnswer = textPrompt.reset(input);
							textAnswer.usePattern(answer);
							if (textAnswer.find()) {
								input = textAnswer.replaceAll("=");
							}

							StringTokenizer inputfields = new StringTokenizer(
									input);

							String fname = "";
							String fieldValue = "";
							boolean getThisField = false;

							while (inputfields.hasMoreTokens()) {
								String namevalue = inputfields.nextToken();
								// A value containing '=' keeps everything after the first '=', so
								// `value="a=b"` gives a=b and `value=` gives an empty value. An
								// attribute with no '=', such as "disabled", yields its own name
								// as value and is ignored.
								String[] field = namevalue.split("=");

								String nameField = field[0];
								String valueField = "";

								//make sure Value retains any characters following any "="
								//that matches the delim of token
								if (field.length == 2) {
									valueField = field[1];
								} else {
									int EqualSign = namevalue.indexOf("=");
									valueField = namevalue.substring(EqualSign + 1, namevalue.length());
								} 
								
								valueField = valueField.replace(quotetokens, "");

								// check if the tag is name, find the name
								// of the field
								if (nameField.equalsIgnoreCase("name")) {
									fname = valueField;

								} else if (nameField.equalsIgnoreCase("value")) {
									fieldValue = valueField;
								} else if (nameField.equalsIgnoreCase("type")
										&& (valueField
												.equalsIgnoreCase("hidden")
												|| valueField
												.equalsIgnoreCase("text") 
												|| valueField
												.equalsIgnoreCase("password"))
											) {
									getThisField = true;
								}
							}
							// get hidden field names and values
							if (getThisField) {
								// Attribute order in the tag does not matter, because type is
								// judged after all attributes are read. Only hidden, text and
								// password inputs are kept. Names and values are lowercased, and a
								// repeated name keeps the last value.
								fname = fname.toLowerCase();
								fieldValue = fieldValue.toLowerCase();
								formField.put(fname, fieldValue);
							}
						} else if (inputTagField.indexOf(formSubmitTag) != -1) {
							// get the contents and the end of the form
							formList.add(formField);
							break;
						}
					}
				}
			}
		}

		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLAZZ_NAME, "parseForm", formList.toString());
		}

		logger.exiting(CLAZZ_NAME, "parseForm");
	}

	/**
	 * Determing if this is a login form
	 *
	 * @param formFields the fields of the parsed forms
	 * @return true if this is a login form
	 */
	protected abstract boolean isLoginForm(List<Properties> formFields);

	/**
	 * Create the POST fields
	 *
	 * @param username the user name
	 * @param password the password
	 * @return POST fields
	 */
	protected abstract Properties getFormsFields(String username, String password);

}
