package com.ibm.rcp.toolbox.internal.util;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsLoginContextService;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;
import com.ibm.rcp.security.auth.login.CanceledLoginException;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.progress.UIJob;

/**
 * This class provides a job for getting an input stream from a given remote
 * URL. This class will handle HTTP basic authentication required exception, and
 * prompt the user for the user name and password in a UI thread.
 * 
 */
public class GetInputStreamJob extends Job {
	
	public static final String ACCOUNT_TOOL_IDS_PROP = "toolids";
	public static final String TOOL_BOX_ACCOUNT_TYPE = "HTTP"; //$NON-NLS-1$
	
	private InputStream in = null;   
	private HttpURLConnection conn = null;  
	private URL url = null;    
	private int attemptsToGetStream = 0;
	private Map connectionProperties = null;
	private boolean showErrors = true;
	
	private volatile boolean loginOnAccountAttempted = false;
	private volatile boolean cancelledLogin = false;
	private volatile boolean failedLogin = false;
	
	/**
	 * Constructs an instance of this class with a remote connection url, number
	 * of attempts to get stream, and map of connection properties.
	 * 
	 * @param connectionURL
	 *            the URL to get the InputStream from.
	 * @param attemptsToGetStream
	 *            the number of attempts to get stream from the remote
	 *            connection URL.
	 * @param connectionProperties
	 *            The properties to store with our URLConnection.  These properties
	 *            will be called on setRequestProperty(key, value) for the url connection.
	 *            Both keys and values should be Strings. Can be null to use the default connection properties.
	 */
	public GetInputStreamJob(URL connectionURL, int attemptsToGetStream, Map connectionProperties) {
		super(Toolbox.getResourceString("get.inputstream.job")); //$NON-NLS-1$
				
		this.url = connectionURL;
		this.attemptsToGetStream = attemptsToGetStream;
		this.connectionProperties = connectionProperties;
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected IStatus run(IProgressMonitor monitor) {
		boolean retryLaunch = true;
		in = null;
		int response = 0;

		try {
			while (retryLaunch) {

				if (monitor.isCanceled()) {
					monitor.done();
					return Status.CANCEL_STATUS;
				}
				
				// A positive count is reset to 0 after one dialog, so this only stops the job when
				// the caller passed more than 3. The job then ends with an auth error before any
				// connection is made.
				if (attemptsToGetStream > 3){ //already made 3 attempts, so that's enough
					showHTTPError(Toolbox.getResourceString("url.failed.auth")); //$NON-NLS-1$
					return Status.CANCEL_STATUS;
				}
				
				// A count from 1 to 3 shows the account dialog before connecting. Resetting to 0
				// makes the next pass connect with whatever account the dialog saved. A declined
				// or cancelled dialog ends the loop.
				if (attemptsToGetStream > 0){
					//show account configuration dialog
					retryLaunch = setupAccount(url);
					attemptsToGetStream = 0;
					continue;
				}
				
				Account account = getAccountByName(url.getHost(), url.getHost());
		
				boolean emptyAccount = false;
				// An account with no stored server prefix, or one not in this URL (another path or
				// protocol on the same host), is not used. Then the per-URL account named host + "."
				// + url.hashCode(), which setupEmptyAccount creates, is looked up instead. If that
				// is also missing, emptyAccount makes a 401 create it rather than report a
				// rejected login.
				if (account != null){ //we found an account, but it might be the wrong one (ie, for same host, different protocol, but it worked previously
					final String accountServer = account.getProperty("server"); //$NON-NLS-1$
					final String widgetUrl = url.toString();
					if (accountServer == null || !widgetUrl.contains(accountServer)){ //fall through and find a new one
						account = getAccountByName(url.getHost() + "." + url.hashCode(), url.getHost()); //$NON-NLS-1$
						if (account == null){
							emptyAccount = true;
						}
					}
				}
				
				// accountFound stays true when emptyAccount is set, so the checks below test both
				// flags together.
				final boolean accountFound = account != null;
				AccountsLoginContextService loginContext = null;
				ILoginContextEventListener loginListener = null;
				
				if (accountFound && !emptyAccount) {
					final AccountsLoginContextService lc = account.getLoginContext();
					loginContext = lc;
					// The listener acts only on events of type 1. It records the outcome of the
					// first one and then removes itself. Any exception that is not a cancellation,
					// either directly or as a cause up to two levels down, counts as a failed
					// login. Other event types change nothing and leave the listener registered.
					loginListener = new ILoginContextEventListener() {
						public void handleLogin(LoginContextEvent event) {
							if (event.type == LoginContextEvent.MethodEnd) {
								if (event.exception != null) {
									// the cancellation may be wrapped up to two levels deep
									if (event.exception instanceof CanceledLoginException) {
										cancelledLogin = true;
									} else {
										Throwable cause = event.exception.getCause();
										if ((cause != null)
												&& (cause instanceof CanceledLoginException)) {
											cancelledLogin = true;
										} else if (cause != null) {
											Throwable pbCause = cause.getCause();
											if ((pbCause != null)
												&& (pbCause instanceof CanceledLoginException)) {
												cancelledLogin = true;
											}
										}
									}
									if (!cancelledLogin) {
										failedLogin = true;
									}
								}
								loginOnAccountAttempted = true;
								lc.removeListener(this);
							}
						}

						public void handleLogout(LoginContextEvent arg0) {
						}
					};
					lc.addListener(loginListener);
				}
			
				try {
					conn = (HttpURLConnection) url.openConnection();
					
					if (accountFound && !emptyAccount) {
						int timeoutMax = 6;
						int timeout = 0;
						// Waits at most 6 × 500 ms = 3 seconds for the login event. After that the
						// request goes ahead even if no event arrived, with neither login flag
						// set.
						while (!loginOnAccountAttempted && (timeout < timeoutMax)) {
							Thread.sleep(500);
							timeout++;
						}

						if (cancelledLogin) {
							//  login was cancelled notify the system but don't show an error dialog
							return Status.OK_STATUS;
						}
						else if (failedLogin) {
							showHTTPError(Toolbox.getResourceString("url.failed.auth")); //$NON-NLS-1$
							//  login failed. notify the failure but don't retry to connect
							return Status.OK_STATUS;
						}
									
					}
					
					conn.setUseCaches(false);
					conn.setRequestMethod("GET"); //$NON-NLS-1$
					
					//Apply any connection properties we were given to our HttpURLConnection
					if(connectionProperties != null){
						Iterator<String> connectionPropKeys = connectionProperties.keySet().iterator();
						
						while(connectionPropKeys.hasNext()){
							String nextPropKey = connectionPropKeys.next();
							
							conn.setRequestProperty(nextPropKey, (String) connectionProperties.get(nextPropKey));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if ((loginListener != null) && !loginOnAccountAttempted) {
					loginContext.removeListener(loginListener);
				}
				
				// A connection that could not be opened is handled like a 401, so the account
				// setup path runs.
				if (conn == null) {
					response = 401;
				} else {
					// getResponseCode sends the request. An IOException from it or from
					// getInputStream ends the job through the outer catch.
					response = conn.getResponseCode();
				}
												
				if (monitor.isCanceled()) {
					monitor.done();
					return Status.CANCEL_STATUS;
				}
		
				// A 401 with no usable account: read the challenge header first, because only
				// Basic credentials can be stored. Header keys are compared ignoring case, and the
				// null key (the status line) is skipped.
				if ((response == 401) && ((!accountFound) || (emptyAccount))) {
					String headerKey = "www-authenticate";			 //$NON-NLS-1$
					String basicKey = "basic"; //$NON-NLS-1$
					
					String authMethod = null;
					
					Map map = (conn != null) ? conn.getHeaderFields() : null;

					if (map != null) {
						Iterator it = map.keySet().iterator();
						while (it.hasNext()) {
							String key = (String) it.next();
													
							if (key != null && key.equalsIgnoreCase(headerKey)) {
								// check the www-authenticate key
								// value has format WWW-Authenticate:
								// Basic realm="realm-name-value"
								authMethod = conn.getHeaderField(key).toLowerCase();
								break;
							}
						}
						
						// If there is no challenge header, authMethod stays null and the empty
						// account is still created.
						if ((authMethod != null) && (authMethod.length() > 0)) {
							//  See what if anything the Authentication method was
							//  Only support basic authentication.
							if (!authMethod.startsWith(basicKey)) {
								// Stop here if authentication is not basic
								String[] args = new String[1];
								args[0] = url.toString();
								ToolboxLogger.get().log(Level.SEVERE, "err.install.not.basic.auth", args); //$NON-NLS-1$
								showHTTPError(Toolbox
										.getResourceString("url.failed", args)); //$NON-NLS-1$
								return Status.OK_STATUS;
							}
						}
					}
					
					// The new account has no credentials. On the next pass it is found by name and
					// its login is awaited. Returning false means addAccount failed, which ends
					// the loop.
					retryLaunch = setupEmptyAccount(url,emptyAccount);
					if (!retryLaunch){
						if (in == null) {
							showHTTPError(Toolbox.getResourceString("url.failed", //$NON-NLS-1$
									new String[] { url.toString() }));
						}
					}
					continue;
					
				} else if (response == 401) {
					showHTTPError(Toolbox
							.getResourceString("url.failed.auth")); //$NON-NLS-1$
					retryLaunch = false;

				} else {
					// Any other status goes to getInputStream, which throws IOException for HTTP
					// error codes.
					retryLaunch = false;
					in = conn.getInputStream();

					if (null == in) {
						showHTTPError(Toolbox.getResourceString("url.failed", //$NON-NLS-1$
								new String[] { url.toString() })); 
						break;
					}
					setStatusBarMessage(""); //$NON-NLS-1$
					
				}
				// Only the 401 path without a usable account loops again. Every other branch
				// leaves after one pass.
				break;
			}

		} catch (IOException e) {
			retryLaunch = false;
			e.printStackTrace();
			showHTTPError(Toolbox.getResourceString("url.failed", //$NON-NLS-1$
					new String[] { url.toString() }));
		}

		return Status.OK_STATUS;
	}
	
	/**
	 * Return an InputStream which points to the desired resource if the job succeeds. Otherwise, if the job fails, then
	 * null is returned.
	 * 
	 * @return the InputStream.
	 */
	public InputStream getInputStream() {
		// Besides a real response stream, this may hold an in-memory stream with the text
		// "cancelled", set when the user cancels the account dialog.
		return in;
	}
	
	/**
	 * Returns an HttpURLConnection that was used to connect to the resource from the URL provided
	 * to the constructor.  Will be null if the job has not run yet or could not open a connection.
	 * 
	 * @return the HttpUrlConnection, if it was available.
	 */
	public HttpURLConnection getHttpURLConnection()
	{
		return conn;
	}
	
	/**
	 * Runs on the UI thread through a UIJob delayed 5 ms. When showErrors is false the dialog is
	 * skipped, but the status line is still set.
	 */
	private void showHTTPError(final String msg){
				
		UIJob j = new UIJob(Toolbox.getResourceString("url.job")) { //$NON-NLS-1$
			
			public IStatus runInUIThread(IProgressMonitor monitor) {
				
				if (showErrors){
					String[] buttonLabels = new String[1];
					buttonLabels[0] = IDialogConstants.OK_LABEL;
					
					MessageDialog mb = new MessageDialog(Display.getDefault().getActiveShell(), Toolbox.getResourceString("url.job"), null, msg, MessageDialog.ERROR, buttonLabels, 0); //$NON-NLS-1$
					mb.open();
				}
				
				IWorkbenchWindow window = Toolbox.getDefault().getPrimaryWorkbenchWindow();

				if (window instanceof WorkbenchWindow) {
					WorkbenchWindow ww = (WorkbenchWindow) window;
					StatusLineManager statusLine = null;
					statusLine = ww.getStatusLineManager();
					
					if (statusLine != null){
						statusLine.setMessage(msg);
					}
				} 
				return Status.OK_STATUS;

			}
		};
 
		j.schedule(5);
		
	}
	
	private void setStatusBarMessage(final String msg){
		
		UIJob j = new UIJob(Toolbox.getResourceString("url.job")) { //$NON-NLS-1$
			
			public IStatus runInUIThread(IProgressMonitor monitor) {
				
				IWorkbenchWindow window = Toolbox.getDefault().getPrimaryWorkbenchWindow();

				if (window instanceof WorkbenchWindow) {
					WorkbenchWindow ww = (WorkbenchWindow) window;
					StatusLineManager statusLine = null;
					statusLine = ww.getStatusLineManager();
					
					if (statusLine != null){
						statusLine.setMessage(msg);
					}
				} 
				return Status.OK_STATUS;

			}
		};
 
		j.schedule(5);
		
	}

	/**
	 * The name is the host, or host.hashCode when emptyAccount is true, matching the lookup in
	 * run. Tool ids are stored as ",host," so the substring test in getAccountByName matches whole
	 * host names only.
	 */
	private boolean setupEmptyAccount(URL url, boolean emptyAccount) {
		// set name to host name or host name + url hash code
		String emptyAccountName = url.getHost();
		int hashCode = url.hashCode();
		if (emptyAccount){
			emptyAccountName = emptyAccountName + "." + hashCode; //$NON-NLS-1$
		}
		
		AccountsManager am = AccountsManagerFactory.getAccountsManager();
		
		// create a new empty account
		Account emptyAccountCreated = am.newAccount("DefaultAccount"); //$NON-NLS-1$
		emptyAccountCreated.setName(emptyAccountName);
		emptyAccountCreated.setAuthType(TOOL_BOX_ACCOUNT_TYPE);
		emptyAccountCreated.setType(TOOL_BOX_ACCOUNT_TYPE);
		// set properties to store type for Widget and server uri
		//used for uniquely identifying the account for the sake of not confusing them w/ the same host but different server
		emptyAccountCreated.setProperty("server", getAccountServerSetting(url)); //$NON-NLS-1$
		//used for finding the account to update the current password for when it goes bad at runtime
		emptyAccountCreated.setProperty(ACCOUNT_TOOL_IDS_PROP, "," + url.getHost() + ","); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try {
			am.addAccount(emptyAccountCreated);

		} catch (AccountsException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
		
	}

	private String getAccountServerSetting(URL url) {
		String path = url.getPath();
		String accountServerSetting = path;
		// The search starts at index 1, so ".nsf" right after the leading slash is not matched.
		int firstIDX = path.indexOf(".nsf", 1); //$NON-NLS-1$
		if (firstIDX != -1) {
			accountServerSetting = path.substring(0, firstIDX + 4);
		} else { // check to see if the path contains a file at the end
			firstIDX = path.lastIndexOf("/"); //$NON-NLS-1$
			if (firstIDX != -1) {
				accountServerSetting = path.substring(0, firstIDX);
			}
		}
		int port = url.getPort();
		String server = null;
		if (port == -1) {
			server = url.getProtocol() + "://" + url.getHost() + accountServerSetting;
		} else {
			server = url.getProtocol() + "://" + url.getHost() + ":" + port + accountServerSetting;
		}
		return server;
	}

	/**
	 * Blocks the job thread until the UI job finishes. Result code -1 (declined or save failed)
	 * returns false. Code -2 (dialog cancelled) stores the "cancelled" stream and returns false.
	 * Anything else returns true and retries.
	 */
	private boolean setupAccount(final URL url) {
		
		UIJob j = new UIJob(Toolbox.getResourceString("url.job")) { //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				
				Account accountCreated = getAccountByName(url.getHost(), url.getHost());
				boolean accountFound = accountCreated != null;
				boolean proceed = true;
			
				if (!accountFound){
					String[] args = new String[1];
					args[0] = url.getHost();
					String[] buttonLabels = new String[2];
					buttonLabels[0] = IDialogConstants.YES_LABEL;
					buttonLabels[1] = IDialogConstants.NO_LABEL;
					MessageDialog mb = new MessageDialog(Display.getDefault().getActiveShell(), Toolbox.getResourceString("url.job"), null, Toolbox.getResourceString("requires.auth.dialog.message", args), MessageDialog.QUESTION, buttonLabels, 0); //$NON-NLS-1$
					// Proceeds only on Yes (button 0). Closing the dialog returns -1, which counts
					// as No.
					proceed = mb.open() == 0;
				}
				
				if (proceed){
					// ask user for password and set it in a new account
					AccountDialog dialog = null;
					// For an existing account the Yes/No prompt is skipped, the stored username is
					// prefilled, and the account is updated rather than added.
					if (!accountFound){
						dialog = new AccountDialog(Display.getDefault().getActiveShell(), null, url.getHost(), false);
					} else {
						dialog = new AccountDialog(Display.getDefault().getActiveShell(), accountCreated.getProperty("username"), url.getHost(), true); //$NON-NLS-1$
					}
					
					int dialogWasCanceled = dialog.open();
					
					if (dialogWasCanceled == 1) { // cancel
						return new Status(Status.OK, "com.ibm.rcp.toolbox", -2, "", null); //$NON-NLS-1$ //$NON-NLS-2$
					} else if (dialogWasCanceled == 0) { //
						AccountsManager am = AccountsManagerFactory.getAccountsManager();
						if (!accountFound){
							accountCreated = am.newAccount("DefaultAccount"); //$NON-NLS-1$
						}
						// set name to host name
						accountCreated.setName(url.getHost());
						accountCreated.setAuthType(TOOL_BOX_ACCOUNT_TYPE);
						accountCreated.setType(TOOL_BOX_ACCOUNT_TYPE);

						String username = dialog.getUserName();
						// set properties to store type for Widget and server uri
						accountCreated.setProperty("username", username); //$NON-NLS-1$
						accountCreated.setProperty("server", getAccountServerSetting(url)); //$NON-NLS-1$
						accountCreated.setProperty(ACCOUNT_TOOL_IDS_PROP, "," + url.getHost() + ","); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						try {
							if (accountFound){
								am.updateAccount(accountCreated);
							} else {
								am.addAccount(accountCreated);
							}
							
							// The password is set through the login context only after the account
							// has been stored.
							AccountsLoginContextService lc = accountCreated.getLoginContext();
							lc.setAccountPassword(dialog.getPassword());
						} catch (AccountsException e) {
							e.printStackTrace();
							return new Status(Status.OK, "com.ibm.rcp.toolbox", -1, "", null); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
					return Status.OK_STATUS;
				} else {
					return new Status(Status.OK, "com.ibm.rcp.toolbox", -1, "", null); //$NON-NLS-1$ //$NON-NLS-2$
				}

			}
		};

		j.schedule();
		try {
			j.join();
			if (j.getResult().getCode() == -1){ // the user declined or the account could not be saved
				return false;
			} else if (j.getResult().getCode() == -2){ // the user cancelled launching the widget
				in = new StringBufferInputStream("cancelled"); //$NON-NLS-1$
				return false;
			} else {
				return true;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	private Account getAccountByName(String name, String matchingHost){
		AccountsManager am = AccountsManagerFactory.getAccountsManager();
		// search for an account with the given name
		Account bestAccountMatch = am.getAccountByName(name);
		if (bestAccountMatch != null) {
			String tools = bestAccountMatch.getProperty(ACCOUNT_TOOL_IDS_PROP);
			if ((tools != null) && (tools.length() > 0)){
				if (tools.indexOf("," + matchingHost + ",") != -1){
					return bestAccountMatch;
				}
			}
		}
		
		return bestAccountMatch;
	}
	
	/**
	 * By default, error dialogs are shown.  Calling this
	 * method as false will allow this class to discover
	 * how the server responds to various requests, without
	 * bothering the user.
	 * 
	 * @param showErrors
	 */
	public void setShowErrors(boolean showErrors) {
		this.showErrors = showErrors;
	}
}
