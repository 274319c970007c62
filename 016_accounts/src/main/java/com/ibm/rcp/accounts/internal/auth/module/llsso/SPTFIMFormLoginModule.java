/*
 * Completes a federated single sign-on login for a child account by posting a SAML assertion
 * already held by the Subject to the child's authentication server, then turning the cookies that
 * result into credential tokens. As a JAAS login module it runs initialize, then login, then
 * commit (or abort), with logout later. Login only builds tokens in fields; commit moves them into
 * the Subject's private credentials, and abort or logout removes and destroys them. A failed post
 * is turned into an LLSSOException whose code tells an expired assertion apart from other
 * failures.
 */
package com.ibm.rcp.accounts.internal.auth.module.llsso;

import com.ibm.rcp.accounts.internal.AccountsPlugin;
import com.ibm.rcp.accounts.internal.Messages;
import com.ibm.rcp.accounts.internal.auth.module.CSRFTokenImpl;
import com.ibm.rcp.accounts.internal.auth.module.CookieTokenImpl;
import com.ibm.rcp.accounts.internal.auth.module.SingleSignonTokenImpl;
import com.ibm.rcp.accounts.internal.auth.module.Utils;
import com.ibm.rcp.internal.security.auth.llsso.utility.LLSSOException;
import com.ibm.rcp.internal.security.auth.token.CSRF;
import com.ibm.rcp.internal.security.auth.token.SAML;
import com.ibm.rcp.security.auth.AuthProperties;
import com.ibm.rcp.security.auth.HttpCookie;
import com.ibm.rcp.security.auth.SingleSignonToken;
import com.ibm.rcp.security.auth.SingleSignonToken2;
import com.ibm.rcp.security.auth.URLConnectionUtil;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.DestroyFailedException;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Login module to support SP TFIM federated SSO.
 *
 */
public class SPTFIMFormLoginModule implements LoginModule {

	private static final String CLAZZ_NAME = SPTFIMFormLoginModule.class.getName();

	private Logger logger = AccountsPlugin.getLogger();

	/**
	 * Set only by initialize, which must run before any other method because every other method
	 * reads or changes this subject's credential sets.
	 */
	private Subject subject;

	/**
	 * The single AuthProperties public credential of the subject, captured by login and passed
	 * into each token it builds.
	 */
	protected AuthProperties authProperties;
	/**
	 * The first entry of the subject's AuthProperties[] public credential; it supplies the server
	 * URLs, the protocol and the stored cookies.
	 */
	protected AuthProperties childAuthProperties;

	/**
	 * Built during login, placed in the subject only by commit, and cleared by abort or logout;
	 * null means nothing to add or remove.
	 */
	protected SingleSignonToken2 ssoToken2 = null;
	protected SingleSignonToken2 csrfToken = null;
	protected SingleSignonToken ssoToken = null;

	private SAML samlToken;

	/**
	 * Taken from the child's "authserver" property; the SAML response is posted to this URL.
	 */
	private String formAction;

	/**
	 * Taken from the child's "server" property and sent as the TARGET form field.
	 */
	private String target;

	/**
	 * Locates the element whose text is checked for the word "expired" when the post fails.
	 */
	private static final String XPATH_SAMLException = "//div[@id='tfimstackDiv']";

	public boolean abort() throws LoginException {
		logger.entering(CLAZZ_NAME, "abort");
		clearSubject();
		logger.exiting(CLAZZ_NAME, "abort");
		return true;
	}

	/**
	 * Returns true even when no token was built, for example when login skipped a non-matching
	 * protocol.
	 */
	public boolean commit() throws LoginException {
		logger.entering(CLAZZ_NAME, "commit");

		if (ssoToken2 != null) {
			// make sure no cookies set before for this subject
			for (SingleSignonToken2 token : subject.getPrivateCredentials(SingleSignonToken2.class)) {
				// Subject.getPrivateCredentials(Class) returns a separate set, so removing from
				// the live set inside this loop does not disturb the iteration.
				if (token.getTokenObject(HttpCookie[].class) != null) {
					subject.getPrivateCredentials().remove(token);
				}
			}
			subject.getPrivateCredentials().add(ssoToken2);
		}
		if (csrfToken != null) {
			// always remove any CSRF token set before
			for (SingleSignonToken2 token : subject.getPrivateCredentials(SingleSignonToken2.class)) {
				// Leaves at most one CSRF token in the subject, the one built by this login.
				if (token.getTokenObject(CSRF.class) != null) {
					subject.getPrivateCredentials().remove(token);
				}
			}
			subject.getPrivateCredentials().add(csrfToken);
		}

		if (ssoToken != null) {
			Utils.removePrivateCredentials(subject, SingleSignonToken.class);
			subject.getPrivateCredentials().add(ssoToken);
		}
		logger.exiting(CLAZZ_NAME, "commit", "true");
		return true;
	}

