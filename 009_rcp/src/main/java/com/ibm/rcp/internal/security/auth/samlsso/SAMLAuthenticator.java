package com.ibm.rcp.internal.security.auth.samlsso;

import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.internal.security.auth.ui.Messages;
import com.ibm.rcp.security.auth.PBEKeyCredential;
import com.ibm.rcp.security.auth.SAMLAuthListener;
import com.ibm.rcp.security.auth.SAMLAuthState;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.spec.PBEKeySpec;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

public class SAMLAuthenticator extends UIJob {
	
	public enum SAMLAuthRequestor {
		NOTES, SERVICE
	}

	public enum SAMLBrowserDisplaying {
		UNKNOW, YES, NO
	} 

	public enum SAMLIdPAuthType {
		UNKNOW, KERBEROS, FORM
	}

	/**
	 * logger for this class
	 */
	private static final Logger logger = Logger.getLogger(SAMLAuthenticator.class.getPackage().getName());
	private static final String CLAZZ_NAME = SAMLAuthenticator.class.getName();
	/**
	 * constant for the default value for timeout
	 */
	private static final int TIMEOUTVALUE = 60000; //1 min.

	private SAMLBrowser samlBrowser;
	/**
	 * Holds the auth state until openSAMLBrowser has created the saml browser.
	 */
	private volatile SAMLAuthState authState = SAMLAuthState.STATE_Initialize;
	protected Vector<SAMLAuthListener> authStateListeners = new Vector<SAMLAuthListener>();
	/**
	 * record if the user has choose the checkbox "save credential"
	 */
	private boolean persistCredentials = false;
	
	private String actionUrl = null;
	private String username = null;
	private PBEKeyCredential cred = null;
	private String authServer = null;
	private long timeout = TIMEOUTVALUE;
	private String samlToken = null;
	private String loginChosenLocation = null;
	private String currentLocationInNotesCore = null;
	public final static String DEFAULT_TITLE_ICON = "icons/icon_notes.gif"; //$NON-NLS-1$
	public final static String BUNDLE_NAME = "com.ibm.rcp.platform.personality";
	public final static String DEFAULT_AUTHENTICATOR_NAME = "SAML";
	private String loginHelpText = null;
	private boolean isTrustedSitesEnforced = false;
	private boolean isSSLEnforced = true;
	private boolean isSSLCertChainTrusted = false;
	private List<String> trustSites = new ArrayList<>();
	private boolean kerberosEnabled = false;
	private boolean silentMode = false;
	private SAMLAuthRequestor authRequestor;
	private SAMLIdPAuthType idpAuthType;
	private SAMLBrowserDisplaying isShowBrowser;
	private String custom_Username_ID = null;
	private String custom_Password_ID = null;
	private String custom_SubmitBtn_ID = null;

	public boolean isSSLCertsTrusted() {
		return isSSLCertChainTrusted;
	}

	/**
	 * When set to trusted, the host of the current auth server is added to
	 * the set of trusted SSL servers. <br>
	 * 
	 * Hosts are stored as returned by URL's getHost in lower case, so servers
	 * that differ only by port share one entry.
	 */
	public void setSSLCertsTrusted(boolean setTrustSSLCertChain) {
		this.isSSLCertChainTrusted = setTrustSSLCertChain;
		if (this.isSSLCertChainTrusted) {
			addCurrentServerToCertificateTrustedList();
		}
	}

	/**
	 * Hosts are lower-cased so they match the lower-cased lookup in
	 * isServerSSLCertificateAlreadyTrusted. A malformed or null authServer adds nothing and only
	 * logs.
	 */
	private void addCurrentServerToCertificateTrustedList() {
		logger.entering(CLAZZ_NAME, "addCurrentServerToCertificateTrustedList", authServer);
		URL url = null;
		try {
			url = new URL(authServer);
			// Locking on the synchronized set uses the same monitor as its own methods.
			synchronized (SSLCertificateTrustedServerList) {
				SSLCertificateTrustedServerList.add(url.getHost().toLowerCase());
			}
		} catch (MalformedURLException e) {
			logger.exiting(CLAZZ_NAME, "addCurrentServerToCertificateTrustedList", e.getLocalizedMessage());
			return;
		}	
		logger.exiting(CLAZZ_NAME, "addCurrentServerToCertificateTrustedList","Succeed in adding the host to the trusted SSL Server set.");
	}

