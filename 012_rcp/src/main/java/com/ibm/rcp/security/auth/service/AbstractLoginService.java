/*
 * Runs a JAAS login with repeated attempts and reports each step to registered listeners through
 * background jobs. Subclasses supply the LoginContext and the shouldLogin and shouldAbort
 * decisions; login locks the returned context and repeats lc.login until a subject appears,
 * shouldAbort turns true, or the user cancels. Each attempt raises BEGIN, then MethodEnd with
 * SUCCESS or MethodEnd with ERROR, plus CANCEL on cancellation. The synchronized listener set is
 * the shared state, and its monitor also guards the configuration name.
 */
package com.ibm.rcp.security.auth.service;

import com.ibm.rcp.internal.security.auth.MessageAccess;
import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;
import com.ibm.rcp.security.auth.login.CanceledLoginException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * @exclude
 */
public abstract class AbstractLoginService implements ILoginContextService {

	/**
	 * Single add or remove calls are atomic through the synchronized wrapper; iterating or copying
	 * still takes the set's own monitor.
	 */
	private Set /* <ILoginContextEventListener> */loginContextListeners = Collections
		.synchronizedSet(new HashSet());

	/**
	 * Labels every event; null until setConfigurationName is called, so earlier events carry a
	 * null name.
	 */
	private String configurationName;

	private static Logger logger = Logger.getLogger(AbstractLoginService.class
		.getPackage().getName());

	private static final String CLAZZ_NAME = AbstractLoginService.class.getName();

	public AbstractLoginService() {
	}

	public void addListener(ILoginContextEventListener loginContextEventListener) {
		this.loginContextListeners.add(loginContextEventListener);
	}

	public void removeListener(ILoginContextEventListener loginContextEventListener) {
		this.loginContextListeners.remove(loginContextEventListener);
	}

	/**
	 * Gets the <code>CallbackHandler</code> that is intended to handle high level
	 * user IO (usually graphic user interaction.)
	 * 
	 * @return the UI CallbackHandler.
	 */
	protected abstract CallbackHandler getUiCallbackHandler();

	public String getConfigurationName() {
		return configurationName;
	}

	public void setConfigurationName(String _configurationName) {
		synchronized (loginContextListeners) {
			this.configurationName = _configurationName;
		}
	}

	public abstract LoginContext getLoginContext() throws LoginException;

	/**
	 * Checked once per login call; when false, login returns normally without any attempt.
	 */
	protected abstract boolean shouldLogin();
	
	/**
	 * Checked before each attempt; if already true on entry, no attempt runs and login ends with
	 * the generic retries failure.
	 */
	protected abstract boolean shouldAbort();
	
