/*
 * Handles a browser request carrying an "auth" id, finds the SAMLBean the provider stored under
 * that id, and removes it. When the bean has a consumer account, it creates or refreshes two
 * hidden proxy accounts tied to the bean's IdP account and logs in through the first one. It then
 * looks for a SAML token among the subject's single sign-on credentials. On success the response
 * is a page that posts the token to the bean's auth URL by itself. Every failure that is caught
 * instead gets an error page, written by the same writer-flush-buffer-flush sequence.
 */
package com.ibm.rcp.internal.accounts.samlprovider;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsLoginContextService;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.accounts.internal.samlprovider.SAMLBean;
import com.ibm.rcp.accounts.internal.samlprovider.SAMLProvider;
import com.ibm.rcp.internal.security.auth.token.SAML;
import com.ibm.rcp.security.auth.SingleSignonToken2;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SAMLProviderServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private final static String	CLASS_NAME	= SAMLProviderServlet.class.getName();
	private static Logger logger = Logger.getLogger("com.ibm.rcp.accounts.samlprovider");
	/**
	 * Name prefixes; the IdP account name is appended, so each IdP account maps to one reused pair
	 * of proxy accounts.
	 */
	private static final String proxyAccName = "exBrowser proxy account ";
	private static final String proxySSOAccName = "exBrowser proxy sso account ";

	/**
	 * Property keys copied from the IdP account to the SSO proxy, and only when the IdP account
	 * has a value for them.
	 */
	private static final String CUSTOM_KEY_USERNAME = "custom_user_key";
	private static final String CUSTOM_KEY_PASSWORD = "custom_password_key";
	private static final String CUSTOM_KEY_SUBMITBTN = "custom_submitBtn_key";
	private static final String CUSTOM_KEY_ISKERBEROS = "custom_isKerberos_key";
	/**
	 * Proxy-account property that, when set, replaces the bean's auth URL as the form's post
	 * target.
	 */
	protected static final String ACTION = "action";

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// GET and POST are served identically.
		doAction(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doAction(req, resp);
	}

	private void doAction(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		logger.entering(CLASS_NAME, "doAction");
		// The charset is set before any getWriter call, since the writer's encoding is fixed when
		// it is first obtained.
		resp.setContentType("text/html; charset=UTF-8");
		// The "auth" value is the key under which SAMLProvider holds the pending SAMLBean.
		String authTokenId = req.getParameter("auth");
		if (authTokenId == null) {
			logger.logp(Level.WARNING, CLASS_NAME, "doAction", Messages.ERROR_NO_SAML_TOKEN);
			printErrorPage(resp.getWriter(), Messages.ERROR_NO_SAML_TOKEN, null);
			// The writer is flushed, then the response buffer, so the error page is committed
			// before the early return.
			resp.getWriter().flush();
			resp.flushBuffer();
			logger.exiting(CLASS_NAME, "doAction");
			return;
		} else {
			SAMLBean samlBean = SAMLProvider._inst.getSAMLBean(authTokenId);
			if (samlBean == null) {
				logger.logp(Level.WARNING, CLASS_NAME, "doAction", Messages.ERROR_NO_SAML_TOKEN);
				printErrorPage(resp.getWriter(), Messages.ERROR_NO_SAML_TOKEN, samlBean);
				resp.getWriter().flush();
				resp.flushBuffer();
				logger.exiting(CLASS_NAME, "doAction");
				return;
			} else {
				// The bean is removed before any account work, so the id is consumed even when a
				// later step returns with an error page.
				SAMLProvider._inst.removeSAMLBean(authTokenId);

				AccountsManager accountsManager = AccountsManagerFactory.getAccountsManager();
				final Account consumerAccount = samlBean.getConsumerAccount();
				if (consumerAccount != null) {
					String idpAcctName = samlBean.getIDPAccount().getName();
					// For an IdP account named "Corp" this looks up "exBrowser proxy account
					// Corp"; it is created and added only when not found.
					Account proxyAccount = accountsManager.getAccountByName(proxyAccName + idpAcctName);
					if (proxyAccount == null) {
						proxyAccount = new Account();
						proxyAccount.setName(proxyAccName + idpAcctName);
						proxyAccount.setType("EXTERNAL-BROWSER-PROXY");
						proxyAccount.setProperty("protocol", "8");
						proxyAccount.setProperty("hideinui", Boolean.TRUE.toString());
						try {
							accountsManager.addAccount(proxyAccount);
						} catch (AccountsException e) {
							logger.logp(Level.SEVERE, CLASS_NAME, "doAction", Messages.ERROR_LOGIN, e);
							printErrorPage(resp.getWriter(), Messages.ERROR_LOGIN, samlBean);
							resp.getWriter().flush();
							resp.flushBuffer();
							logger.exiting(CLASS_NAME, "doAction");
							return;
						}
					}

					// These properties are set on every request, new or existing account, and are
					// stored only by the updateAccount call further down.
					proxyAccount.setProperty("ssocredentialid", samlBean.getIDPAccount().getUID());
					proxyAccount.setProperty("iscloudaccount",
									consumerAccount.getProperty("iscloudaccount"));

					Account proxySSOAccount = accountsManager.getAccountByName(proxySSOAccName + idpAcctName);
					if (proxySSOAccount == null) {
						proxySSOAccount = new Account();
						proxySSOAccount.setName(proxySSOAccName + idpAcctName);
						proxySSOAccount.setType("EXTERNAL-BROWSER-SSO-PROXY");
						proxySSOAccount.setProperty("hideinui", Boolean.TRUE.toString());
						try {
							accountsManager.addAccount(proxySSOAccount);
						} catch (AccountsException e) {
							logger.logp(Level.SEVERE, CLASS_NAME, "doAction", Messages.ERROR_LOGIN, e);
							printErrorPage(resp.getWriter(), Messages.ERROR_LOGIN, samlBean);
							resp.getWriter().flush();
							resp.flushBuffer();
							logger.exiting(CLASS_NAME, "doAction");
							return;
						}
					}
					Account idpAccount = samlBean.getIDPAccount();
					// The type set at creation is replaced here by the IdP account's type before
					// the update, so the stored type follows the IdP account.
					proxySSOAccount.setType(idpAccount.getType());
					proxySSOAccount.setAuthType(idpAccount.getAuthType());
					proxySSOAccount.setProperty("iscloudaccount", idpAccount.getProperty("iscloudaccount"));
					proxySSOAccount.setProperty("isglobalaccount", idpAccount.getProperty("isglobalaccount"));
					String authserver = idpAccount.getProperty("server");
					// The IdP account's "server" property is stored on the proxy under the
					// different key "authserver".
					if (authserver != null) {
						proxySSOAccount.setProperty("authserver", authserver);
					}

					// A key the IdP account lacks leaves any value already on the SSO proxy
					// untouched.
					String usernameKey = idpAccount.getProperty(CUSTOM_KEY_USERNAME);
					if (usernameKey != null) {
						proxySSOAccount.setProperty(CUSTOM_KEY_USERNAME, usernameKey);

					}
					String passwordKey = idpAccount.getProperty(CUSTOM_KEY_PASSWORD);
					if (passwordKey != null) {
						proxySSOAccount.setProperty(CUSTOM_KEY_PASSWORD, passwordKey);

					}
					String submitBtnKey = idpAccount.getProperty(CUSTOM_KEY_SUBMITBTN);
					if (submitBtnKey != null) {
						proxySSOAccount.setProperty(CUSTOM_KEY_SUBMITBTN, submitBtnKey);

					}
					String isKerberosKey = idpAccount.getProperty(CUSTOM_KEY_ISKERBEROS);
					if (isKerberosKey != null) {
						proxySSOAccount.setProperty(CUSTOM_KEY_ISKERBEROS, isKerberosKey);

					}

					// Links the proxy to the SSO proxy by UID; both accounts are then written in
					// this order.
					proxyAccount.setProperty("proxyssocredentialid", proxySSOAccount.getUID());
					try {
						accountsManager.updateAccount(proxyAccount);
						accountsManager.updateAccount(proxySSOAccount);
					} catch (AccountsException e) {
						logger.logp(Level.SEVERE, CLASS_NAME, "doAction", Messages.ERROR_LOGIN, e);
						printErrorPage(resp.getWriter(), Messages.ERROR_LOGIN, samlBean);
						resp.getWriter().flush();
						resp.flushBuffer();
						logger.exiting(CLASS_NAME, "doAction");
						return;
					}

					try {
						// Logs in through the proxy account's context; the resulting subject's
						// SingleSignonToken2 credentials are the only place searched for a SAML
						// token.
						AccountsLoginContextService ctx = proxyAccount.getLoginContext();
						ctx.login();

						Set<?> myCredentials = ctx.getSubject().getPrivateCredentials(
								SingleSignonToken2.class);
						// If no credential carries a SAML token, or the set is empty or null,
						// the no-token error page is written.
						boolean posted = false;
						if (myCredentials != null && myCredentials.size() > 0) {
							// The first credential carrying a SAML object wins; the break keeps
							// the page from being written twice.
							for (Iterator<?> iter = myCredentials.iterator(); iter.hasNext(); ) {
								SingleSignonToken2 sso2Token = (SingleSignonToken2) iter.next();
								SAML samlToken = sso2Token.getTokenObject(SAML.class);
								if (samlToken != null) {
									samlBean.setSamlToken(samlToken.getValue());
									// Setting the proxy account's "action" property lets it choose
									// where the SAML response is posted.
									String actionName = proxyAccount.getProperty(ACTION);
									if (actionName != null) {
										samlBean.setAuthURL(actionName);
									}
									formAutoPostPage(resp.getWriter(), samlBean);
									resp.getWriter().flush();
									resp.flushBuffer();
									posted = true;
									break;
								}
							}
						}
						if (!posted) {
							logger.logp(Level.WARNING, CLASS_NAME, "doAction", Messages.ERROR_NO_SAML_TOKEN);
							printErrorPage(resp.getWriter(), Messages.ERROR_NO_SAML_TOKEN, samlBean);
							resp.getWriter().flush();
							resp.flushBuffer();
						}
					} catch (LoginException e) {
						logger.logp(Level.WARNING, CLASS_NAME, "doAction", Messages.ERROR_LOGIN, e);
						// The builder holds only the login error message, so the page shows the
						// same text as the log entry.
						StringBuilder sb = new StringBuilder(512);
						sb.append(Messages.ERROR_LOGIN);
						printErrorPage(resp.getWriter(), sb.toString(), samlBean);
						resp.getWriter().flush();
						resp.flushBuffer();
					}
				}
			}
		}
		// Only the paths that fall through reach this exit log; each early return logs its own
		// exit.
		logger.exiting(CLASS_NAME, "doAction");
	}

	/**
	 * Builds an XHTML page holding one form that posts to the bean's auth URL. The form carries
	 * the target URL and the SAML token as hidden fields. The script writes the waiting text, then
	 * submits the first form with a zero timeout, so the browser forwards the token without user
	 * action.
	 */
	private void formAutoPostPage(PrintWriter respWriter, SAMLBean samlBean) {
		respWriter.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		respWriter.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">");
		respWriter.println("<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"en-US\">");

		respWriter.println("<head>");
		respWriter.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
		respWriter.print("<title>");
		respWriter.print(Messages.PAGE_TITLE);
		respWriter.println("</title>");
		respWriter.println("</head>");

		respWriter.println("<body>");
		respWriter.print("<form method=\"post\" action=\"");
		respWriter.print(samlBean.getAuthURL());
		respWriter.println("\">");
		// The hidden field holding the target URL is named TARGET for tokens that are not SAML 2.0
		// and RelayState for SAML 2.0; its value is the same in both cases.
		if (!SAML.isSAMLVersion20(samlBean.getSamlToken())) {
			//pre-SAML 2.0
			respWriter.print("<input type=\"hidden\" name=\"TARGET\" value=\"");
		} else {
			//SAML20
			respWriter.print("<input type=\"hidden\" name=\"RelayState\" value=\"");
			logger.logp(Level.FINEST, CLASS_NAME, "formAutoPostPage", "SAML20(RelayState) is used.");
		}
		respWriter.print(samlBean.getTargetURL());
		respWriter.println("\" />");

		// The token string from the bean is printed into the value attribute as it stands.
		respWriter.print("<input type=\"hidden\" name=\"SAMLResponse\" value=\"");
		respWriter.print(samlBean.getSamlToken());
		respWriter.println("\" />");

		respWriter.println("</form>");
		respWriter.println("<script type=\"text/javascript\">");
		// The waiting message is placed inside a single-quoted script string and shown through
		// document.write.
		respWriter.print("var signOnText = '");
		respWriter.print(Messages.WAITING_PAGE);
		respWriter.println("';");
		respWriter.println("document.write(signOnText);");
		respWriter.println("setTimeout('document.forms[0].submit()', 0);");
		respWriter.println("</script>");
		respWriter.println("</body>");

		respWriter.println("</html>");
	}

	/**
	 * Writes a page showing the given message. When a bean is passed, it adds a link to the bean's
	 * target URL with the manual-login text. Both no-token pages written before an account lookup
	 * pass a null bean, so they show no link.
	 */
	private void printErrorPage(PrintWriter respWriter, String message, SAMLBean samlBean) {
		respWriter.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		respWriter.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">");
		respWriter.println("<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"en-US\">");

		respWriter.println("<head>");
		respWriter.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
		respWriter.print("<title>");
		respWriter.print(Messages.PAGE_TITLE);
		respWriter.println("</title>");
		respWriter.println("</head>");

		respWriter.println("<body>");
		respWriter.print("<p>");
		respWriter.print(message);
		respWriter.println("</p>");
		// A non-null bean gives the user a way to reach the target page by hand after a failed
		// automatic post.
		if (samlBean != null) {
			respWriter.print("<p><a href=\"");
			respWriter.print(samlBean.getTargetURL());
			respWriter.print("\">");
			respWriter.print(Messages.MANUALLY_LOGIN);
			respWriter.println("</a></p>");
		}

		respWriter.println("</body>");

		respWriter.println("</html>");
	}

}