	public SAMLAuthRequestor getSAMLAuthRequestor() {
		return authRequestor;
	}

	public SAMLIdPAuthType getSAMLIdPAuthType() {
		return idpAuthType;
	}

	public void setCustomUserNameID(String custom_Username_ID) {
		this.custom_Username_ID = custom_Username_ID;
	}

	public String getCustomUserNameID() {
		return this.custom_Username_ID;
	}

	public void setCustomPasswordID(String custom_Password_ID) {
		this.custom_Password_ID = custom_Password_ID;
	}

	public String getCustomPassowrdID() {
		return this.custom_Password_ID;
	}

	public void setCustomSubmitBtnID(String custom_SubmitBtn_ID) {
		this.custom_SubmitBtn_ID = custom_SubmitBtn_ID;
	}

	public String getCustomSubmitBtnID() {
		return this.custom_SubmitBtn_ID;
	}

	/**
	 * @return the isTrustedSitesEnforced
	 */
	public boolean isTrustedSitesEnforced() {
		return isTrustedSitesEnforced;
	}

	/**
	 * @param isTrustedSitesEnforced
	 *            the isTrustedSitesEnforced to set
	 */
	public void setTrustedSitesEnforced(boolean isTrustedSitesEnforced) {
		this.isTrustedSitesEnforced = isTrustedSitesEnforced;
	}

