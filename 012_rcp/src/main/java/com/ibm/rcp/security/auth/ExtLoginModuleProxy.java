package com.ibm.rcp.security.auth;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * The login module class that login configurations name for a login module contributed through
 * the <code>com.ibm.rcp.security.auth.loginModule</code> extension point. The
 * <code>modulePoint</code> option of the configuration entry holds the id of that extension; the
 * factory installed by the security bundle creates the module, and this proxy passes every call
 * to it.
 */
public class ExtLoginModuleProxy implements LoginModule {

	/**
	 * Creates the login module that a configuration entry names.
	 */
	public interface ILoginModuleFactory {

		/**
		 * @param properties the options of the configuration entry
		 * @return the login module, or <code>null</code> when none is contributed
		 */
		LoginModule getTargetLoginModule(Map properties);
	}

	private static volatile ILoginModuleFactory s_factory = null;

	private LoginModule target = null;

	private Object modulePoint = null;

	public static void setFactory(ILoginModuleFactory factory) {
		s_factory = factory;
	}

	public void initialize(Subject subject, CallbackHandler callbackHandler,
			Map<String, ?> sharedState, Map<String, ?> options) {
		modulePoint = options.get("modulePoint"); //$NON-NLS-1$
		ILoginModuleFactory factory = s_factory;
		target = factory == null ? null : factory.getTargetLoginModule(options);
		if (target != null)
			target.initialize(subject, callbackHandler, sharedState, options);
	}

	public boolean login() throws LoginException {
		if (target == null)
			throw new LoginException("No login module for " + modulePoint); //$NON-NLS-1$
		return target.login();
	}

	public boolean commit() throws LoginException {
		return target != null && target.commit();
	}

	public boolean abort() throws LoginException {
		return target != null && target.abort();
	}

	public boolean logout() throws LoginException {
		return target != null && target.logout();
	}
}
