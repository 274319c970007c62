package com.ibm.rcp.internal.security.auth.samlsso;

import com.ibm.rcp.accounts.internal.auth.module.Utils;
import com.ibm.rcp.browser.service.AlertEvent;
import com.ibm.rcp.browser.service.AlertListener;
import com.ibm.rcp.browser.service.AuthenticationEvent;
import com.ibm.rcp.browser.service.AuthenticationListener;
import com.ibm.rcp.browser.service.CertificateErrorEvent;
import com.ibm.rcp.browser.service.CertificateErrorListener;
import com.ibm.rcp.browser.service.CloseWindowListener;
import com.ibm.rcp.browser.service.ConfirmEvent;
import com.ibm.rcp.browser.service.ConfirmEvent.ButtonOptionType;
import com.ibm.rcp.browser.service.ConfirmListener;
import com.ibm.rcp.browser.service.DocumentCompleteEvent;
import com.ibm.rcp.browser.service.DocumentCompleteListener;
import com.ibm.rcp.browser.service.LocationEvent;
import com.ibm.rcp.browser.service.LocationListener;
import com.ibm.rcp.browser.service.MozillaPrefService;
import com.ibm.rcp.browser.service.MozillaPreference;
import com.ibm.rcp.browser.service.MozillaPreference.MozillaPrefType;
import com.ibm.rcp.browser.service.OpenWindowListener;
import com.ibm.rcp.browser.service.VisibilityWindowListener;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.browser.service.WindowEvent;
import com.ibm.rcp.internal.security.auth.CallbackMessages;
import com.ibm.rcp.internal.security.auth.OutputCallback;
import com.ibm.rcp.internal.security.auth.samlsso.SAMLAuthenticator.SAMLAuthRequestor;
import com.ibm.rcp.internal.security.auth.samlsso.SAMLAuthenticator.SAMLBrowserDisplaying;
import com.ibm.rcp.internal.security.auth.samlsso.SAMLAuthenticator.SAMLIdPAuthType;
import com.ibm.rcp.internal.security.auth.ui.Activator;
import com.ibm.rcp.internal.security.auth.ui.Messages;
import com.ibm.rcp.security.auth.SAMLAuthListener;
import com.ibm.rcp.security.auth.SAMLAuthState;
import com.ibm.rcp.security.auth.SecurePlatform;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.X509TrustManager;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;

/**
 * This class is used to help web browser to do SAML authentication with IdP
 */
@SuppressWarnings("restriction")
public class SAMLBrowser implements DocumentCompleteListener, LocationListener {

	// this is the parent where the WebBrowser is created.
	private Composite parent;
	private WebBrowser browser;
	HTMLDocument htmlDocument = null;
	private HTMLInputElement textInput = null;
	private HTMLInputElement passwordInput = null;
	private HTMLInputElement submitBtnInput = null;
	private String samlToken;
	private SAMLAuthenticator loginInfo;
	private URL authServerURL;
	/**
	 * Mozilla preference holding a comma-separated list of hosts allowed for negotiate
	 * authentication.
	 */
	private final String TrustedSitePrefID = "network.negotiate-auth.trusted-uris"; //$NON-NLS-1$	
	/**
	 * Matched as substrings of the lower-cased page title.
	 */
	private static final String[] pageErrorCodes = {"401","400","401","402","403","404","405","406","407","412","414","500","501","502"}; //$NON-NLS-1$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$
	private final String ERROR_CODE = "error"; //$NON-NLS-1$
	private final String ERROR_CODE_NOT_AUTHORIZED = "not authorized"; //$NON-NLS-1$	
	private boolean isCertTrusted = true;
	private final String INPUT = "Input"; //$NON-NLS-1$
	private final String SUBMIT = "submit"; //$NON-NLS-1$	
	private final String TEXT = "text"; //$NON-NLS-1$
	private final String EMAIL = "email"; //$NON-NLS-1$
	private final String PASSWORD = "password"; //$NON-NLS-1$
	private final String CLICK = "click"; //$NON-NLS-1$	
	private final String NAME = "name"; //$NON-NLS-1$
	private final String VALUE = "value"; //$NON-NLS-1$
	private final String FORM = "Form"; //$NON-NLS-1$
	private final String SAMLRESPONSE = "SAMLResponse"; //$NON-NLS-1$	
	private final String SERVICE_SSL_CHECK = "SSL_CERTIFICATES_CHECK_FOR_SERVICE"; //$NON-NLS-1$
	private final String NFL_SSL_CHECK = "SSL_CERTIFICATES_CHECK_FOR_NFL"; //$NON-NLS-1$
	/**
	 * Counts Kerberos error pages; see MAX_RETRY_COUNT.
	 */
	private int retryCount = 0;
	private static final int MAX_RETRY_COUNT = 3;
	/**
	 * Set when a workbench page closes. A later browser dispose is then reported as LoginQuit
	 * instead of LoginCancelled.
	 */
	private boolean isWPDisposed = false;

	SAMLAuthTimeoutJob timeoutJob;
	/**
	 * Hosts this instance added to the negotiate preference, kept so remove mode takes out only
	 * those.
	 */
	private List<String> listTrustedHosts = new ArrayList<String>();
	protected IProgressMonitor modalContextProgress = new NullProgressMonitor();
	
	static private final Logger logger = Logger.getLogger (SAMLBrowser.class.getPackage().getName());
	static final private String CLAZZ_NAME = SAMLBrowser.class.getName();

	// this is the constructor for this class.
	public SAMLBrowser(Composite parent, SAMLAuthenticator loginInfo) {

		this.parent = parent;
		this.loginInfo = loginInfo;
		setAuthState(SAMLAuthState.STATE_Initialize);
	}