	/**
	 * @return the trustSites
	 */
	public List<String> getTrustSites() {
		return trustSites;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<String> addTrustSite(String trustSite) {
		this.trustSites.add(trustSite);
		return this.trustSites;
	}

	/**
	 * @param trustSites
	 *            the trustSites to set
	 */
	public void setTrustSites(List<String> trustSites) {
		// Keeps the given list itself; later changes by the caller show through.
		this.trustSites = trustSites;
	}

	/**
	 * @return the isSSLEnforced
	 */
	public boolean isSSLEnforced() {
		return isSSLEnforced;
	}

	/**
	 * @param isSSLEnforced
	 *            the isSSLEnforced to set
	 */
	public void setSSLEnforced(boolean isSSLEnforced) {
		this.isSSLEnforced = isSSLEnforced;
	}

	/**
	 * @return the kerberosEnabled
	 */
	public boolean isKerberosEnabled() {
		return kerberosEnabled;
	}

	/**
	 * @param kerberosEnabled
	 *            the kerberosEnabled to set
	 */
	public void setKerberosEnabled(boolean kerberosEnabled) {
		this.kerberosEnabled = kerberosEnabled;
	}

	/**
	 * @return the samlBrowser
	 */
	public SAMLBrowser getSamlBrowser() {
		return samlBrowser;
	}

	public boolean isSilentMode() {
		return this.silentMode;
	}

	public void setSilentMode(boolean silentMode) {
		this.silentMode = silentMode;
	}

	/**
	 * NOTES uses "SAML" as the key. SERVICE uses the IDP address as the key,
	 * so there is one authenticator per IDP.
	 */
	protected static Map<String, SAMLAuthenticator> authenticatorMap = new HashMap<String, SAMLAuthenticator>();

	/**
	 * Hosts whose SSL certificates are already trusted.
	 */
	protected static Set<String> SSLCertificateTrustedServerList = Collections
			.synchronizedSet(new HashSet<String>());

	/**
	 * Holds objects related to the login browser view.
	 */
	public class LoginBrowserComponent {
		public WebBrowser browser = null;
		private Map<String, String> mapLocationAndIDFilePath = null;

		/**
		 * Sets both the chosen location and the location known to Notes core to the initial
		 * choice. A later switch is detected against the latter.
		 */
		public LoginBrowserComponent(Map<String, String> mapLocationAndIDFilePath, String chosen) {
			this.mapLocationAndIDFilePath = mapLocationAndIDFilePath;
			loginChosenLocation = chosen;
			currentLocationInNotesCore = chosen;
		}

		/**
		 * Leaves the location map null, so getLocationNameArray returns null and no location combo
		 * is shown; getIDFileByLocationName needs the map constructor.
		 */
		public LoginBrowserComponent(WebBrowser browser) {
			this.browser = browser;
		}

		/**
		 * @param locationName
		 * @return ID File Path for passed locationName null - if locationName is not exist
		 */
		public String getIDFileByLocationName(String locationName) {
			return mapLocationAndIDFilePath.get(locationName);
		}

		public void setChosenLocation(final String chosenLocationName) {
			if (null != chosenLocationName && chosenLocationName.length() > 0) {
				loginChosenLocation = chosenLocationName;
			}
		}

		/**
		 * Returns null rather than an empty array; openSAMLBrowser uses null to skip the combo.
		 * HashMap key order gives no fixed item order.
		 */
		public String[] getLocationNameArray() {
			if (null != mapLocationAndIDFilePath && mapLocationAndIDFilePath.size() > 0)
				return mapLocationAndIDFilePath.keySet().toArray(new String[0]);
			else
				return null;
		}
	}

	private LoginBrowserComponent loginBrowserComponent = null;

	/**
	 * SWT.error throws IllegalArgumentException when the map or the chosen name is null or empty.
	 */
	public void setLoginViewLocations(Map<String, String> mapLocationAndIDFile, String chosen) {
		if (null == mapLocationAndIDFile || mapLocationAndIDFile.size() == 0
				|| null == chosen || chosen.length() == 0)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		this.loginBrowserComponent = new LoginBrowserComponent(mapLocationAndIDFile, chosen);
	}

	/**
	 * Every location maps to an empty ID path, so handleLocationChange never raises
	 * STATE_SwitchLocation for these. Duplicate names collapse into one entry, and chosen is not
	 * checked.
	 */
	public void setLoginViewLocations(String[] locationNameArray, String chosen) {
		if (null == locationNameArray || locationNameArray.length == 0)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		Map<String, String> LocationAndIDFile = new HashMap<String, String>();
		for (int i = 0; i < locationNameArray.length; i++)
			LocationAndIDFile.put(locationNameArray[i], "");
		this.loginBrowserComponent = new LoginBrowserComponent(LocationAndIDFile, chosen);
	}

	public String getLoginViewChosenLocation() {
		return this.loginChosenLocation;
	}

	public String getAuthServer() {
		return authServer;
	}

	/**
	 * Registers this authenticator in the authenticator map under the given name.
	 */
	public SAMLAuthenticator(String authServer) {
		super(authServer);
		synchronized (authenticatorMap) {
			authenticatorMap.put(authServer, this);
		}
	}

	/**
	 * Does not register itself; createNewAuthenticator puts it into the map.
	 */
	private SAMLAuthenticator(String authServer, SAMLAuthRequestor authRequestor, SAMLIdPAuthType idpAuthType) {
		super(authServer);
		this.authRequestor = authRequestor;
		this.idpAuthType = idpAuthType;
		determineShowBrowser(this);
	}

	public static SAMLAuthenticator getAuthenticater(String authServer, SAMLAuthRequestor authRequestor,
			SAMLIdPAuthType idpAuthType) {
		logger.entering(CLAZZ_NAME, "getAuthenticater"); //$NON-NLS-1$
		logger.logp(Level.FINEST, CLAZZ_NAME, "getAuthenticater", authServer); //$NON-NLS-1$

		/**
		 * 1) For SERVICE, there is one Authenticator for each authServer
		 * (IDP); it is created on first request. <br>
		 * <br>
		 * 2) For NOTES, a single Authenticator is kept under the key "SAML"
		 * and is updated with the current authServer on each request.
		 */
		if (authRequestor.equals(SAMLAuthRequestor.NOTES)) {
			// Returns null if nothing has been registered under "SAML"; the NOTES authenticator is
			// only created through the public constructor with that key.
			logger.logp(Level.FINEST, CLAZZ_NAME, "getAuthenticater", "try to get a NFL authenticator");
			synchronized (authenticatorMap) {
				SAMLAuthenticator authenticator = authenticatorMap.get(SAMLAuthenticator.DEFAULT_AUTHENTICATOR_NAME);
				if (null != authenticator) {
					logger.logp(Level.FINEST, CLAZZ_NAME, "getAuthenticater", "update the NFL authenticator");
					// Requestor and IdP type must be set before determineShowBrowser, which reads
					// them.
					authenticator.authRequestor = authRequestor;
					authenticator.authServer = authServer;
					authenticator.idpAuthType = idpAuthType;
					authenticator.setAuthState(SAMLAuthState.STATE_Initialize);
					determineShowBrowser(authenticator);
				}
				logger.exiting(CLAZZ_NAME, "getAuthenticater"); //$NON-NLS-1$
				return authenticator;
			}
		}

		/**
		 * Here is for Service.
		 */
		synchronized (authenticatorMap) {
			SAMLAuthenticator authenticator = authenticatorMap.get(authServer);
			if (null == authenticator) {
				/*
				 * We have not created an Authenticator for
				 * this authServer yet. So create a new one
				 */
				authenticator = createNewAuthenticator(authServer, authRequestor, idpAuthType);
			}
			logger.exiting(CLAZZ_NAME, "getAuthenticater"); //$NON-NLS-1$
			return authenticator;
		}
	}

	/*
	 * authServer covers IDP, so create a new Authenticator for each IDP
	 */
	private static SAMLAuthenticator createNewAuthenticator(String authServer, SAMLAuthRequestor authRequestor,
			SAMLIdPAuthType idpAuthType) {
		logger.entering(CLAZZ_NAME, "createNewAuthenticator"); //$NON-NLS-1$
		SAMLAuthenticator authenticator = new SAMLAuthenticator(authServer, authRequestor, idpAuthType);
		authenticator.authServer = authServer;
		determineShowBrowser(authenticator);
		authenticatorMap.put(authServer, authenticator);
		logger.exiting(CLAZZ_NAME, "createNewAuthenticator"); //$NON-NLS-1$
		return authenticator;
	}

	/**
	 * Notes displays the browser for a form based idp, and the display is
	 * undetermined when the idp auth type is unknown. Otherwise no browser.
	 */
	private static void determineShowBrowser(SAMLAuthenticator authenticator) {
		authenticator.isShowBrowser = SAMLBrowserDisplaying.NO;
		if (authenticator.authRequestor == SAMLAuthRequestor.NOTES) {
			if (authenticator.idpAuthType == SAMLIdPAuthType.FORM) {
				authenticator.isShowBrowser = SAMLBrowserDisplaying.YES;
			} else if (authenticator.idpAuthType == SAMLIdPAuthType.UNKNOW) {
				authenticator.isShowBrowser = SAMLBrowserDisplaying.UNKNOW;
			}
		}
	}

	/**
	 * SWT.error throws IllegalArgumentException for a null listener.
	 */
	public void addAuthStateListener(SAMLAuthListener authListener) {
		if (null == authListener) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		this.authStateListeners.add(authListener);
	}

	public void removeAuthStateListener(SAMLAuthListener authListener) {
		if (null == authListener) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		this.authStateListeners.remove(authListener);
	}

	public SAMLAuthState getAuthState() {
		/*
		 * The authenticator holds the state while the saml browser has not
		 * been created; afterwards the browser holds the state.
		 */
		return (null == this.samlBrowser) ? this.authState : this.samlBrowser.getAuthState();
	}

	public void waitForSAML() {
		logger.entering(CLAZZ_NAME, "waitForSAML");
		SAMLAuthState state = getAuthState();
		// Polls every 500 ms until success or one of the end states listed below. Both the loop
		// test and the end-state test use the value read at the end of the previous pass.
		while (!state.equals(SAMLAuthState.STATE_LoginSuccess)) {
			if (state.equals(SAMLAuthState.STATE_LoginCancelled) || state.equals(SAMLAuthState.STATE_Timeout)
					|| state.equals(SAMLAuthState.STATE_LoginFailed)
					|| state.equals(SAMLAuthState.STATE_SSLCertValidateFailed)
					|| state.equals(SAMLAuthState.STATE_PlatformAuthenticated)
					|| state.equals(SAMLAuthState.STATE_SwitchLocation)
					|| state.equals(SAMLAuthState.STATE_LoginQuit)) {
				if (logger.isLoggable(Level.FINEST))
					logger.logp(Level.FINEST, CLAZZ_NAME, "waitForSAML", "exit state is " + state.toString());
				break;
			}

			// An interrupt is swallowed, so interrupting the waiting thread does not end the wait.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// ignore
			}
			state = getAuthState();
		}
		// Any outcome other than success disposes the login browser and drops the location data.
		if (!state.equals(SAMLAuthState.STATE_LoginSuccess)) {
			cleanUpSAMLAuthenticator();
		}

		logger.exiting(CLAZZ_NAME, "waitForSAML");
	}