	public void initialize(Subject subject, CallbackHandler callbackHandler,
			Map sharedState, Map options) {
		logger.entering(CLAZZ_NAME, "initialize");
		this.subject = subject;
		logger.exiting(CLAZZ_NAME, "initialize");
	}

	/**
	 * Returns false without touching the network when the subject lacks exactly one AuthProperties
	 * or a usable AuthProperties[]; otherwise it either returns true for other protocols or posts
	 * the SAML assertion.
	 */
	public boolean login() throws LoginException {

		final String methodName = "login";
		logger.entering(CLAZZ_NAME, methodName);

		AuthProperties[] childAuthProps;

		try {

			Set<AuthProperties> publicCredentials = subject
					.getPublicCredentials(AuthProperties.class);

			if (publicCredentials == null || 1 != publicCredentials.size()) {
				logger.logp(Level.WARNING, CLAZZ_NAME, methodName, Messages.ERROR_PUBSET_EMPTY);
				logger.exiting(CLAZZ_NAME, methodName, "false");
				return false;
			}

			Set<AuthProperties[]> childPublicCredentialsSet = subject
					.getPublicCredentials(AuthProperties[].class);
			// The third check reads the array's first element, so an empty array would throw here
			// and be reported through the catch below.
			if (childPublicCredentialsSet == null
					|| 1 != childPublicCredentialsSet.size()
					|| ((AuthProperties[]) childPublicCredentialsSet.toArray()[0])[0] == null) {
				logger.logp(Level.WARNING, CLAZZ_NAME, methodName, Messages.ERROR_SLAVE_ACCOUNT_EMPTY);
				logger.exiting(CLAZZ_NAME, methodName, "false");
				return false;
			}
			Object[] properties = publicCredentials.toArray();
			authProperties = (AuthProperties) properties[0];

			childAuthProps = (AuthProperties[]) childPublicCredentialsSet.toArray()[0];

			childAuthProperties = childAuthProps[0];
			// Only a child whose protocol property equals "7" is handled; any other child gives
			// true with no tokens, so commit adds nothing.
			if (!"7".equals(childAuthProperties.getProperty("protocol"))) {
				logger.exiting(CLAZZ_NAME, methodName, "true");
				return true;
			}
			boolean samlTokenVisited = false;

			Set<SingleSignonToken2> ssoTokenSet = subject
					.getPrivateCredentials(SingleSignonToken2.class);
			if (ssoTokenSet != null) {
				// If several tokens carry a SAML object, the last one seen in iteration order is
				// used.
				for (SingleSignonToken2 token : ssoTokenSet) {
					if (token.getTokenObject(SAML.class) != null) {
						formAction = childAuthProperties
								.getProperty("authserver");
						target = childAuthProperties.getProperty("server");
						samlToken = token.getTokenObject(SAML.class);
						samlTokenVisited = true;
					}
				}
			}
			if (!samlTokenVisited) {
				throw new LLSSOException(1);
			}

			boolean retVal = performPost(formAction);
			logger.exiting(CLAZZ_NAME, methodName, retVal);
			return retVal;

		} catch (Throwable e) {
			logger.logp(Level.SEVERE, CLAZZ_NAME, methodName, Messages.Login_Failure, e);
			LoginException toThrow = new LoginException(e.getLocalizedMessage());
			toThrow.initCause(e);
			throw toThrow;
		}
	}