	/*
	 * This is the main method to enable web browser to do SAML authentication with IdP
	 */
	public WebBrowser createWebBrowser()
	{
		String authServer = loginInfo.getAuthServer();

		//try with XULRunner first
		try{
			// XULRunner is tried first; if its creation throws, IE is used. XULRunner-only
			// handlers are guarded by whichBrowser below.
			browser = new WebBrowser(parent, SWT.NONE, "xulrunner"); //$NON-NLS-1$
			logger.logp(Level.FINEST, CLAZZ_NAME, "createWebBrowser", "xulrunner"); //$NON-NLS-1$ //$NON-NLS-2$
		}catch(Exception e)
		{
			browser = new WebBrowser(parent, SWT.NONE, "ie"); //$NON-NLS-1$
			logger.logp(Level.FINEST, CLAZZ_NAME, "createWebBrowser", "ie"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		//if it is Form based authentication for Notes, display the SAMLBrowser Shell to let user input his username and password.
		if(loginInfo.getSAMLAuthRequestor() == SAMLAuthRequestor.NOTES && loginInfo.getSAMLIdPAuthType() == SAMLIdPAuthType.FORM){
			logger.logp(Level.FINEST, CLAZZ_NAME, "createWebBrowser", "Form based authentication for Notes Federated Login, display browser"); //$NON-NLS-1$ //$NON-NLS-2$
			((Shell) browser.getParent()).open();
		}else{
			logger.logp(Level.FINEST, CLAZZ_NAME, "createWebBrowser", "Kerberos based authentication for Notes Federated Login, don't display browser"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	
		authServerURL = constructURL(authServer);
		String ssoTrustedSite = authServerURL.getProtocol()+"://"+authServerURL.getHost(); //$NON-NLS-1$
		loginInfo.addTrustSite(ssoTrustedSite);

		//XULRunner only: Kerberos trusted sites and certificate, confirm and alert handling
		if(browser.whichBrowser().equalsIgnoreCase("xulrunner")){ //$NON-NLS-1$
			// Kerberos adds the trust-site hosts to the negotiate list. Any other type removes
			// the hosts this instance added.
			if(loginInfo.getSAMLIdPAuthType()==SAMLIdPAuthType.KERBEROS){
				handleTrustSiteForKerberos(true);
			}else{
				handleTrustSiteForKerberos(false);
			}			
			browser.addCertificateErrorListener(new CertificateErrorListener() {				
				public void handleCertificateError(CertificateErrorEvent event) {
					/*
					 * On a certificate error, validate the server's certificate chain; if it is not
					 * trusted, ask the user whether to continue, otherwise stop the login and set
					 * the state to STATE_SSLCertValidateFailed.
					 */
					isCertTrusted = false;
					// A "no" answer from an earlier prompt is remembered. Later certificate errors
					// on this instance are refused without validating or asking again.
					if(bUserConfirmedNotToContinue){
						logger.logp(Level.FINEST, CLAZZ_NAME, "createWebBrowser", "End user has already conformed not to continue."); //$NON-NLS-1$ //$NON-NLS-2$
						event.setDoit(false);
						setAuthState(SAMLAuthState.STATE_SSLCertValidateFailed);	
					}else{
						// The display setting is saved and forced to NO while the chain is checked
						// and the user may be asked. It is restored only on the paths that let the
						// load continue.
						SAMLBrowserDisplaying b = loginInfo.isShowBrowser();
						loginInfo.setSAMLBrowserDisplaying(SAMLBrowserDisplaying.NO);
						List<byte[]> certArray = event.getRawCertInDERArray();
						// A null or empty chain skips validation and goes straight to the prompt.
						if(certArray != null && certArray.size()>0)
						{
							//let's do the real certificate chain validation here. 
							doSSLValidationForServerCert(certArray);
							// Set by doSSLValidationForServerCert just above. Continuing here puts
							// back the saved display setting. On refusal the setting stays NO.
							if(isSSLCertTrusted)
							{
								//trust the server's certs and continue
								event.setDoit(true);		
								loginInfo.setSAMLBrowserDisplaying(b);
								loginInfo.setSSLCertsTrusted(true);//it will prompt for login.
								return;
							}		
						}
						String message = NLS.bind(Messages.SAML_SSL_CERTIFICATE_CHECK_FAILED, event.getHost());	
						handleSSLCrossCertValidationFailed(message);
						if(!isUserWantsToProceed){
							logger.logp(Level.FINEST, CLAZZ_NAME, "createWebBrowser", "End user decides not to log in when ssl certificate validation fails."); //$NON-NLS-1$ //$NON-NLS-2$
							event.setDoit(false);
							setAuthState(SAMLAuthState.STATE_SSLCertValidateFailed);	
						}else{
							//trust the server's certs and continue
							logger.logp(Level.FINEST, CLAZZ_NAME, "createWebBrowser", "End user conforms to continue even if the ssl certificate validation fails."); //$NON-NLS-1$ //$NON-NLS-2$
							event.setDoit(true);		
							loginInfo.setSAMLBrowserDisplaying(b);
							loginInfo.setSSLCertsTrusted(true);//it will prompt for login.
						}
					}
				}				
			});
			
			// Confirm dialogs get no prompt and are always answered with button position 2.
			browser.addConfirmListener(new ConfirmListener() {
				public void handleConfirmDialog(ConfirmEvent event) {
					// Answer confirm dialogs of the embedded browser with OPTION2.
					event.setOptionValue(ButtonOptionType.BUTTON_POS_2);				
				}
			});
			
			// An alert ends the login as cancelled. Outside silent mode it is shown as a warning
			// in place of the browser's own dialog.
			browser.addAlertListener(new AlertListener() {
				public void handleAlertDialog(AlertEvent event){
					logger.logp(Level.WARNING, CLAZZ_NAME, "SAMLBrowser AlertListener::handleAlertDialog", 
							"SAML Login met Embedded Browser Alert dialog: " + event.getAlertText()); //$NON-NLS-1$
					if(!loginInfo.isSilentMode()){
						MessageDialog.openWarning(browser.getShell(),
								Platform.getProduct().getName(), event.getAlertText());
						event.setUseDefaultDialog(false);
					}
					setAuthState(SAMLAuthState.STATE_LoginCancelled);
				}
			});			
		}
		
		browser.enableSSO(false);
		browser.addDocumentCompleteListener(this);	
		browser.addDisposeListener(new DisposeListener(){

			public void widgetDisposed(DisposeEvent arg0) {
				SAMLAuthState as = getAuthState();
				// Terminal states are kept. Only a dispose before an outcome becomes a cancel or a
				// quit.
				if (!(as.equals(SAMLAuthState.STATE_LoginSuccess) || as.equals(SAMLAuthState.STATE_PlatformAuthenticated) 
						|| as.equals(SAMLAuthState.STATE_LoginFailed) || as.equals(SAMLAuthState.STATE_SwitchLocation) 
						|| as.equals(SAMLAuthState.STATE_SSLCertValidateFailed) || as.equals(SAMLAuthState.STATE_Timeout))) {
					//set to cancelled when the end user closes the browser shell and the login is not done
					if(!isWPDisposed){
						setAuthState(SAMLAuthState.STATE_LoginCancelled);
					}else{
						setAuthState(SAMLAuthState.STATE_LoginQuit);
					}
				}
			}
		});
		IWorkbench workbench = PlatformUI.getWorkbench();
		final IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
		final IPageListener pageListener = new IPageListener(){

			public void pageActivated(IWorkbenchPage arg0) {				
			}

			public void pageClosed(IWorkbenchPage arg0) {
				//the flag is used in the WebBrowser disposed event to
				//determine whether it is quitting or login cancelled.
				isWPDisposed = true;
			}

			public void pageOpened(IWorkbenchPage arg0) {
			}	
		};
		
		workbenchWindow.addPageListener(pageListener);
		browser.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent arg0) {
				workbenchWindow.removePageListener(pageListener);
			}
		});

		//handle pop-up windows opened by pages in the browser.
		browser.addOpenWindowListener(new OpenWindowListener()
		{
			public void open( final WindowEvent windowEvent )
			{
				// Only pop-ups marked as required get a window; others are not opened.
				if (!windowEvent.isRequired())
					return;

				final Shell shell = new Shell( windowEvent.display );
				shell.setLayout(new FillLayout());
				// Pop-ups always use XULRunner, whatever engine the main browser uses.
				final WebBrowser browser = new WebBrowser(shell, SWT.NONE, "xulrunner"); //$NON-NLS-1$
				browser.addVisibilityWindowListener( new VisibilityWindowListener()
				{
					public void hide( WindowEvent windowEvent )
					{
						windowEvent.getBrowser().getShell().setVisible( false );
					}

					public void show( WindowEvent windowEvent )
					{
						WebBrowser browser = (WebBrowser)windowEvent.widget.getData( WebBrowser.class.getName() );
						final Shell newShell = browser.getShell();
						Point location = windowEvent.getLocation();
						if (location != null)
							newShell.setLocation(location);
						Point size = windowEvent.getSize();
						if (size != null)
							newShell.setSize( newShell.computeSize( size.x, size.y ));

						// The listener is removed on first show, so the pop-up shell is placed and
						// opened once.
						browser.removeVisibilityWindowListener( this );
						browser.addCloseWindowListener( new CloseWindowListener()
						{
							public void close( WindowEvent windowEvent )
							{
								newShell.close();
							}
						});
						newShell.open();
					}
				});
				windowEvent.setBrowser( browser );
			}
		});

		browser.addLocationListener(this);
		browser.addAuthenticationListener(loginDialogListener);
		if(loginInfo.getSAMLAuthRequestor() == SAMLAuthRequestor.NOTES){
			//clear all sessions before each Notes login, so that a new session is started.
			WebBrowser.clearSessions();
		}	
		browser.setUrl(authServer);
		if(logger.isLoggable(Level.FINE))
			logger.logp(Level.FINE, CLAZZ_NAME, "createWebBrowser", "Create auth browser successfully with init url:" + authServer); //$NON-NLS-1$ //$NON-NLS-2$
		// The state changes after the first load is requested, and the timeout starts after that.
		// Job.schedule takes a delay in milliseconds.
		setAuthState(SAMLAuthState.STATE_ContactingServer);
		timeoutJob = new SAMLAuthTimeoutJob("Timeout"); //$NON-NLS-1$
		timeoutJob.schedule(loginInfo.getTimeout());
		return browser;
	}
	
	private boolean bUserConfirmedNotToContinue = false;
	private boolean isUserWantsToProceed = false;

	private void handleSSLCrossCertValidationFailed(final String message)
	{
		logger.entering(CLAZZ_NAME, "HandleSSLCrossCertValidationFailed", message); //$NON-NLS-1$
		// The timeout is paused while the user is asked. Afterwards it is scheduled again with the
		// full delay if the user goes on.
		if (timeoutJob !=null){
			timeoutJob.cancel();
			logger.logp(Level.FINEST, CLAZZ_NAME, "HandleSSLCrossCertValidationFailed",
			"timeout job is cancelled because of SSL validation"); //$NON-NLS-1$
		}
		// Silent mode counts as "no" without a dialog. bUserConfirmedNotToContinue stays false, so
		// each later error is validated again.
		if(loginInfo.isSilentMode()){
			isUserWantsToProceed = false;
			logger.logp(Level.WARNING,  CLAZZ_NAME, "HandleSSLCrossCertValidationFailed", message);
		}else{
			// syncExec blocks until the question is answered, so isUserWantsToProceed is set by
			// the time it is read below.
			Display.getDefault().syncExec(new Runnable(){
				public void run(){
					isUserWantsToProceed = MessageDialog.openQuestion(browser.getShell(),
										   Platform.getProduct().getName(), message);
					if(isUserWantsToProceed == false){
						bUserConfirmedNotToContinue = true;
						logger.logp(Level.FINEST, CLAZZ_NAME, "HandleSSLCrossCertValidationFailed", //$NON-NLS-1$
						"remember user decision(not trust) for the ssl certificate of this host.");
					}
				}
			});					
		}
		if (timeoutJob !=null && isUserWantsToProceed){
			timeoutJob.schedule(loginInfo.getTimeout());
			logger.logp(Level.FINEST, CLAZZ_NAME, "HandleSSLCrossCertValidationFailed",
					"timeout job is scheduled again"); //$NON-NLS-1$
		}		
		logger.exiting(CLAZZ_NAME, "HandleSSLCrossCertValidationFailed", "isUserWantsToProceed: "+isUserWantsToProceed); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/*
	 * Parses each completed document: detects error pages, picks up the SAML token,
	 * or fills in and submits the IdP login form.
	 */
	public void changed(DocumentCompleteEvent event) { 		
		logger.entering(CLAZZ_NAME, "DocumentCompleteListener:changed"); //$NON-NLS-1$
		try{
			// Events that are not final are ignored.
			if (!event.isFinalComplete()){
				logger.exiting(CLAZZ_NAME, "DocumentCompleteListener:changed", "is not final DocumentCompleteEvent"); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			if (logger.isLoggable(Level.FINEST))
				logger.logp(Level.FINEST, CLAZZ_NAME, "DocumentCompleteListener:changed", "AuthState when entering document complete:"+getAuthState()+browser.getText()); //$NON-NLS-1$ //$NON-NLS-2$
			if (loginInfo.isShowBrowser() == SAMLBrowserDisplaying.YES && !loginInfo.isSilentMode()){
				((Shell) browser.getParent()).open();//display web page, even if it is early include login page or co-branding page.
				if (logger.isLoggable(Level.FINEST))
					logger.logp(Level.FINEST, CLAZZ_NAME, "DocumentCompleteListener:changed", "Not is Silent mode, display SAMLBrowser here");
			}
			htmlDocument = event.getDocument();
			if (htmlDocument == null) {
				logger.exiting(CLAZZ_NAME, "DocumentCompleteListener:changed", "HTMLDocument is null"); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}else{
				// Any completed page with a document cancels the timeout. It is scheduled again
				// only on form submit and after certificate handling.
				timeoutJob.cancel();
			}

			String title = htmlDocument.getTitle().toLowerCase();
			// Codes are matched as substrings of the lower-cased title, before the token is read.
			// A page titled "Error 500" fails the login even if it carries a SAMLResponse.
			for (int i = 0; i < pageErrorCodes.length; i++) {
				if (title.indexOf(pageErrorCodes[i]) != -1) {
					// A cancel already set is kept. Only the state is left alone; the method still
					// returns.
					if (getAuthState() != SAMLAuthState.STATE_LoginCancelled)//if cancel is clicked, set loginFailed here will confuse WebAuthDialog.
					{
						setAuthState(SAMLAuthState.STATE_LoginFailed);
						logger.exiting(CLAZZ_NAME, "DocumentCompleteListener:changed", //$NON-NLS-1$
								"HTMLDocument's title contain " + pageErrorCodes[i] + ", Login Failed"); //$NON-NLS-1$ //$NON-NLS-2$
					}
					return;
				}
			}
			
			if (title.indexOf(ERROR_CODE) != -1 || title.indexOf(ERROR_CODE_NOT_AUTHORIZED) != -1) {
                                //support fall back to Form if have

                                if(loginInfo.getSAMLIdPAuthType() == SAMLIdPAuthType.KERBEROS){
					// The negotiate preference is changed only on the first Kerberos failure.
					// Later retries reload with the same settings.
					if(retryCount == 0){ // remove Idp Auth Url from kerberos trusted list only for the first retry
						handleTrustSiteForKerberos(false);
					}
					retryCount++;
					logger.logp(Level.FINEST, CLAZZ_NAME, "DocumentCompleteListener:changed", //$NON-NLS-1$
									"Kerberos failed, will remove Idp Auth Url from kerberos Trusted Site"+
									"and reload IdP Auth Url again to give fall back mechanim another shot:"+retryCount); //$NON-NLS-1$
					// retryCount is never reset. Error pages 1 to 3 reload the auth URL, and the
					// 4th sets LoginFailed.
					if(retryCount <= MAX_RETRY_COUNT){
						setAuthState(SAMLAuthState.STATE_Initialize);
						browser.setUrl(loginInfo.getAuthServer());
						logger.exiting(CLAZZ_NAME,
								"DocumentCompleteListener:changed"); //$NON-NLS-1$
						return;
					}
				}
				setAuthState(SAMLAuthState.STATE_LoginFailed);
				logger.exiting(CLAZZ_NAME,
						"DocumentCompleteListener:changed", "HTMLDocument contain error, Login Failed"); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}			
			
			NodeList inputElementList = htmlDocument.getElementsByTagName(INPUT);
			// if we can't find any HTML INPUT Element on the web page, we don't need do parse now.
			if (inputElementList == null || inputElementList.getLength() == 0) {
				// After a submit, a page with no inputs means neither a token nor a new form came
				// back. The flow restarts from the auth URL.
				if (getAuthState().equals(SAMLAuthState.STATE_FormAuthSubmitted))//form already submitted, reload the auth url
				{
					setAuthState(SAMLAuthState.STATE_Initialize);
					browser.setUrl(loginInfo.getAuthServer());
					logger.exiting(CLAZZ_NAME, "DocumentCompleteListener:changed",
						"We have already submitted the form, but can't get a saml token nor a new login form, will reload the auth url");	
				}
				else{
					logger.exiting(CLAZZ_NAME, "DocumentCompleteListener:changed",
					"No HTML INPUT Element found in current DocumentComplementEvent, wait for another shot"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				return;
			}
			samlToken = getSAMLTokenFromLoginForm(inputElementList);
			if (samlToken == null || samlToken.equals("")) { //$NON-NLS-1$
				// The form is handled for NOTES, and for SERVICE unless it uses Kerberos. SERVICE
				// with Kerberos and no token just waits for the next page.
				if (loginInfo.getSAMLAuthRequestor() == SAMLAuthRequestor.NOTES
						|| (loginInfo.getSAMLAuthRequestor() == SAMLAuthRequestor.SERVICE
								&& loginInfo.getSAMLIdPAuthType() != SAMLIdPAuthType.KERBEROS)) {
					handleLoginFormFromIdP(inputElementList);
				}
			} else {
                                //the real target is the action; if the action host is the idp server, the token is not what we expected.
                                String action = getActionUrlFromLoginForm();
                                // A token whose form posts back to the auth server's own host is
                                // ignored. With no form action the token is accepted.
                                if(action != null)
                                {
                                    String authServer = loginInfo.getAuthServer();
                                    if(logger.isLoggable(Level.FINE))
                                    {
                                        logger.logp(Level.FINE, CLAZZ_NAME, "DocumentCompleteListener:changed",  //$NON-NLS-1$
                                                    "authServer: "+ authServer);
                                        logger.logp(Level.FINE, CLAZZ_NAME, "DocumentCompleteListener:changed",  //$NON-NLS-1$
                                                    "action: " + action);					
                                    }
                                    // A malformed authServer or action throws here and is caught
                                    // below as LoginFailed.
                                    URL url = new URL(authServer);
                                    URL urlAction = new URL(action);
                                    if(urlAction.getHost().equals(url.getHost()))
                                    {
                                        logger.exiting(CLAZZ_NAME,"DocumentCompleteListener:changed", //$NON-NLS-1$
                                                                    "Skipping unsolicited SAML token, wait for another shot"); //$NON-NLS-1$
                                        return;
                                    }
                                }
				// The token and action URL are stored around the LoginSuccess change so that
				// cleanup and the stop follow it.
				loginInfo.setSamlToken(samlToken);
				
				if(logger.isLoggable(Level.FINE))
					logger.logp(Level.FINE, CLAZZ_NAME, "DocumentCompleteListener:changed",  //$NON-NLS-1$
							"Update SAML token:" + samlToken); //$NON-NLS-1$

				setAuthState(SAMLAuthState.STATE_LoginSuccess);
				if(action != null){
					loginInfo.setActionUrl(action);
					if (logger.isLoggable(Level.FINE))
							logger.logp(Level.FINE, CLAZZ_NAME, "DocumentCompleteListener:changed",  //$NON-NLS-1$
									"get action URL" +loginInfo.getActionUrl());	
				}

				browser.stop();//stop the browser, do not close it here
				loginInfo.cleanUpSAMLAuthenticator();
				logger.exiting(CLAZZ_NAME, "DocumentCompleteListener:changed", "Got SAML Token, stop SAMLBrowser and clean it up."); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}

		}catch(Exception e){
			// Any exception ends as LoginFailed, even over an earlier cancel.
			setAuthState(SAMLAuthState.STATE_LoginFailed);
			logger.logp(Level.SEVERE, CLAZZ_NAME,"DocumentCompleteListener:changed" //$NON-NLS-1$
					, Messages.SAMLBrowser_saml_authentication_error, e);	
		}finally{
			if(logger.isLoggable(Level.FINEST))
				logger.logp(Level.FINEST, CLAZZ_NAME, "DocumentCompleteListener:changed", "AuthState when exiting document complete"+getAuthState()); //$NON-NLS-1$ //$NON-NLS-2$	
		}
		logger.exiting(CLAZZ_NAME, "DocumentCompleteListener:changed"); //$NON-NLS-1$
	}
	
	/**
	 * The username field is looked up by custom id or name, then as type text, then as email.
	 * NOTES shows the form for the user to submit. Other requestors submit automatically when both
	 * fields are filled, else prompt.
	 */
	private void handleLoginFormFromIdP(NodeList inputElementList){
		logger.entering(CLAZZ_NAME, "handleLoginFormFromIdP"); //$NON-NLS-1$
		textInput = searchElement(inputElementList,loginInfo.getCustomUserNameID(), TEXT);
		if(textInput == null){
			textInput = searchElement(inputElementList,loginInfo.getCustomUserNameID(), EMAIL);
		}
		if(textInput != null && loginInfo.getUsername()!=null){
			textInput.setValue(loginInfo.getUsername());
		}
		passwordInput = searchElement(inputElementList,loginInfo.getCustomPassowrdID(),PASSWORD);
		if(passwordInput != null && loginInfo.getPassword() != null){
			passwordInput.setValue(new String(loginInfo.getPassword()));
		}

		submitBtnInput = searchElement(inputElementList,loginInfo.getCustomSubmitBtnID(),SUBMIT);
		if (submitBtnInput != null){
			((EventTarget) submitBtnInput).addEventListener(
					CLICK, listener, false);
		}
		if (loginInfo.getSAMLAuthRequestor() == SAMLAuthRequestor.NOTES) {					
			((Shell) browser.getParent()).open();
			logger.exiting(CLAZZ_NAME, "handleLoginFormFromIdP", "Display SAMLBrowser when login form had been found"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		} else {
			if(textInput != null && passwordInput != null 
					&& submitBtnInput != null){
				// No automatic submit is made once a form was already submitted. If the IdP
				// returns the form again, the user is prompted instead of resubmitting the same
				// credentials.
				if(!getAuthState().equals(SAMLAuthState.STATE_FormAuthSubmitted)
						&& (passwordInput.getValue() != null && !passwordInput.getValue().equals(""))  //$NON-NLS-1$
						&& (textInput.getValue() != null && !textInput
								.getValue().equals(""))) //$NON-NLS-1$
				{
					submitBtnInput.click();					
					logger.exiting(CLAZZ_NAME, "handleLoginFormFromIdP", "Get username and password from account storage, click Submit button"); //$NON-NLS-1$ //$NON-NLS-2$
					return;
				}else{				
					setAuthState(SAMLAuthState.STATE_FormAuthWaitingForUserInput);
					if(!loginDialogListener.handleCallbacks()){
						logger.exiting(CLAZZ_NAME, "handleLoginFormFromIdP", "Failed to get user set Username/Password from prompted dialog"); //$NON-NLS-1$ //$NON-NLS-2$
						return;
					}else{
						// The click listener may have marked a submit while the prompt was open.
						// In that case no second submit is made.
						if(getAuthState().equals(SAMLAuthState.STATE_FormAuthSubmitted)){
							return;
						}else{					
							if(loginInfo.getUsername()!=null) {
								textInput.setValue(loginInfo.getUsername());
							}
							if(loginInfo.getPassword()!=null){
								passwordInput.setValue(new String(loginInfo.getPassword()));
							}
							submitBtnInput.click();
							logger.exiting(CLAZZ_NAME, "handleLoginFormFromIdP", "Get user input Username/Password from prompted dialog, and set into backend SAMLBrowser"); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}										
				}
			}						
		}
	}

	private HTMLInputElement getElementByType(NodeList inputNodeList, String type){
		for (int i = 0; i < inputNodeList.getLength(); i++) {
			HTMLInputElement temp = (HTMLInputElement) inputNodeList.item(i);
            if(type.equalsIgnoreCase(temp.getType())){
            	return temp;
            }
        }
		return null;
	}
	
	/**
	 * Order: id, then name, then the first input of typeID. All matches ignore case. A null or
	 * empty customID goes straight to the type search.
	 */
	private HTMLInputElement searchElement(NodeList inputNodeList, String customID, String typeID){
		HTMLInputElement temp = null;
		if(customID != null && !customID.isEmpty()){
			//search by id
			temp = getElementById(inputNodeList,customID);
			if(temp != null){
				return temp;
			}else{
				//search by name
				temp = getElementByName(inputNodeList,customID);
				if(temp != null)
					return temp;
			}
		}
		
		//if custom id is null or empty or not match by customID, search by type id
		temp = getElementByType(inputNodeList, typeID);
		if (temp != null)
			return temp;
		//if we even can't find input field from type id, return null;
		return null;
	}

	private HTMLInputElement getElementById(NodeList inputNodeList, String customUserNameID){
		for (int i = 0; i < inputNodeList.getLength(); i++) {
			HTMLInputElement temp = (HTMLInputElement) inputNodeList.item(i);
            if(customUserNameID.equalsIgnoreCase(temp.getId())){
            	return temp;
            }
        }
		return null;
	}
	
	private HTMLInputElement getElementByName(NodeList inputNodeList, String customName){
		for (int i = 0; i < inputNodeList.getLength(); i++) {
			HTMLInputElement temp = (HTMLInputElement) inputNodeList.item(i);
            if(customName.equalsIgnoreCase(temp.getName())){
            	return temp;
            }
        }
		return null;		
	}

	/**
	 * Returns the value of the first input named SAMLResponse, ignoring case, or null if there is
	 * none.
	 */
	private String getSAMLTokenFromLoginForm(NodeList inputNodeList) {
		String savedToken = null;
		for (int i = 0; i < inputNodeList.getLength(); i++) {
			HTMLInputElement temp = (HTMLInputElement) inputNodeList.item(i);
			String name = temp.getAttribute(NAME);	
			if (name.equalsIgnoreCase(SAMLRESPONSE)) {
				savedToken = temp.getAttribute(VALUE);
				return savedToken;
			}		
		}
		return savedToken;
	}

	//get action of form from Login Page
	private String getActionUrlFromLoginForm()
	{
		// Action of the first form whose action is not null; null if the page has no forms.
		String action = null;
		NodeList formElementList = htmlDocument.getElementsByTagName(FORM);
		for (int i = 0; i < formElementList.getLength(); i++) {
			HTMLFormElement temp = (HTMLFormElement) formElementList.item(i);
			action = temp.getAction();
			if(action != null)
				return action;
		}
		return action;
	}

	/**
	 * Runs when the submit button is clicked. Copies the field values, marks FormAuthSubmitted and
	 * restarts the timeout for the IdP's reply.
	 */
	EventListener listener = new EventListener() {
		public void handleEvent(Event event) {
			//avoid put any ui stuff such as prompt there before authentication have finished.
			loginInfo.setUsername(textInput.getValue());
			loginInfo.setPassword(passwordInput.getValue().toCharArray());
			if(logger.isLoggable(Level.FINE))
				logger.logp(Level.FINE, CLAZZ_NAME,
					"EventListener:handleEvent","UserName: " + loginInfo.getUsername()); //$NON-NLS-1$ //$NON-NLS-2$
			setAuthState(SAMLAuthState.STATE_FormAuthSubmitted);
			timeoutJob.schedule(loginInfo.getTimeout());
		}
	};
	
	/**
	 * Returns null for a malformed address and logs it at FINEST only.
	 */
	private URL constructURL(String url){
		URL formedURL = null;
		try {
			formedURL = new URL(url);
		} catch (MalformedURLException e) {
			logger.logp(Level.FINEST, CLAZZ_NAME, "constructURL", NLS.bind("Invalid url configured. {0} is not valid.", url), e); //$NON-NLS-1$ //$NON-NLS-2$					
		}
		return formedURL;
	}
	
	/*
	 * get Trusted sites list preference object from embedded browser
	 * network.negotiate-auth.trusted-uris: "String"
	 */
	private MozillaPreference getMozillaTrustedSitePreference() {
		logger.entering(CLAZZ_NAME, "getMozillaTrustedSitePreference"); //$NON-NLS-1$
		MozillaPreference trustedIpPref = null;
		MozillaPrefService prefService = browser.getMozillaPrefService();
		if (prefService != null) {
			trustedIpPref = prefService.getUserPref(TrustedSitePrefID);
			if (trustedIpPref == null) {
				//the preference may be missing, so create a new one and return it.
				trustedIpPref = prefService.createUserPref(TrustedSitePrefID, MozillaPrefType.PREF_STRING);
				if (trustedIpPref == null){
					if (logger.isLoggable(Level.FINEST)) {
						logger.logp(Level.FINEST, CLAZZ_NAME,"getMozillaTrustedSitePreference", //$NON-NLS-1$
										"Could not find the network.negotiate-auth.trusted-uris in Mozilla Preferences"); //$NON-NLS-1$
					}
				}
			}
		}	
		logger.exiting(CLAZZ_NAME, "getMozillaTrustedSitePreference"); //$NON-NLS-1$
		return trustedIpPref;
	}

	/*
	 * Build the trusted site list by adding or removing the hosts of the trust sites.
	 * Before the building, we need to make sure there is no duplicate.
	 */
	private String buildTrustedSiteListString(String sites, boolean add) {
		logger.entering(CLAZZ_NAME, "buildTrustedSiteListString", sites); //$NON-NLS-1$
		String result = ""; //$NON-NLS-1$
		Set<String> ssoTrustedHostList = new HashSet<String>();

		// Entries are not trimmed, so "a.com, b.com" keeps " b.com" with its space.
		String[] trustedhosts = sites.split(","); //$NON-NLS-1$
		for (String host : trustedhosts) {
			if (host != null && host.length() > 0)
				ssoTrustedHostList.add(host);
		}

		if (add) {// add the IdP Auth URL to Trusted Site List
			for (String item : loginInfo.getTrustSites()) {
				if (logger.isLoggable(Level.FINEST))
					logger.logp(Level.FINEST, CLAZZ_NAME,
							"buildTrustedSiteListString", "trust site to add:" + item); //$NON-NLS-1$ //$NON-NLS-2$

				URL url = constructURL(item);
				if (url != null) {
					String host = url.getHost();
					ssoTrustedHostList.add(host);//put url host name instead of url protocol + host name
					listTrustedHosts.add(host);
				}
			}
		} else // remove the IdP Auth URL from Trusted Site list
		{
			for (String item : listTrustedHosts) {
				if (logger.isLoggable(Level.FINEST))
					logger.logp(Level.FINEST, CLAZZ_NAME,
							"buildTrustedSiteListString", "trust site to remove:" + item); //$NON-NLS-1$ //$NON-NLS-2$
				ssoTrustedHostList.remove(item);
			}
			listTrustedHosts.clear();
		}

		for (String value : ssoTrustedHostList) {
			result += value + ","; //$NON-NLS-1$
		}
		// Drops the trailing comma; an empty set yields "".
		if (ssoTrustedHostList.size() > 0)
			result = result.substring(0, result.length() - 1);// remove the last ,
		logger.exiting(CLAZZ_NAME, "buildTrustedSiteListString", result); //$NON-NLS-1$
		return result;
	}

	/*
	 * add or remove trusted site for Kerberos Authentication
	 */
	private boolean handleTrustSiteForKerberos(boolean add) {
		// Returns false when the preference service or preference is missing. Otherwise returns
		// the result of the set or delete.
		logger.entering(CLAZZ_NAME, "HandleTrustSiteForKerberos", add?"add":"remove");
		boolean result = false;
		MozillaPrefService mozPrefService = browser.getMozillaPrefService();

		if (mozPrefService == null) {
			logger.logp(Level.SEVERE, CLAZZ_NAME, "HandleTrustSiteForKerberos",//$NON-NLS-1$
							"Failed to get MozillaPrefService from browser:"); //$NON-NLS-1$
			return false;
		}
		
		if (add) {// add the IdP Auth URL to Trusted Site List
			MozillaPreference p = this.getMozillaTrustedSitePreference();
			if (p == null) {
				logger.logp(Level.SEVERE, CLAZZ_NAME, "HandleTrustSiteForKerberos",//$NON-NLS-1$
						"Failed to get MozillaTrustedSitePreference from browser:"); //$NON-NLS-1$
				return false;
			}

			String defaultTrustedSiteList = p.getPrefStrValue();
			if (logger.isLoggable(Level.FINEST))
				logger.logp(Level.FINEST, CLAZZ_NAME,"HandleTrustSiteForKerberos",//$NON-NLS-1$
						"trustedURL got from browser:" + defaultTrustedSiteList); //$NON-NLS-1$
			
			String newList = buildTrustedSiteListString(defaultTrustedSiteList, add);
			p.setPrefStrValue(newList);
			result = mozPrefService.setUserPref(p);
			if (logger.isLoggable(Level.FINEST))
				logger.logp(Level.FINEST, CLAZZ_NAME,"HandleTrustSiteForKerberos",//$NON-NLS-1$
						(add?"add":"remove") + " host: " + loginInfo.getTrustSites().toString() + " in kerberos trusted sites list, result: "+ //$NON-NLS-1$ //$NON-NLS-2$
							result + ", current trusted sites list is: "+newList);
		} else
		// remove the IdP Auth URL from Trusted Site List
		{
			// Removing takes out only the hosts this instance added.
			MozillaPreference p = mozPrefService.getUserPref(TrustedSitePrefID);
			if (p != null) {
				p.setPrefStrValue(buildTrustedSiteListString(p.getPrefStrValue(), false));
				result = mozPrefService.setUserPref(p);
			}
		}
		logger.exiting(CLAZZ_NAME, "HandleTrustSiteForKerberos", result); //$NON-NLS-1$
		return result;
	}

	private Object syncObj = new Object();
	private Object authenticationSyncObj = new Object();
	private LoginDialogListener loginDialogListener = new LoginDialogListener();
	private volatile SAMLAuthState currentAuthState;

	public SAMLAuthState getAuthState() {
		synchronized (authenticationSyncObj) {
			return currentAuthState;
		}
	}

	/**
	 * Listeners are called on the caller's thread while syncObj is held, including from the
	 * timeout job's worker thread.
	 */
	public void setAuthState(SAMLAuthState state) {
		if (logger.isLoggable(Level.FINE))
			logger.logp(Level.FINE, CLAZZ_NAME, "setAuthState", "SAML Auth state changed to :" + state); //$NON-NLS-1$ //$NON-NLS-2$

		synchronized(syncObj){			
			currentAuthState = state;
			Vector<SAMLAuthListener> listeners = loginInfo.authStateListeners;
			if (listeners != null) {
				for (int i = 0; i < listeners.size(); i++) {
					SAMLAuthListener listener = listeners.get(i);
					listener.changed(currentAuthState);
				}
			}
		}
	}
	
	private class LoginDialogListener implements
			AuthenticationListener {
		private CallbackHandler callbackHandler = null;
		private boolean isfirstTry = true;

		private LoginDialogListener() {
			callbackHandler = getUiCallbackHandler("HTTP"); //$NON-NLS-1$
		}

		public void authenticate(AuthenticationEvent event) {
			boolean doit = getCredential();
			// Ask the provided Callback Handler for user and password.
			// If credentials are not available and the dialog was cancelled,
			// treat it as a login cancellation
			if (!doit) {
				setAuthState(SAMLAuthState.STATE_LoginCancelled);
				event.setDoit(false);
				return;

			} else {
				event.setDoit(doit);
				event.setUser(loginInfo.getUsername());
				event
						.setPassword(new String(loginInfo
								.getPassword()));
			}
		}

		/**
		 * The first try of a non-NOTES login uses stored credentials when both are present. Every
		 * later challenge, and every NOTES challenge, prompts.
		 */
		private boolean getCredential() {
			// If previously fed with a bad username-password, need to re-prompt
			// the user.
			// For Notes Federated Login, we will always display Notes Login Dialog
			if(isfirstTry && loginInfo.getSAMLAuthRequestor()!=SAMLAuthRequestor.NOTES)
			{
				isfirstTry = false;
				// Check if credentials are already supplied initially
				if (loginInfo.getUsername() != null
						&& loginInfo.getPassword() != null) {
					return true;
				}
			}				
			return handleCallbacks();
		}

		// Handle all callbacks and return true if user completed the dialog.
		// False if cancelled.
		public boolean handleCallbacks() {
			logger.entering(CLAZZ_NAME, "handleCallbacks"); //$NON-NLS-1$
			// isCertTrusted stays true only when no certificate error was reported by the browser.
			if(isCertTrusted){
				//no certificate error was reported, so the server certificate is trusted by the browser.
				loginInfo.setSSLCertsTrusted(true);
				logger.logp(Level.FINEST, CLAZZ_NAME, "handleCallbacks", "The certificate of server is trusted internally by browser."); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			// Without a trusted chain the login stops as SSLCertValidateFailed and no dialog
			// appears.
			if(!loginInfo.isSSLCertsTrusted() && !loginInfo.isServerSSLCertificateAlreadyTrusted(authServerURL.getHost())){
				setAuthState(SAMLAuthState.STATE_SSLCertValidateFailed);
				logger.exiting(CLAZZ_NAME, "handleCallbacks", "SSL cert chain is not trusted, so stop from displaying login dialog."); //$NON-NLS-1$ //$NON-NLS-2$
				return false; //stop from displaying login dialog
			}
			
			// Prepare callbacks
			List<Callback> callbacks = new ArrayList<Callback>();
			// The positions matter: index 0, 1 and 2 are read back after the prompt.
			callbacks.add(new NameCallback(
					CallbackMessages.Username));
			callbacks.add(new PasswordCallback(
					CallbackMessages.Password, true));
			// Information message with yes/no options and YES as default. A selected index of 0
			// (YES) persists the credentials.
			callbacks.add(new ConfirmationCallback(
					CallbackMessages.Save_Message, ConfirmationCallback.INFORMATION, ConfirmationCallback.YES_NO_OPTION, ConfirmationCallback.YES));

			try {
				URL url = new URL(loginInfo.getAuthServer());
				callbacks.add(new TextOutputCallback(TextOutputCallback.INFORMATION, url.getHost()));
				if (callbackHandler != null) {
					// Add the help text callback
					callbacks
							.add(new OutputCallback(
									loginInfo.getLoginHelpText()));
					// Handle the callback. This will prompt the user for
					// username/password
					try {
						Callback[] cbArray = new Callback[callbacks.size()];
						// IOException means the dialog was cancelled. UnsupportedCallbackException
						// is ignored and the callbacks are read as they stand.
						callbackHandler.handle(callbacks.toArray(cbArray));
					} catch (IOException e){ // This exception will
						// occur when the login dialog
						// is cancelled
						setAuthState(SAMLAuthState.STATE_LoginCancelled);
						return false;
					}catch (UnsupportedCallbackException e){}
				} else {
					logger.exiting(CLAZZ_NAME, "handleCallbacks", "CallbackHandler is null"); //$NON-NLS-1$ //$NON-NLS-2$
					return false;
				}
			} catch (MalformedURLException e) {
				logger.exiting(CLAZZ_NAME, "handleCallbacks", e.getLocalizedMessage()); //$NON-NLS-1$
				return false;
			}

			// Retrieve prompt response
			String user = ((NameCallback) callbacks.get(0)).getName();
			// An empty username returns false without changing the state.
			if (user == null || user.length() == 0) {
				logger.exiting(CLAZZ_NAME, "handleCallbacks", "Failed to get Username"); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
			loginInfo.setUsername(user);
			loginInfo
					.setPassword(((PasswordCallback) callbacks.get(1)).getPassword());
			if (((ConfirmationCallback) callbacks.get(2)).getSelectedIndex() == ConfirmationCallback.YES) {
				loginInfo.setPersistCredentials(true);
			}
			logger.exiting(CLAZZ_NAME, "handleCallbacks", "Successfully get Username/password from user input"); //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}

		// identify which Callback Handler to use
		private CallbackHandler getUiCallbackHandler(String configurationName) {
			// The callback handler used is obtained via the
			// CallbackHandlerService.
			return SecurePlatform.getCallbackHandlerService()
					.createByConfigurationName(configurationName);
		}
	};

	/**
	 * When it runs, it sets STATE_Timeout whatever the current state is.
	 */
	class SAMLAuthTimeoutJob extends Job {

		public SAMLAuthTimeoutJob(String name) {
			super(name);
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			
			setAuthState(SAMLAuthState.STATE_Timeout);
			return Status.OK_STATUS;
		}

	}
	
	/**
	 * Parses each DER entry, skipping null, empty or unparsable ones. Returns false if none parse
	 * or the validation service is missing.
	 */
	class SSLValidatingClass {		
		private List<byte[]> certArray = null;
		private boolean isTrusted = false;
		private final String INNER_CLAZZ_NAME = SSLValidatingClass.class.getName();
		
		public SSLValidatingClass(List<byte[]> certArray)
		{
			this.certArray = certArray;
		}

		/*
		 * validate the certificate chain by calling the X509 certificate trust validation service.
		 */
		@SuppressWarnings("static-access")
		public boolean checkSSLCertTrust()
		{
			String configurationName = null;
			logger.entering(INNER_CLAZZ_NAME, "checkSSLCertTrust"); //$NON-NLS-1$
			List<X509Certificate> nativeCerts = new ArrayList<X509Certificate>();
			for(byte[] cert : certArray)
			{
				if(cert != null && cert.length>0)
				{
					X509Certificate item = buildX509Certificate(cert);
					if(item != null)
						nativeCerts.add(item);
				}
			}

			if (nativeCerts.size() > 0) {
				
				/*
				 * Two use cases are supported here. 
				 * 1. Notes Federated Login
				 * 2. Service provider Single Sign on. 
				 * Each use case passes its own auth type to the validation service.
				 */				
				if (loginInfo.getSAMLAuthRequestor().equals(SAMLAuthRequestor.SERVICE)){
					configurationName = SERVICE_SSL_CHECK;
					logger.logp(Level.FINEST, INNER_CLAZZ_NAME, "checkSSLCertTrust", "validate SSL certificates for service SSO");//$NON-NLS-1$
				}else{
					configurationName = NFL_SSL_CHECK;
					logger.logp(Level.FINEST, INNER_CLAZZ_NAME, "checkSSLCertTrust", "validate SSL certificates for Notes Federated Login");//$NON-NLS-1$
				}
				
				Activator activator = Activator.getDefault();
				
				X509TrustManager x509CertTrustValidateService = activator.getX509CertTrustValidateService();
				if(x509CertTrustValidateService != null)
				{
					try{					
						// configurationName is passed as the authType argument. A
						// CertificateException means the chain is rejected.
						x509CertTrustValidateService.checkServerTrusted(nativeCerts.toArray(new X509Certificate[0]),configurationName);									
						isTrusted = true;
					}catch(CertificateException e){
						logger.logp(Level.FINEST, INNER_CLAZZ_NAME, "checkSSLCertTrust","Validating SSL X509Certificate failed", e.getLocalizedMessage());//$NON-NLS-1$
						isTrusted = false;
					}
				}else{
					logger.logp(Level.FINEST, INNER_CLAZZ_NAME, "checkSSLCertTrust","SSL certificate validating service is not available in SAMLBrowser");//$NON-NLS-1$ //$NON-NLS-2$
				}

			}
			logger.exiting(INNER_CLAZZ_NAME, "checkSSLCertTrust", isTrusted); //$NON-NLS-1$
			return isTrusted;
		}
		
		private X509Certificate buildX509Certificate(final byte[] der){			
			logger.entering(INNER_CLAZZ_NAME, "buildX509Certificate");//$NON-NLS-1$
	        CertificateFactory certificateFactory = null;
	        X509Certificate certificate=null;
			try {
				// Any Throwable is logged and yields null, so one bad entry is skipped instead of
				// failing the chain.
				certificateFactory = CertificateFactory.getInstance("X.509");//$NON-NLS-1$
		        ByteArrayInputStream bis = new ByteArrayInputStream( der );
		        certificate =(X509Certificate)certificateFactory.generateCertificate(bis);
			} catch (Throwable e) {
				logger.logp(Level.FINEST, INNER_CLAZZ_NAME, "buildX509Certificate", "Exception", e);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}						
			logger.exiting(INNER_CLAZZ_NAME, "buildX509Certificate", String.valueOf(certificate)); //$NON-NLS-1$
			return certificate;
		}
	}
	
	/**
	 * Result of the latest chain validation. It is reset before each validation, so every
	 * certificate error is validated on its own chain.
	 */
	private boolean isSSLCertTrusted = false;
	private void doSSLValidationForServerCert(final List<byte[]> certArray)
	{
		logger.entering(CLAZZ_NAME, "doSSLValidationForServerCert", isSSLCertTrusted);//$NON-NLS-1$		
		isSSLCertTrusted = false;
		//pause the timeout job while the SSL validation runs.
		if (timeoutJob !=null){
			timeoutJob.cancel();
			logger.logp(Level.FINEST, CLAZZ_NAME, "doSSLValidationForServerCert", "timeout job cancelled and will do SSL validation in Notes"); //$NON-NLS-1$
		}
		try {
			// ModalContext.run with fork=true runs the validation in another thread while the
			// display keeps handling events, and returns only when the runnable is done. Any
			// exception is logged and leaves isSSLCertTrusted unchanged.
			ModalContext.run(
			    new IRunnableWithProgress() {
			      public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			    	  SSLValidatingClass sv = new SSLValidatingClass(certArray);
			    	  boolean isTrusted = sv.checkSSLCertTrust();
			    	  if(isTrusted){
			    		  isSSLCertTrusted = true;
			    	  }
			      }
			    }, true, modalContextProgress, Display.getDefault());
		} catch (Throwable e) {
			logger.logp(Level.FINEST, CLAZZ_NAME, "doSSLValidationForServerCert", "exception from ModalContext.run() in SAMLBrowser", e); //$NON-NLS-1$
		}	
		if (timeoutJob !=null){
			timeoutJob.schedule(loginInfo.getTimeout());
			logger.logp(Level.FINEST, CLAZZ_NAME, "doSSLValidationForServerCert",
					"timeout job is scheduled again after ssl validation in Notes is done"); //$NON-NLS-1$
		}				
		logger.exiting(CLAZZ_NAME, "doSSLValidationForServerCert", isSSLCertTrusted); //$NON-NLS-1$
	}

	/*
	 * Location changes are not handled here.
	 */
	public void changed(LocationEvent event) {
		//SAMLBrowser handle authentication, do nothing here.
	}

	/*
	 * Consumes all LocationEvents when the location starts changing.
	 * It enforces SSL and trusted sites if configured.
	 */	
	public void changing(LocationEvent event) {
		logger.logp(Level.FINEST, CLAZZ_NAME, "locationListener.changing",
				event.getLocation());
		// Navigation is checked only in Initialize, ContactingServer and FormAuthSubmitted.
		// Locations that don't parse as a URL are not checked.
		if(getAuthState().equals(SAMLAuthState.STATE_Initialize) || getAuthState().equals(SAMLAuthState.STATE_ContactingServer) || 
				getAuthState().equals(SAMLAuthState.STATE_FormAuthSubmitted)){
			URL url = constructURL(event.getLocation());
			if(url != null){
				//enforce ssl
				logger.logp(Level.FINEST, CLAZZ_NAME, "locationListener.changing",
						"isSSLEnforced=" + loginInfo.isSSLEnforced()); //$NON-NLS-1$
				logger.logp(Level.FINEST, CLAZZ_NAME, "locationListener.changing",
						"isTrustedSitesEnforced=" + loginInfo.isTrustedSitesEnforced()); //$NON-NLS-1$
				// Both the SSL and trusted-site checks run, so one navigation can show two errors.
				if(loginInfo.isSSLEnforced() && !isSSLURL(url)){
					logger.logp(Level.SEVERE, CLAZZ_NAME,
							"locationListener.changing", NLS.bind(Messages.IDP_ENFORCE_SSL_FAILED,url)); //$NON-NLS-1$
					event.setDoit(false);
					showErrorMessage(NLS.bind(Messages.IDP_ENFORCE_SSL_FAILED,url));
					setAuthState(SAMLAuthState.STATE_LoginFailed);
				}
				// Requestors other than NOTES and SERVICE skip the trusted-site check.
				if(loginInfo.getSAMLAuthRequestor() == SAMLAuthRequestor.NOTES){
					//trusted sites
					if(loginInfo.isTrustedSitesEnforced() && !checkTrustedSites(url)) {
						logger.logp(Level.SEVERE, CLAZZ_NAME, "locationListener.changing", NLS.bind(Messages.SAMLBrowser_site_not_Trusted,url)); //$NON-NLS-1$ 
						event.setDoit(false);
						showErrorMessage(NLS.bind(Messages.SAMLBrowser_site_not_Trusted,url));
						setAuthState(SAMLAuthState.STATE_LoginFailed);
					}
				}else if(loginInfo.getSAMLAuthRequestor() == SAMLAuthRequestor.SERVICE){
					if(loginInfo.isTrustedSitesEnforced() && !checkTrustedSites(url)){
						event.setDoit(false);
						logger.logp(Level.SEVERE, CLAZZ_NAME, "locationListener.changing", NLS.bind(Messages.SAMLBrowser_site_not_Trusted,url));
						showErrorMessage(NLS.bind(Messages.SAMLBrowser_site_not_Trusted,url));
						setAuthState(SAMLAuthState.STATE_LoginFailed);
					}
				}
			}
		}
	}

	private void showErrorMessage(final String msg){
		logger.logp(Level.WARNING,  CLAZZ_NAME, "showErrorMessage", msg);
		// Silent mode only logs the message.
		if(!loginInfo.isSilentMode()){
			Display.getDefault().syncExec(new Runnable(){
				public void run() {
					MessageDialog.openError(browser.getShell(), Platform.getProduct().getName(),msg);
				}				
			});
			
		}
	}

	private boolean checkTrustedSites(URL url){
		boolean isTrusted = false;
		// A LoginException counts as not trusted.
		try {
			isTrusted = Utils.checkTrustedSites(url, loginInfo.getTrustSites());
		} catch (LoginException e) {
			logger.logp(Level.INFO,CLAZZ_NAME, "checkTrustSites",Messages.SAMLBrowser_site_not_Trusted); 
		}
		return isTrusted;		
	}

	private boolean isSSLURL(URL url) {
		boolean isSSL = false;
		try {
			// A LoginException counts as not SSL.
			isSSL = Utils.checkSSL(url);
		} catch (LoginException e) {
			logger.logp(Level.INFO, CLAZZ_NAME,
					"isSSLURL", Messages.SAMLBrowser_non_ssl_url, url); //$NON-NLS-1$ 
		}
		return isSSL;	
	}

	public WebBrowser getWebBorwser(){
		return browser;
	}
}