	@Override
	public IStatus runInUIThread(IProgressMonitor monitor) {
		// Always reports OK; failures are signalled through the auth state.
		openSAMLBrowser();
		return Status.OK_STATUS;
	}

	private void openSAMLBrowser() {
		logger.entering(CLAZZ_NAME, "openSAMLBrowser"); //$NON-NLS-1$
		try {
			final Display display = Display.getDefault();

			final Shell shell;
			// On Linux the shell is created without ON_TOP; elsewhere it stays on top.
			if (Platform.getOS().equalsIgnoreCase("linux")) {
				shell = new Shell(display, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
			} else {
				shell = new Shell(display, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL | SWT.ON_TOP);
			}

			shell.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
			shell.setSize(695, 480);
			shell.setText(Platform.getProduct().getName());
			final Image titleImage = ImageDescriptor.createFromURL(Platform.getBundle(BUNDLE_NAME)
					.getEntry(DEFAULT_TITLE_ICON)).createImage();
			shell.setImage(titleImage);
			shell.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent e) {
					titleImage.dispose();
				}
			});

			Rectangle displayRectangle = display.getPrimaryMonitor().getBounds();
			Rectangle shellRectangle = shell.getBounds();

			// Centres the shell on the primary monitor using the size set above. For a 1920x1080
			// monitor at 0,0 and the 695x480 shell, x = (1920 - 695) / 2 = 612 and y = (1080 -
			// 480) / 2 = 300.
			final int x = displayRectangle.x + (displayRectangle.width - shellRectangle.width) / 2;
			final int y = displayRectangle.y + (displayRectangle.height - shellRectangle.height) / 2;
			shell.setLocation(x, y);
			GridLayout gl = new GridLayout();
			gl.numColumns = 2;
			gl.horizontalSpacing = 10;
			gl.verticalSpacing = 10;

