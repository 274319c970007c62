/*
 * Supplies credentials to Apache HttpClient when a server or proxy asks for authentication. On
 * Windows, the first, incomplete NTLM step gets empty NT credentials. Proxy challenges and any
 * other NTLM step prompt the user through a JAAS callback handler. That handler is created once
 * from the "HTTP-BASIC" configuration and kept in a static field. The entered name is split into
 * domain and user, and for proxy challenges the name and password are also stored in the proxy
 * account; every other challenge gets null.
 */
package com.ibm.rcp.accounts;

import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.service.ICallbackHandlerService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.CredentialsNotAvailableException;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.eclipse.core.runtime.Platform;

public class DefaultCredentialsProvider implements CredentialsProvider {

	/**
	 * Cached Class object for this type; the static block below looks it up by name only while
	 * this is still null, and uses its package name to name the logger.
	 */
	static Class providerClass;

	private static Logger logger = null;
	static {
		Class clazz;
		if (providerClass == null) {
			try {
				clazz = Class.forName("com.ibm.rcp.accounts.DefaultCredentialsProvider"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			providerClass = clazz;
		} else {
			clazz = providerClass;
		}
		logger = Logger.getLogger(clazz.getPackage().getName());
	}

	private static DefaultCredentialsProvider provider = null;
	private static CallbackHandler callbackHandler = null;

	/**
	 * Lazily creates the shared instance on the first call and returns that same instance
	 * afterwards.
	 */
	public static DefaultCredentialsProvider getInstance(){
		if(provider == null)
			provider = new DefaultCredentialsProvider();
		return provider;
	}
	public Credentials getCredentials(AuthScheme scheme, String host, int port, boolean proxyAuth) throws CredentialsNotAvailableException {
		Credentials cred = null;
		// isComplete() is false until the NTLM handshake has finished, so only the opening step
		// takes this branch; on other operating systems NTLM always falls through to prompting.
		if(scheme.getSchemeName().equalsIgnoreCase("NTLM") && !scheme.isComplete() && Platform.getOS().equals(Platform.OS_WIN32)){
			//empty credentials for the first NTLM step on Windows
			cred = new NTCredentials("", "", host,"");
		}else if(proxyAuth || scheme.getSchemeName().equalsIgnoreCase("NTLM")){

			// The handler is created once and reused for later prompts; if creation throws,
			// nothing is cached and null is returned, so the next challenge tries again.
			if(callbackHandler == null){
				ICallbackHandlerService handlerService = SecurePlatform.getCallbackHandlerService();
				try {
					callbackHandler = handlerService.createByConfigurationName("HTTP-BASIC"); //$NON-NLS-1$
				} catch (Throwable e) {
					
					if(logger.isLoggable(Level.WARNING)) {
						logger.logp(Level.WARNING, "ProxyCredentialsProvider", "getCredentials", e.getLocalizedMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
					}
					
					return null;
				}
			}

			// The callbacks are read back by position below (name at 0, password at 1), so this
			// order must be kept; the text callback shows the host being authenticated.
			List callbackList = new ArrayList();
			callbackList.add(new NameCallback("Domain\\Username")); //$NON-NLS-1$
			callbackList.add(new PasswordCallback("Password", true)); //$NON-NLS-1$
			callbackList.add(new TextOutputCallback(TextOutputCallback.INFORMATION, host));

			try{
				callbackHandler.handle((Callback[]) (callbackList.toArray(new Callback[0])));
			}catch(UnsupportedCallbackException e){
				throw new CredentialsNotAvailableException(e.getLocalizedMessage());
			} catch (IOException e) {
				throw new CredentialsNotAvailableException(e.getLocalizedMessage());
			}

			NameCallback nameCallback = (NameCallback) callbackList.get(0);
			String completeUsername = nameCallback.getName();

			PasswordCallback passwordCallback = (PasswordCallback) callbackList.get(1);
			char[] password =  passwordCallback.getPassword();

			// Ensure credentials were actually entered
			if (completeUsername == null || completeUsername.equals("") || password == null || password.length == 0) { //$NON-NLS-1$
				throw new CredentialsNotAvailableException();
			}

			// Try to split the domain and username from the entered name
			int atIndex = completeUsername.indexOf("\\");  //$NON-NLS-1$
			if(atIndex == -1)
				atIndex = completeUsername.indexOf("/"); //$NON-NLS-1$

			if(atIndex != -1){
				cred = new NTCredentials(completeUsername.substring(atIndex+1), new String(password), host, completeUsername.substring(0,atIndex));
			}else{
				cred = new NTCredentials(completeUsername, new String(password), host, ""); //$NON-NLS-1$
			}

			// save the credentials to the proxy account
			AccountsManager am = AccountsManagerFactory.getAccountsManager();
			Account account = null;
			// Only proxy challenges are saved; NTLM server challenges leave the account untouched.
			if (proxyAuth) {
				account = am.getAccountByName("PROXY.ACCOUNT"); //$NON-NLS-1$
			}

			if (account != null) {
				// The stored username is the full entered text, domain prefix included. If
				// updateAccount fails, the error is printed and the credentials are still
				// returned.
				account.setProperty("username", completeUsername); //$NON-NLS-1$
				account.setPassword( new String(password));
				try {
					am.updateAccount(account);
				} catch (AccountsException e) {
					e.printStackTrace();
				}
			}
		}

		return cred;
	}
}