	private boolean performPost(String formAction) throws IOException,
			LLSSOException {

		logger.entering(CLAZZ_NAME, "performPost");
		final URL url = new URL(formAction);
		final URLConnection uc = createPostConnection(url);
		// The form body is written as ASCII.
		final OutputStreamWriter w = new OutputStreamWriter(
				uc.getOutputStream(), "ASCII");

		final Properties props = new Properties();
		props.setProperty("TARGET", target);
		props.setProperty("SAMLResponse", samlToken.getValue()); //$NON-NLS-1$
		final StringBuffer str = new StringBuffer(1000);
		Utils.fieldsToRequestString(str, props);
		w.write(str.toString());
		w.flush();
		w.close();

		final int rc = Utils.getResponseCode(url, uc);

		// Redirects are turned off when the connection is built, so a success shows up here as a
		// 301, 302 or 303 response rather than the page it points to.
		if (rc != HttpURLConnection.HTTP_MOVED_TEMP
				&& rc != HttpURLConnection.HTTP_MOVED_PERM
				&& rc != HttpURLConnection.HTTP_SEE_OTHER) {
			// for some reason we did not get the expected 302 / 303 / 301
			final String content = Utils.readEntireStream(uc);
			logger.logp(Level.SEVERE, CLAZZ_NAME, "performPost",
					Messages.response_failure, //$NON-NLS-1$
					new String[] {String.valueOf(rc), url.toExternalForm(),
							content});
			// The exception carries the HTTP status, for example 200 when the server answered with
			// an error page instead of redirecting.
			LLSSOException exception = buildLLSSOException(content);
			exception.setCode(rc);
			logger.throwing(CLAZZ_NAME, "performPost", exception); //$NON-NLS-1$
			throw exception;
		}
		boolean ret = false;

		// hasCookies either returns true or throws, so false is returned only when a required CSRF
		// token could not be obtained.
		if (hasCookies()) {
			if (("true").equalsIgnoreCase(childAuthProperties
					.getProperty("iscsrftokenrequired"))) {
				ret = createCSRFToken(new URL(childAuthProperties.getProperty("bsstokenendpoint")));
			} else {
				ret = true;
			}
		}

		logger.exiting(CLAZZ_NAME, "performPost", Boolean.valueOf(ret));
		return ret;
	}

	/**
	 * Sends a request to the child's token endpoint with redirects off and builds csrfToken only
	 * if the answer is 200 and the child's stored cookies then include one named and commented
	 * "rest_csrf_token".
	 */
	public boolean createCSRFToken(URL url) throws IOException {
		logger.entering(CLAZZ_NAME, "getCSRFToken", url);

		URLConnection uc = URLConnectionUtil.openDefaultConnection(url);

		Utils.setAgent(uc);
		int resp = Utils.setRedirectsAndGetResponseCode(url, uc, false);

		boolean ret = false;

		if (resp == 200) {
			List<HttpCookie> cookieList = Utils.getCookies(childAuthProperties);
			// The loop does not stop at the first match; a second match just rebuilds the same
			// kind of token.
			for (int i = 0; i < cookieList.size(); i++) {
				if ("rest_csrf_token".equals(cookieList.get(i).getName())
						&& "rest_csrf_token".equals(cookieList.get(i)
								.getComment())) {
					csrfToken = new CSRFTokenImpl(authProperties,
							childAuthProperties);
					ret = true;
				}
			}
		}

		logger.exiting(CLAZZ_NAME, "getCSRFToken", ret);

		return ret;
	}

	/**
	 * Protected so that a subclass can change how the POST connection is built; the caller writes
	 * to its output stream, which needs setDoOutput(true).
	 */
	protected URLConnection createPostConnection(URL url) throws IOException {
		// use method="POST" because we post samlToken to this endpoint
		URLConnection uc = URLConnectionUtil.openDefaultConnection(url);
		Utils.setRequestMethodAndRedirects(url, uc, "POST", false); //$NON-NLS-1$
		uc.setDoOutput(true);
		Utils.setAgent(uc);
		return uc;
	}

