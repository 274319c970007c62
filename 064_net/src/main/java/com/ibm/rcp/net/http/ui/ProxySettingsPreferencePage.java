/*
 * Builds a preference page where the user picks one of three proxy modes: a direct connection, the
 * browser's settings (shown only on Windows), or a manual proxy with host, port, a bypass host
 * list and optional credentials. On Windows it also adds a checkbox for integrated (SPNEGO)
 * authentication. createContents builds the widgets and then calls initializeValues, which fills
 * them from an instance-scope preference node and the proxy account. Every listener clears the
 * error message and reruns validateData, which checks fields only in manual mode. performApply,
 * also reached through performOk, writes the mode flags, host, port, bypass list and SPNEGO flag,
 * stores or removes the PROXY.ACCOUNT credentials, and then flushes the preferences.
 */
package com.ibm.rcp.net.http.ui;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.internal.util.PreferenceUtility;
import com.ibm.rcp.net.http.HttpPlugin;
import com.ibm.rcp.net.http.internal.protocol.Messages;
import com.ibm.rcp.net.http.internal.spnego.SpnegoEnablementManager;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.osgi.service.prefs.Preferences;

/**
 * This class provides a UI to configure Proxy settings.
 */
public class ProxySettingsPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * The logger takes the package name and is only used to report account failures in
	 * performApply.
	 */
	private static Logger logger = Logger.getLogger(ProxySettingsPreferencePage.class.getPackage().getName());

	/**
	 * Passed as the source class name to logp.
	 */
	private static final String CLASS_NAME = ProxySettingsPreferencePage.class.getName();

	/**
	 * Fetched once per page instance and used by performApply and spnegoAccountExists, while
	 * initializeValues asks the factory again.
	 */
	private AccountsManager accountManager = AccountsManagerFactory.getAccountsManager();

	// UI Widgets

	// A general proxy setting
	private Button directConnectionButton;

	/**
	 * Created on every OS but hidden off Windows, so it is never null and performApply can read
	 * its selection everywhere.
	 */
	private Button browserSettingsButton;

	private Button manualProxyButton;

	// Non proxy hosts
	private Label nonProxyLabel;

	/**
	 * Holds the bypass hosts, which are exchanged with it as a String array through getList and
	 * setList.
	 */
	private DirectConnectionComposite nonProxyComposite;

	// Proxy user name/password
	private Button enableProxyAuth;

	private Label useridLabel;

	private Label passwordLabel;

	private Text userid;

	private Text password;

	// Proxy host/port
	private Label nameLabel;

	private Text hostname;

	private Label portLabel;

	private Text port;

	// IWA setup
	private Button spnegoButton;

	private Group spnegoGroup;

	/**
	 * Evaluated once at class load. It decides whether the browser radio is visible and whether
	 * spnegoGroup and spnegoButton are created; off Windows those two fields stay null.
	 */
	private static final boolean IS_WINDOWS = Platform.OS_WIN32.equals(Platform.getOS());

	/**
	 * Nothing is taken from the workbench; all setup happens in createContents.
	 */
	@Override
	public void init(IWorkbench workbench) {
	}

	/**
	 * Widgets must all exist before initializeValues runs at the end, because it reads and sets
	 * nearly every field created here.
	 */
	@Override
	protected Control createContents(Composite parent) {
		// Create a composite to hold the children
		Composite mainComposite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		mainComposite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		mainComposite.setLayoutData(data);

		// Add description
		Label label = new Label(mainComposite, SWT.WRAP);
		label.setText(Messages.network_connections_description + "\n\n"); //$NON-NLS-1$
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Group group = new Group(mainComposite, SWT.NULL);
		group.setText(Messages.proxies_group_title);
		// The group reuses the same layout and layout-data objects as mainComposite. Later code
		// assigns new objects to the local variables, so these shared ones are left unchanged.
		group.setLayout(layout);
		group.setLayoutData(data);

		// Simple Direct Connection
		directConnectionButton = new Button(group, SWT.RADIO);
		directConnectionButton.setLayoutData(new GridData());
		directConnectionButton.setText(Messages.proxy_direct_connection);
		// With manual mode off, validateData returns true without setting a message, so choosing
		// this radio always clears any earlier error.
		directConnectionButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableManualControls(false);
				updateErrorMessage();
				validateData();
			}
		});

		// Set Browser configuration settings status
		browserSettingsButton = new Button(group, SWT.RADIO);
		browserSettingsButton.setLayoutData(new GridData());
		browserSettingsButton.setText(Messages.proxy_browser_configuration);
		browserSettingsButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableManualControls(false);
				updateErrorMessage();
				validateData();
			}
		});
		// Hiding keeps the radio in the layout, but the user cannot pick it off Windows.
		if (!IS_WINDOWS) {
			browserSettingsButton.setVisible(false);
		}

		// Manual Proxy Configuration
		manualProxyButton = new Button(group, SWT.RADIO);
		manualProxyButton.setText(Messages.proxy_manual_configuration);
		manualProxyButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableManualControls(true);
				updateErrorMessage();
				validateData();
			}
		});

		// Four columns hold the host label, host field, port label and port field in one row; the
		// rows below span all four.
		Composite proxyComposite = new Composite(group, SWT.NONE);
		layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.numColumns = 4;
		proxyComposite.setLayout(layout);
		data = new GridData(GridData.FILL_BOTH);
		data.horizontalIndent = 17;
		proxyComposite.setLayoutData(data);

		// Proxy Settings
		// Proxy host name and port
		nameLabel = new Label(proxyComposite, SWT.NULL);
		nameLabel.setText(Messages.proxy_url);
		GridData spanData = new GridData();
		spanData.horizontalSpan = 3;

		hostname = new Text(proxyComposite, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 80;
		data.horizontalIndent = 20;
		hostname.setLayoutData(data);
		// Each edit revalidates, so the error line always reflects the current host text.
		hostname.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateErrorMessage();
				validateData();
			}
		});

		portLabel = new Label(proxyComposite, SWT.NULL);
		portLabel.setText(Messages.proxy_port);

		port = new Text(proxyComposite, SWT.BORDER);
		data = new GridData();
		data.widthHint = 50;
		port.setLayoutData(data);
		port.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateErrorMessage();
				validateData();
			}
		});

		nonProxyLabel = new Label(proxyComposite, SWT.NULL);
		nonProxyLabel.setText(Messages.proxy_no_proxy);
		// newGridData(4, 5, true, false) spans the full row, indents it down by 5 pixels and fills
		// horizontally.
		data = newGridData(4, 5, true, false);
		data.horizontalIndent = 57;
		nonProxyLabel.setLayoutData(data);
		nonProxyComposite = new DirectConnectionComposite(proxyComposite, SWT.NULL);
		// A vertical indent of -1 keeps the default, and this composite fills in both directions
		// so the list can grow.
		GridData data1 = newGridData(4, -1, true, true);
		data1.horizontalIndent = 57;
		nonProxyComposite.setLayoutData(data1);

		enableProxyAuth = new Button(proxyComposite, SWT.CHECK);
		enableProxyAuth.setText(Messages.proxy_enable_auth);
		enableProxyAuth.setLayoutData(newGridData(4, 5, true, false));
		enableProxyAuth.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateErrorMessage();
				validateData();
				// Credential fields are enabled only when this box and the manual radio are both
				// selected, which mirrors enableManualControls.
				enableUseridPassword(enableProxyAuth.getSelection() && manualProxyButton.getSelection());
				// Unchecking empties both fields, which fires their modify listeners again.
				// Re-checking later starts from empty, so validateData asks for both values.
				if(enableProxyAuth.getSelection() == false){
					userid.setText("");
					password.setText("");
				}
				
			}
		});

		// User name and password composite for Proxy
		Composite uid_pwd_composite = new Composite(proxyComposite, SWT.NULL);
		// Two columns give each credential a label followed by its field.
		layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		uid_pwd_composite.setLayoutData(newGridData(4, -1, true, false));
		uid_pwd_composite.setLayout(layout);
		useridLabel = new Label(uid_pwd_composite, SWT.NULL);
		useridLabel.setText(Messages.proxy_username);
		userid = new Text(uid_pwd_composite, SWT.BORDER);
		userid.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateErrorMessage();
				validateData();
			}
		});
		passwordLabel = new Label(uid_pwd_composite, SWT.NULL);
		passwordLabel.setText(Messages.proxy_password);
		password = new Text(uid_pwd_composite, SWT.BORDER | SWT.PASSWORD);

		userid.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		password.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// SWT.PASSWORD already masks input; the echo character makes the mask '*'.
		password.setEchoChar('*');
		password.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateErrorMessage();
				validateData();
			}
		});
		
		// create the SPNEGO/IWA group button (Windows-only)
		if (IS_WINDOWS) {
			GridLayout spnegoLayout = new GridLayout(2, true);
			GridData spnegoData = new GridData(GridData.FILL_BOTH);
			spnegoGroup = new Group(mainComposite, SWT.NONE);
			spnegoGroup.setText(Messages.iwa_group_title);
			spnegoGroup.setLayout(spnegoLayout);
			spnegoGroup.setLayoutData(spnegoData);
			
			// create the checkbox
			spnegoButton = new Button(spnegoGroup, SWT.CHECK);
			spnegoButton.setLayoutData(new GridData());
			spnegoButton.setText(Messages.enable_iwa);
		}

		// Must come after all widgets exist, because it sets their text, selection and enablement.
		initializeValues();

		applyDialogFont(mainComposite);
		return mainComposite;
	}

	@Override
	protected void performApply() {
		// The message is cleared first so that only a failure found by the validation below is
		// shown; when that fails, nothing is written.
		updateErrorMessage();
		// If we are currently using manual proxy configuration, then
		// validate the fields.
		if (validateData()) {
			PreferenceUtility utility = HttpPlugin.getPreferenceUtility();
			Preferences prefs = utility.getInstancePreferences();
			
			// The three radios map onto two flags, with direct connection stored as both false.
			// initializeValues reads the manual flag first, so it wins if both are ever true.
			if (browserSettingsButton.getSelection()) {
				prefs.putBoolean("http.browserSettingsEnabled", true); //$NON-NLS-1$
				prefs.putBoolean("http.manualProxyEnabled", false); //$NON-NLS-1$
			} else if (manualProxyButton.getSelection()) {
				prefs.putBoolean("http.browserSettingsEnabled", false); //$NON-NLS-1$
				prefs.putBoolean("http.manualProxyEnabled", true); //$NON-NLS-1$
			} else {
				prefs.putBoolean("http.browserSettingsEnabled", false); //$NON-NLS-1$
				prefs.putBoolean("http.manualProxyEnabled", false); //$NON-NLS-1$
			}

			// Store the host values in the preference store
			prefs.put("http.ProxyHost", hostname.getText()); //$NON-NLS-1$
			prefs.put("http.ProxyPort", port.getText()); //$NON-NLS-1$

			// Store the credentials in the proxy account
			Account account = accountManager.getAccountByName("PROXY.ACCOUNT"); //$NON-NLS-1$
			if (enableProxyAuth.getSelection()) {
				prefs.putBoolean("http.IsSecureProxy", true); //$NON-NLS-1$
				try {
					if (account != null) {
						// Update the existing account
						String pw = password.getText();
						// For an existing account, an empty field leaves the stored password or
						// username unchanged rather than clearing it.
						if (pw != null && pw.length() != 0) {
							account.getLoginContext().setAccountPassword(pw.toCharArray());
						}
												
						String uidstr = userid.getText();
						if (uidstr != null && uidstr.length() != 0) {
							account.setProperty("username", uidstr); //$NON-NLS-1$
						}
						
						accountManager.updateAccount(account);
					} else {
						// Create a new one
						account = new Account();
						account.setName("PROXY.ACCOUNT"); //$NON-NLS-1$
						account.setType("PROXY.BASIC"); //$NON-NLS-1$
						String pw = password.getText();
						if (pw != null && pw.length() != 0) {
							account.getLoginContext().setAccountPassword(pw.toCharArray());
						}
												
						// Store the user name as a property of the account
						String uidstr = userid.getText();
						if (uidstr != null && uidstr.length() != 0) {
							account.setProperty("username", uidstr); //$NON-NLS-1$
						}
						
						// Set the 'hideinui' property on the account
						account.setProperty("hideinui", "true"); //$NON-NLS-1$ //$NON-NLS-2$
						
						accountManager.addAccount(account);
					}
				} catch (AccountsException ae) {
					// An account failure is only logged; the remaining preference writes and the
					// flush still happen.
					logger.logp(Level.SEVERE, CLASS_NAME, "performApply", //$NON-NLS-1$
							NLS.bind(Messages.error_accounts, "PROXY.ACCOUNT"), ae); //$NON-NLS-1$
				}
			} else {
				// With authentication off, the flag is cleared and the stored credentials are
				// deleted along with the account.
				prefs.putBoolean("http.IsSecureProxy", false); //$NON-NLS-1$
				// Remove the proxy account
				if (account != null) {
					try {
						accountManager.removeAccount(account.getUID());
					} catch (AccountsException ae) {
						// Ignore
					}
				}
			}

			// Write the non proxy hosts into the preference store
			String[] nonProxyValues = nonProxyComposite.getList();
			StringBuffer nonProxyValuesBuffer = new StringBuffer();
			if (nonProxyValues != null) {
				if (nonProxyValues.length > 0) {
					nonProxyValuesBuffer.append(nonProxyValues[0]);
				}
				for (int i = 1; i < nonProxyValues.length; i++) {
					nonProxyValuesBuffer.append('|');
					nonProxyValuesBuffer.append(nonProxyValues[i]);
				}
				prefs.put("http.nonProxyHosts", nonProxyValuesBuffer.toString()); //$NON-NLS-1$
			}

			// Persist the checkbox state, if the control is enabled
			if (IS_WINDOWS && spnegoButton.isEnabled()) {
				prefs.putBoolean("enable.spnego", spnegoButton.getSelection()); //$NON-NLS-1$
			}
			// Every put above is persisted together by this single flush.
			utility.flush(prefs);
		}
	}

	/**
	 * Only the widgets are reset; nothing is stored until Apply or OK. initializeValues also calls
	 * this when neither mode flag is set.
	 */
	@Override
	protected void performDefaults() {
		directConnectionButton.setSelection(true);
		manualProxyButton.setSelection(false);
		browserSettingsButton.setSelection(false);

		hostname.setEnabled(false);
		hostname.setText(""); //$NON-NLS-1$
		port.setEnabled(false);
		port.setText(""); //$NON-NLS-1$

		enableProxyAuth.setSelection(false);
		// The default bypass list is localhost and 127.0.0.1.
		nonProxyComposite.setList(new String[] {"localhost", "127.0.0.1"}); //$NON-NLS-1$ //$NON-NLS-2$
		userid.setText(""); //$NON-NLS-1$
		password.setText(""); //$NON-NLS-1$
		// Called after the auth box is unchecked, so the credential fields end up disabled as
		// well.
		enableManualControls(false);

		// reset the SPNEGO/IWA checkbox to the current enablement
		if (IS_WINDOWS) {
			// The checkbox is reset to the current SPNEGO enablement, not simply to false.
			spnegoButton.setSelection(SpnegoEnablementManager.getInstance().isSpnegoEnabled());
		}
	}

	@Override
	public boolean performOk() {
		// Returning false on a failed check keeps the dialog open with the error shown;
		// performApply then validates a second time before writing.
		if (validateData()) {
			performApply();
			return super.performOk();
		} else {
			return false;
		}
	}

	private boolean validateData() {
		if (manualProxyButton.getSelection()) {
			String proxy = hostname.getText();
			if (proxy == null || proxy.length() == 0) {
				setErrorMessage(Messages.error_proxy_cannot_be_empty);
				return false;
			}

			if (proxy.indexOf("//") != -1) { //$NON-NLS-1$
				setErrorMessage(Messages.error_cannot_contain_protocol);
				return false;
			}

			if (proxy.indexOf(":") != -1) { //$NON-NLS-1$
				setErrorMessage(Messages.error_cannot_contain_port);
				return false;
			}

			try {
				// The port has to parse as a decimal int from 1 to 65535. "8080" passes, while "",
				// "80a" and "0" fail.
				int portNumber = Integer.parseInt(port.getText());
				if (portNumber < 1 || portNumber > 65535) {
					setErrorMessage(Messages.error_invalid_port);
					return false;
				}
			} catch (NumberFormatException e) {
				setErrorMessage(Messages.error_invalid_port);
				return false;
			}

			// Username and password are both required only when authentication is checked in
			// manual mode.
			if (enableProxyAuth.getSelection()) {

				if (userid.getText() == null || userid.getText().length() == 0) {
					setErrorMessage(Messages.error_invalid_username);
					return false;
				}
				if (password.getText() == null || password.getText().length() == 0) {
					setErrorMessage(Messages.error_invalid_password);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Order matters: the mode is set first, which may call performDefaults, and the later steps
	 * then overwrite the host, port, credentials, bypass list and SPNEGO state that it blanked.
	 */
	private void initializeValues() {
		String proxyName = null;
		String portValue = null;
		
		// Initialize UI based on preferences
		IScopeContext iScopeContext  = new InstanceScope();
		// The node is read directly by name here, while performApply writes through HttpPlugin's
		// preference utility.
		IEclipsePreferences prefs = iScopeContext.getNode("com.ibm.rcp.net.http"); //$NON-NLS-1$
		

		//Identify the mode to use
		boolean manualProxyEnabled = prefs.getBoolean("http.manualProxyEnabled", false); //$NON-NLS-1$
		if (manualProxyEnabled) {
			enableManualControls(true);
			manualProxyButton.setSelection(true);
			directConnectionButton.setSelection(false);
			browserSettingsButton.setSelection(false);
		} else if (prefs.getBoolean("http.browserSettingsEnabled", IS_WINDOWS)) { //$NON-NLS-1$
			enableManualControls(false);
			manualProxyButton.setSelection(false);
			if (IS_WINDOWS) {
				directConnectionButton.setSelection(false);
				browserSettingsButton.setSelection(true);
			} else {
				directConnectionButton.setSelection(true);
				browserSettingsButton.setSelection(false);
			}
		} else {
			performDefaults();
		}


		//Retrieve proxy host/port preferences
		proxyName = prefs.get("http.ProxyHost", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (proxyName != null && proxyName.length() != 0) {
			hostname.setText(proxyName);
			portValue = prefs.get("http.ProxyPort", "8080"); //$NON-NLS-1$ //$NON-NLS-2$
			port.setText(portValue);
		}
		
		// Determine if we are using a proxy that needs userid/password
		boolean useSecureProxy = prefs.getBoolean("http.IsSecureProxy", false); //$NON-NLS-1$
		if (useSecureProxy) {
			// Check the 'Use secure proxy' checkbox
			enableProxyAuth.setSelection(useSecureProxy);
			// The box is checked, but the fields are enabled only if the manual radio was selected
			// above.
			enableUseridPassword(manualProxyButton.getSelection());
			
			// Retrieve account information from the account manager
			Account account = AccountsManagerFactory.getAccountsManager().getAccountByName("PROXY.ACCOUNT"); //$NON-NLS-1$
			if (account != null) {
				// Get the username property
				String uidstr = account.getProperty("username"); //$NON-NLS-1$
				if (uidstr != null) {
					userid.setText(uidstr);
				}
				
				// Now get the password
				char[] pchars = account.getLoginContext().getAccountPassword();
				if (pchars != null) {
					password.setText(new String(pchars));
				}
			}
		}

		String nonProxyHosts = prefs.get("http.nonProxyHosts", "127.0.0.1|localhost"); //$NON-NLS-1$ //$NON-NLS-2$
		String[] flags = null;
		if (nonProxyHosts != null && nonProxyHosts.trim().length() != 0) {
			flags = nonProxyHosts.split("\\|| |,"); //$NON-NLS-1$
		} else {
			flags = new String[] {"localhost", "127.0.0.1"}; //$NON-NLS-1$ //$NON-NLS-2$
		}
		nonProxyComposite.setList(flags);
		
		// initialize the SPNEGO/IWA checkbox, if on Windows
		final SpnegoEnablementManager manager = SpnegoEnablementManager.getInstance();
		
		// The box is only ever set to true here. It is disabled when SPNEGO accounts exist, so the
		// user cannot clear it and performApply skips saving it.
		if (IS_WINDOWS) {
			if (manager.isSpnegoEnabled()) {
				spnegoButton.setSelection(true);

				// disable the control if accounts already exist
				if (spnegoAccountExists()) {
					spnegoButton.setEnabled(false);
				}
			}
		}
		
	}

	/**
	 * Toggles the host, port, bypass and auth controls. Credential fields additionally require
	 * both the auth box and the manual radio, so any call made outside manual mode disables them.
	 */
	void enableManualControls(boolean enable) {
		nameLabel.setEnabled(enable);
		portLabel.setEnabled(enable);
		hostname.setEnabled(enable);
		port.setEnabled(enable);
		nonProxyLabel.setEnabled(enable);
		nonProxyComposite.setEnabled(enable);

		enableProxyAuth.setEnabled(enable);
		enableUseridPassword(enableProxyAuth.getSelection() && manualProxyButton.getSelection());
	}

	/**
	 * Only enablement changes; the texts keep their values.
	 */
	void enableUseridPassword(boolean enable) {

		useridLabel.setEnabled(enable);
		userid.setEnabled(enable);

		passwordLabel.setEnabled(enable);
		password.setEnabled(enable);
	}

	/**
	 * Every listener calls this before validateData, so a stale message never stays after its
	 * cause is fixed.
	 */
	public void updateErrorMessage() {
		setErrorMessage(null);
	}

	/**
	 * Passing -1 for hspan or vindent keeps the GridData default. For example, newGridData(4, -1,
	 * true, true) gives FILL_HORIZONTAL | FILL_VERTICAL with span 4 and the default indent.
	 */
	private GridData newGridData(int hspan, int vindent, boolean hfill, boolean vfill) {
		int hFillValue = hfill ? GridData.FILL_HORIZONTAL : 0;
		int vFillValue = vfill ? GridData.FILL_VERTICAL : 0;
		GridData data = new GridData(hFillValue | vFillValue);
		if (hspan != -1) {
			data.horizontalSpan = hspan;
		}
		if (vindent != -1) {
			data.verticalIndent = vindent;
		}
		return data;
	}
	
	/**
	 * Simple check to see if any SPNEGO accounts exist
	 * @return true if any accounts exist
	 */
	private boolean spnegoAccountExists() {
		// Accounts whose authtype is TAM-SPNEGO or OS-CRED both count; the result is true if
		// either query returns any entry.
		List<Account> accounts = accountManager.getAccounts("authtype", "TAM-SPNEGO"); //$NON-NLS-1$ //$NON-NLS-2$
		accounts.addAll(accountManager.getAccounts("authtype", "OS-CRED")); //$NON-NLS-1$ //$NON-NLS-2$
		return !accounts.isEmpty() ? true : false;
	}
}