			shell.setLayout(gl);

			this.samlBrowser = new SAMLBrowser(shell, this);

			WebBrowser browser = samlBrowser.createWebBrowser();
			// Keeps locations set earlier by setLoginViewLocations and only attaches the new
			// browser.
			if (loginBrowserComponent != null) {
				loginBrowserComponent.browser = browser;
			} else {
				loginBrowserComponent = new LoginBrowserComponent(browser);
			}
			// The browser spans both columns so the label and the combo share the row below it.
			GridData gdBrowser = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 3);
			samlBrowser.getWebBorwser().setLayoutData(gdBrowser);

			if (null != loginBrowserComponent.getLocationNameArray()) {
				final Font defaultFont = new Font(Display.getDefault(), "Arial", 10, SWT.NORMAL);
				shell.addDisposeListener(new DisposeListener() {
					@Override
					public void widgetDisposed(DisposeEvent e) {
						defaultFont.dispose();
					}
				});

				Label lblLoginTitle = new Label(shell, SWT.NONE);
				lblLoginTitle.setText(Messages.LoginBrowserView_atLocation);
				lblLoginTitle.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
				lblLoginTitle.setFont(defaultFont);
				GridData gdLabel = new GridData(SWT.RIGHT, SWT.FILL, true, false, 1, 1);
				gdLabel.verticalIndent = 3;
				gdLabel.horizontalIndent = 10;
				lblLoginTitle.setLayoutData(gdLabel);

				final Combo combo = new Combo(shell, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.LEFT_TO_RIGHT);
				GridData gdCombo = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
				gdCombo.minimumWidth = 200;
				gdCombo.widthHint = 250;
				combo.setLayoutData(gdCombo);

				combo.setItems(loginBrowserComponent.getLocationNameArray());
				combo.setText(loginChosenLocation);
				combo.setFont(defaultFont);
				combo.addSelectionListener(new SelectionAdapter() {
					// Handle a selection made while the drop-down list is closed.
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Selections made while the list is open are ignored; the choice is
						// handled once the list closes or on Enter.
						if (!combo.isDisposed() && !combo.getListVisible()) {
							logger.logp(Level.FINEST, CLAZZ_NAME, "openSAMLBrowser",
									"Location is changed when list visiable is false.");
							handleLocationChange(combo.getText());
						}
					}
				});
				combo.addKeyListener(new KeyAdapter() {
					// Handle Enter / Return keys.
					public void keyPressed(KeyEvent e) {
						if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
							if (logger.isLoggable(Level.FINEST))
								logger.logp(Level.FINEST, CLAZZ_NAME, "openSAMLBrowser",
										"Location change triggered by Key:" + e.keyCode);
							handleLocationChange(combo.getText());
						}
					}
				});
			}

			shell.layout();
		} catch (Exception ex) {
			setAuthState(SAMLAuthState.STATE_LoginFailed);

			logger.logp(Level.SEVERE, CLAZZ_NAME, "openSAMLBrowser", Messages.SAMLAuthenticator_samlbrowser_create_error,
					ex);
		}

		logger.exiting(CLAZZ_NAME, "openSAMLBrowser"); //$NON-NLS-1$
	}

	private void handleLocationChange(final String chosenLocationName) {
		logger.entering(CLAZZ_NAME, "handleLocationChange", chosenLocationName); //$NON-NLS-1$
		if (null != chosenLocationName) {
			// Requires loginChosenLocation to be non-null. Names are compared ignoring case.
			if (loginChosenLocation.equalsIgnoreCase(chosenLocationName)) {
				// Nothing to do....
				// Quick go to the last line
			} else {
				loginBrowserComponent.setChosenLocation(chosenLocationName);
				if (logger.isLoggable(Level.FINEST))
					logger.logp(Level.FINEST, CLAZZ_NAME, "handleLocationChange",
							"location switch to " + chosenLocationName);
				// Choosing back the location Notes core already has updates the choice without a
				// state change. A switch is raised only when the location has a non-empty ID file
				// path.
				if (!chosenLocationName.equalsIgnoreCase(currentLocationInNotesCore)) {
					String idFilePath = loginBrowserComponent.getIDFileByLocationName(chosenLocationName);
					if (logger.isLoggable(Level.FINEST))
						logger.logp(Level.FINEST, CLAZZ_NAME, "handleLocationChange",
								"different with Notes core:" + currentLocationInNotesCore + ", check ID file for location:"
										+ chosenLocationName);
					if (null != idFilePath && idFilePath.length() > 0)
						setAuthState(SAMLAuthState.STATE_SwitchLocation);
				}
			}
		}
		logger.exiting(CLAZZ_NAME, "handleLocationChange", loginChosenLocation); //$NON-NLS-1$
	}

	/**
	 * Until openSAMLBrowser has created the saml browser, the state is held here and no listener
	 * is told.
	 */
	public void setAuthState(SAMLAuthState state) {
		if (null != this.samlBrowser)
			this.samlBrowser.setAuthState(state);
		else
			this.authState = state;
	}

	/**
	 * @return the persistCredentials
	 */
	public boolean isPersistCredentials() {
		return persistCredentials;
	}

	/**
	 * @param persistCredentials
	 *            the persistCredentials to set
	 */
	void setPersistCredentials(boolean persistCredentials) {
		this.persistCredentials = persistCredentials;
	}

	/**
	 * @return the actionUrl
	 */
	public String getActionUrl() {
		return actionUrl;
	}

	/**
	 * @param actionUrl
	 *            the actionUrl to set
	 */
	void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		// An empty user name is reported as null.
		if (username != null && username.isEmpty()) {
			return null;
		}

		return username;
	}

	/**
	 * @param username
	 *            the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the password
	 */
	public char[] getPassword() {
		// PBEKeySpec returns a copy of the password, so clearing the returned array does not clear
		// the stored one.
		return (null != this.cred && null != this.cred.getKeySpec()) ? this.cred.getKeySpec().getPassword() : null;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(char[] password) {
		// The credential is created once with the auth server current at that time; a later
		// authServer change does not update it.
		if (null == this.cred)
			this.cred = new PBEKeyCredential(this.getAuthServer());
		// PBEKeySpec copies the array; a null password becomes an empty one.
		this.cred.setKeySpec(new PBEKeySpec(password));
	}

	public PBEKeyCredential getCred() {
		return cred;
	}

	public void setCred(PBEKeyCredential cred) {
		this.cred = cred;
	}

	/**
	 * @return the timeout
	 */
	long getTimeout() {
		return timeout;
	}

	/**
	 * @param timeout
	 *            the timeout to set
	 */
	void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	/**
	 * @return the samlToken
	 */
	public String getSamlToken() {
		return samlToken;
	}

	/**
	 * @param samlToken
	 *            the samlToken to set
	 */
	void setSamlToken(String samlToken) {
		this.samlToken = samlToken;
	}

	public SAMLBrowserDisplaying isShowBrowser() {
		return isShowBrowser;
	}

	public void setSAMLBrowserDisplaying(SAMLBrowserDisplaying showBrowser) {
		this.isShowBrowser = showBrowser;
	}

	public void setLoginHelpText(String text) {
		this.loginHelpText = text;
	}

	public String getLoginHelpText() {
		return this.loginHelpText;
	}

	/**
	 * Clean the resources that assigned to the SAMLAuthenticator.
	 */
	public void cleanUpSAMLAuthenticator() {
		logger.entering(CLAZZ_NAME, "cleanUpSAMLAuthenticator");
		/**
		 * Dispose the login browser and set 'loginBrowserComponent' to null
		 */
		synchronized (authenticatorMap) {
			if (null != loginBrowserComponent) {
				if (null != this.loginBrowserComponent.browser && !this.loginBrowserComponent.browser.isDisposed()) {
					// SWT widgets must be disposed on the UI thread; syncExec blocks the caller
					// until that is done.
					Display.getDefault().syncExec(new Runnable() {
						@Override
						public void run() {
							/**
							 * Disposing the parent, it will disposing the
							 * embedded browser component to avoid mem leak
							 */
							loginBrowserComponent.browser.getParent().dispose();
							if (logger.isLoggable(Level.FINEST))
								logger.logp(Level.FINEST, CLAZZ_NAME, "cleanUpSAMLAuthenticator",
										"Dispose Embedded Browser and parent Shell");
						}
					});
				}
				// After this, openSAMLBrowser shows no location combo until setLoginViewLocations
				// is called again.
				this.loginBrowserComponent = null;
			}
		}
		logger.exiting(CLAZZ_NAME, "cleanUpSAMLAuthenticator");
	}

	/**
	 * Check if server's SSL certificate is already trusted.
	 */
	boolean isServerSSLCertificateAlreadyTrusted(String server) {
		logger.entering(CLAZZ_NAME, "isServerSSLCertificateAlreadyTrusted", server);
		int i = 0;
		boolean result = false;

		synchronized (SSLCertificateTrustedServerList) {
			result = SSLCertificateTrustedServerList.contains(server.toLowerCase());
		}

		logger.exiting(CLAZZ_NAME, "isServerSSLCertificateAlreadyTrusted", result);
		return result;
	}

}