	public void login() throws LoginException {
		LoginException failureException = null;
		String failureMessage = "";
		Subject subject = null;
		logger.entering(CLAZZ_NAME, "login"); //$NON-NLS-1$ //$NON-NLS-2$
		
		LoginContext lc = getLoginContext();

		// Decided under the context's lock, so a caller that waited for another's login sees its
		// subject and does not ask again.
		synchronized (lc) {
		if (shouldLogin()) {
			boolean loginSucceeded = false;
			boolean loginCanceled = false;
			
				LoginException loginException = null;
				try {
					// One pass is one attempt. Example: a wrong password fails the first pass,
					// listeners get BEGIN, MethodEnd and ERROR, and the loop tries again unless
					// shouldAbort now says stop.
					while (!shouldAbort()) 
					{
						subject = null;
						notifyLoginBegin();
						try {
							synchronized (lc) {
								lc.login();
								subject = lc.getSubject();
								loginSucceeded = true;
							}
						}
						catch (LoginException e) {
							loginException = e;
							failureException = e;
							failureMessage = loginException.getLocalizedMessage();
							notifyLoginFailed(loginException);
							loginSucceeded = false;
							// Cancel is recognized when the exception itself is a
							// CanceledLoginException or when one is the cause of its cause; either
							// way the loop stops at once.
							if (loginException instanceof CanceledLoginException){
								loginCanceled = true;
								notifyLoginCanceled(loginException);
								break;
							}else if (loginException.getCause() != null){
								
								Throwable cause = loginException.getCause();
								if (cause.getCause() != null && cause.getCause() instanceof CanceledLoginException){
									loginCanceled = true;
									notifyLoginCanceled(loginException);
									break;
								}
							}
						}
						if (loginSucceeded) {
							notifyLoginSucceeded(subject);
						}
						// The loop ends on a subject read from a fresh getLoginContext call, so a
						// login that leaves the subject null leads to another attempt.
						if (getLoginContext().getSubject() != null) {
							break;
						}
					}
				}
				catch (Exception e) {
					// Ensure that we never expose anything except a LoginException
					// out of the login method
					if (e.getCause() instanceof LoginException) {
						// Hands callers the wrapped LoginException itself, e.g. from a runtime
						// exception a subclass hook threw around one.
						loginException = (LoginException) e.getCause();
						failureException = loginException;
						logger.throwing(CLAZZ_NAME, "login", loginException); //$NON-NLS-1$
						throw loginException;
					}
					else {
						// Any other exception, such as a RuntimeException from shouldAbort,
						// becomes the cause of a message-less LoginException, so login only throws
						// LoginException.
						loginException = new LoginException();
						loginException.initCause(e);
						failureException = loginException;
						logger.throwing(CLAZZ_NAME, "login", loginException); //$NON-NLS-1$
						throw loginException;
					}
				}
				
			
			if (loginCanceled) {
				// The exception that signalled the cancel is not attached; callers get the
				// standard cancel message.
				loginException = new CanceledLoginException(MessageAccess.err_user_cancel_login);
				failureException = loginException;
				logger.throwing(CLAZZ_NAME, "login", loginException); //$NON-NLS-1$
				throw loginException;
			}else if (!loginSucceeded){
				if (failureMessage != null && failureMessage.length() > 0) {
					if (logger.isLoggable(Level.FINE)) {
						logger.log(Level.FINE, failureMessage);
					}
					failureException = new LoginException(failureMessage);
					throw failureException;
				}
				else {
					// Reached when no attempt ran or the last failure had an empty or null
					// message.
					logger.logp(Level.SEVERE, CLAZZ_NAME, "login", MessageAccess.err_login_failure_retries); //$NON-NLS-1$
					loginException = new LoginException(MessageAccess.err_login_failure_retries);
					failureException = loginException;
					logger.throwing(CLAZZ_NAME, "login", failureException); //$NON-NLS-1$
					throw loginException;
				}
			}
		}
		}
		
		logger.exiting(CLAZZ_NAME, "login"); //$NON-NLS-1$
	}

	protected void notifyLoginBegin() {
		notifyLogin((new LoginContextEvent(getConfigurationName(),
			LoginContextEvent.BEGIN, null /* subject */)));
	}
	
	protected void notifyLoginSucceeded(Subject subject) {
		// Success raises MethodEnd then SUCCESS, both with the subject, each posted as its own
		// job.
		notifyLogin((new LoginContextEvent(getConfigurationName(),
			LoginContextEvent.MethodEnd, subject)));
		notifyLogin((new LoginContextEvent(getConfigurationName(),
			LoginContextEvent.SUCCESS, subject)));
	}

	protected void notifyLoginFailed(LoginException loginException) {
		notifyLogin((new LoginContextEvent(getConfigurationName(),
			LoginContextEvent.MethodEnd, null /* subject */, loginException)));
		notifyLogin((new LoginContextEvent(getConfigurationName(),
			LoginContextEvent.ERROR, null /* subject */, loginException)));
	}
		
	protected void notifyLoginCanceled(LoginException loginException) {
		notifyLogin((new LoginContextEvent(getConfigurationName(),
			LoginContextEvent.CANCEL, null /* subject */, loginException)));
	}