	/**
	 * Succeeds only if cookies are stored for the child account after the post, and then builds
	 * both the single sign-on token and the cookie token; no cookies raises LLSSOException code 7.
	 */
	private boolean hasCookies() throws LLSSOException {

		List<HttpCookie> cookies = Utils.getCookies(childAuthProperties);
		if (cookies != null && !cookies.isEmpty()) {
			/*
			 * ssoToken is exposed via Subject.getPrivateCredentials
			 */
			ssoToken = new SingleSignonTokenImpl(null, authProperties, childAuthProperties);

			/*
			 * ssoToken2 holds the cookies of the child account
			 */
			ssoToken2 = new CookieTokenImpl(childAuthProperties);

			logger.exiting(CLAZZ_NAME, "copyCookies", Boolean.TRUE.toString());
			return true;
		} else {
			LLSSOException throwingOne = new LLSSOException(7);
			logger.throwing(CLAZZ_NAME, "copyCookies", throwingOne);
			throw throwingOne;
		}
	}

	public boolean logout() throws LoginException {
		logger.entering(CLAZZ_NAME, "logout");
		clearSubject();
		logger.exiting(CLAZZ_NAME, "logout");
		return true;
	}

	/**
	 * Removes only the tokens this module built, destroys them and resets the fields, so a second
	 * call does nothing.
	 */
	private void clearSubject() {
		try {
			if (ssoToken2 != null) {
				subject.getPrivateCredentials().remove(ssoToken2);
				ssoToken2.destroy();
				ssoToken2 = null;
			}
			if (csrfToken != null) {
				subject.getPrivateCredentials().remove(csrfToken);
				csrfToken.destroy();
				csrfToken = null;
			}

			if (ssoToken != null) {
				subject.getPrivateCredentials().remove(ssoToken);
				ssoToken.destroy();
				ssoToken = null;
			}
		} catch (DestroyFailedException e) {
			logger.logp(Level.FINE, CLAZZ_NAME, "clearSubject",
					"An exception occurred while destroying the token", e); //$NON-NLS-1$
		}
	}

	/**
	 * Returns code 2 when the stack element's text contains "expired", for example an error page
	 * whose tfimstackDiv reads "assertion expired"; any other content, or an error page without
	 * that element, gives code 1.
	 */
	private LLSSOException buildLLSSOException(String content) {

		// an expired SAML assertion is reported separately from other failures
		try {
			String samlException = getValueByXPath(content, XPATH_SAMLException);
			if (samlException != null && samlException.indexOf("expired") != -1) {
				return new LLSSOException(2, content);
			}
		} catch (Throwable t) {
			// the response could not be parsed, search the plain text instead
			if (content.indexOf("The given SAML assertion has expired") != -1) {
				return new LLSSOException(2, content);
			}
		}

		return new LLSSOException(1, content);
	}

	/**
	 * Parses the whole string as XML, evaluates the XPath for its first matching node and returns
	 * that node's text; throws when parsing fails or no node matches.
	 */
	private String getValueByXPath(String xmlDom, String sXPath)
			throws Exception {

		InputSource inputSource = new InputSource(new StringReader(xmlDom));

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();

		builderFactory.setValidating(false);
		// DTDs and external entities are neither loaded nor expanded, so parsing a server response
		// does not fetch further resources.
		builderFactory.setFeature(
				"http://apache.org/xml/features/nonvalidating/load-dtd-grammar",
				false);
		builderFactory.setFeature(
				"http://apache.org/xml/features/nonvalidating/load-external-dtd",
				false);
		builderFactory.setFeature(
				"http://xml.org/sax/features/external-general-entities",
				false);
		builderFactory.setFeature(
				"http://xml.org/sax/features/external-parameter-entities",
				false);
		builderFactory.setExpandEntityReferences(false);

		DocumentBuilder builder = builderFactory.newDocumentBuilder();
		Document document = builder.parse(inputSource);

		XPath xPathObject = XPathFactory.newInstance().newXPath();

		XPathExpression compile = xPathObject.compile(sXPath);

		// With XPathConstants.NODE the first matching node in document order is returned, or null
		// when nothing matches.
		Object evaluate = compile.evaluate(document, XPathConstants.NODE);

		if (evaluate == null || !(evaluate instanceof Node)) {
			throw new Exception(
					"can not find valid node in dom tree,xpath "
							+ sXPath);
		}

		Node node = (Node) evaluate;

		return node.getTextContent();
	}
}