	protected void notifyLogin(final LoginContextEvent loginEvent) {
		// With no listeners no job is created, so events raised while the set is empty are
		// dropped.
		if (this.loginContextListeners.size() > 0) {
			Job notifyJob = new Job("notifyLogin") { //$NON-NLS-1$
				protected IStatus run(IProgressMonitor monitor) {
					// Copies the listeners under the lock and calls them after releasing it, so a
					// listener may add or remove listeners without blocking.
					Set listeners = new HashSet();
					synchronized (loginContextListeners) {
						for (Iterator iterator = loginContextListeners.iterator(); iterator
							.hasNext();) {
							listeners.add(iterator.next());
						}
					}
					for (Iterator iterator = listeners.iterator(); iterator
						.hasNext();) {
						// A failing listener is logged and skipped; the rest still receive the
						// event.
						try {
							((ILoginContextEventListener) iterator.next())
								.handleLogin(loginEvent);
						}
						catch (Exception listenerException) {
							logger
								.logp(
									Level.SEVERE,
									getClass().getName(),
									"notifyLogin", MessageAccess.err_listener_failed, listenerException); //$NON-NLS-1$
						}
					}
					return Status.OK_STATUS;
				}
			};
			// The job runs apart from the caller's thread, so listeners may be called after login
			// has returned.
			notifyJob.setSystem(true);
			notifyJob.schedule();
		}
	}

	/**
	 * A failed lc.logout reaches listeners as MethodEnd and ERROR but is not rethrown, so this
	 * method returns normally.
	 */
	public void logout() throws LoginException {
		LoginContext lc = getLoginContext();
		try {
			synchronized (lc) {
				notifyLogoutBegin();
				lc.logout();
				notifyLogoutSucceeded();
			}
		}
		catch (LoginException loginException) {
			notifyLogoutFailed(loginException);
		}
	}

	protected void notifyLogoutBegin() {
		notifyLogout((new LoginContextEvent(getConfigurationName(),
			LoginContextEvent.BEGIN, null /* subject */)));
	}

	protected void notifyLogoutSucceeded() {
		notifyLogout((new LoginContextEvent(getConfigurationName(),
			LoginContextEvent.MethodEnd, null /* subject */)));
		notifyLogout((new LoginContextEvent(getConfigurationName(),
			LoginContextEvent.SUCCESS, null /* subject */)));
	}

	protected void notifyLogoutFailed(LoginException loginException) {
		notifyLogout((new LoginContextEvent(getConfigurationName(),
			LoginContextEvent.MethodEnd, null /* subject */, loginException)));
		notifyLogout((new LoginContextEvent(getConfigurationName(),
			LoginContextEvent.ERROR, null /* subject */, loginException)));
	}

	protected void notifyLogout(final LoginContextEvent loginEvent) {
		if (this.loginContextListeners.size() > 0) {
			Job notifyJob = new Job("notifyLogout") { //$NON-NLS-1$
				protected IStatus run(IProgressMonitor monitor) {
					// Unlike notifyLogin, listeners run while the set's monitor is held, so other
					// threads changing registrations wait until delivery ends.
					synchronized (loginContextListeners) {
						for (Iterator iterator = loginContextListeners
							.iterator(); iterator.hasNext();) {
							try {
								((ILoginContextEventListener) iterator
									.next()).handleLogout(loginEvent);
							}
							catch (Exception listenerException) {
								logger
									.logp(
										Level.SEVERE,
										getClass().getName(),
										"notifyLogout", MessageAccess.err_listener_failed, listenerException); //$NON-NLS-1$
							}
						}
					}
					return Status.OK_STATUS;
				}
			};
			notifyJob.setSystem(true);
			notifyJob.schedule();
		}
	}

	public Subject getSubject() throws LoginException {
		return getLoginContext().getSubject();
	}

	public Set getListeners() {
		// Returns a copy made under the lock, so callers may iterate or change it without
		// affecting registration.
		Set _listeners = new HashSet();
		synchronized (loginContextListeners) {
			_listeners.addAll(loginContextListeners);
		}

		return _listeners;
	}
}
