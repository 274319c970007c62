/*
 * A preference page that creates or edits one stored home portal account and, from it, a linked
 * policy account. createContents builds the widgets and fills them from any existing account. The
 * text, key and focus listeners copy widget text into the string fields and keep the auth URL and
 * home portal fields derived from the server field until the user edits those fields directly.
 * performOk then validates the input, writes the home account (every property when new, only the
 * editable ones otherwise) and creates or updates the policy account, whose server is the
 * normalized server URL plus POLICY_WS_URL. validate refreshes the cached fields that the writes
 * read, so it must run before them.
 */
package com.ibm.rcp.platform.personality.internal.prefs;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.managedsettings.ManagedSettings;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivity;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.activities.NotDefinedException;

/**
 * This class defines the preference page for specifying a Home Portal
 * account.  This is a WSPolicyManager aware version of the preference
 * page 
 */
public class HomePortalPreferencesPage extends PreferencePage 
	implements IWorkbenchPreferencePage, ModifyListener, KeyListener, FocusListener {

	/**
	 * Authentication type names. createContents adds them to authtypeCombo in the order PORTAL,
	 * SM, TAM, TAM-SPNEGO, J2EE, OS-CRED, and the loading code selects by the indices 0 to 5 that
	 * this order produces, so the two must change together.
	 */
	private static final String J2EE_FORM_TYPE = "J2EE-FORM"; //$NON-NLS-1$
	private static final String TAM_FORM_TYPE = "TAM-FORM"; //$NON-NLS-1$
	private static final String SM_FORM_TYPE = "SM-FORM"; //$NON-NLS-1$
	private static final String TAM_SPNEGO_TYPE = "TAM-SPNEGO"; //$NON-NLS-1$
	private static final String PORTAL_FORM_TYPE = "PORTAL-FORM"; //$NON-NLS-1$
	private static final String OSCRED_TYPE ="OS-CRED"; //$NON-NLS-1$
	
	/**
	 * Tags stored with setData on each listened-to widget; modifyText, keyPressed and the focus
	 * handlers read the tag back to tell which field raised the event.
	 */
	private static final String WIDGET_ID_HOME_PORTAL = "HOME_PORTAL_AUTHPORTAL_LABEL";  //$NON-NLS-1$
	private static final String WIDGET_ID_DESC = "HOME_PORTAL_ACCOUNT_DESC"; //$NON-NLS-1$
	private static final String WIDGET_ID_SERVER = "HOME_PORTAL_SERVER_LABEL"; //$NON-NLS-1$
	private static final String WIDGET_ID_NAME = "NAME_LABEL"; //$NON-NLS-1$
	private static final String WIDGET_ID_PASSWORD = "PASSWORD_LABEL"; //$NON-NLS-1$
	private static final String WIDGET_ID_AUTHSERVER = "HOME_PORTAL_AUTHSERVER_LABEL"; //$NON-NLS-1$
	private static final String WIDGET_ID_AUTHTYPE = "HOME_PORTAL_AUTHTYPE_LABEL"; //$NON-NLS-1$
	private static final String WIDGET_ID_TAMJUNC = "HOME_PORTAL_TAMJUNC_LABEL"; //$NON-NLS-1$

	/**
	 * Account names used as lookup keys in the accounts manager, so renaming them would orphan
	 * accounts already stored under the old names.
	 */
	private static final String POLICY_ACCOUNT_NAME ="Home Portal Policy Account"; //$NON-NLS-1$
	private static final String HOME_PORTAL_ACCOUNT_NAME ="Home Portal Account"; //$NON-NLS-1$
	/**
	 * Appended to the normalized server URL in performOk to form the policy account's server
	 * property.
	 */
	private static final String POLICY_WS_URL = "/WSPolicyManager/services/PolicyWebservice"; //$NON-NLS-1$
	private static final String PORTAL_AUTH_URL = "/portal/cxml/04_SD9ePMtCP1I800I_KydQvyHFUBADPmuQy";  //$NON-NLS-1$
	private static final String J2EE_AUTH_URL = "/j_security_check"; //$NON-NLS-1$
	private static final String DEFAULT_PERSONALIZED_HOME = "/myportal"; //$NON-NLS-1$
	/**
	 * Width in characters for the wider text fields, turned into pixels with
	 * convertWidthInCharsToPixels; the advanced fields use 30.
	 */
	private static final int DEFAULT_WIDTH = 39;
	private static final String TAM_JUNCTION = "tamjunction"; //$NON-NLS-1$
	private static final String CLASS_NAME = HomePortalPreferencesPage.class.getName();
	
	/**
	 * Activity whose enablement is shown by syncVisibleCheckbox and changed in setSyncVisibility.
	 */
	private static final String SYNCUI_ACTIVITY_ID = "com.ibm.rcp.syncui.activity.showSyncUI";

	
	/**
	 * Enabled only while there is something to clear and the account is not server managed;
	 * modifyText re-enables it on any edit.
	 */
	private Button clearHomePortalAccountButton = null; 
	
	private Label accountName;
	private Label accountType;
	private Text accountdescText;
	private Text servernameText; 
	private Text usernameText;
	private Text passwordText; 
	private Text authurlText; 
	private Text homePortalText; 
	private Text tamJuncText;
	private Combo authtypeCombo;
	private String accountdesc;
	private String servername;
	private String personalizedHome;
	private String username;
	/**
	 * Replaced in createContents when an account is loaded, so the password listener and validate
	 * read the replacing instance; the default instance has no initial server, so a new account
	 * needs a typed password.
	 */
	private PasswordWorkaround passwordWorkaround = new PasswordWorkaround(); 
	private String password;
	private String authurl;
	private String homePortal;
	/**
	 * Tag of the last widget that gained focus through focusGained. Only the server, home portal
	 * and auth URL fields register that listener, and the value is not cleared on focus loss.
	 */
	private String inFocusWidget;
	private String tamJunc;
	/**
	 * Set when the auth URL field is edited while it has focus; once set, setAuthURL and
	 * keyPressed stop deriving that field from the server text.
	 */
	private boolean isAuthDirty = false; 
	private boolean isHomeDirty = false; // true when auth portal has been explicitly modified by the user
	private boolean isPageDirty = false; // true when any field on the page has been changed by the user
	/**
	 * Read from the account's "isservermanaged" property; when true the clear button stays
	 * disabled.
	 */
	private boolean serverManaged = false;
	/**
	 * True when the loaded account does not list the property as editable;
	 * enableSecureLoginOptions then keeps the matching checkbox disabled whatever the auth type.
	 */
	private boolean requireSSLManaged = false;
	private boolean requireTrustedManaged = false;
	private Button enforceSSLButton;
	private Button enforceTrustedSitesButton;
	private Label trustedSitesInstruction;
	private Button syncVisibleCheckbox;
	private boolean accountCleared = false; // boolean to check if account has just been cleared
	
	/**
	 * Read once when the page is constructed, defaulting to true. When false, createContents hides
	 * the password field and validate skips the password check.
	 */
	boolean saveAccountPassword = Platform.getPreferencesService().getBoolean("com.ibm.rcp.accounts", //$NON-NLS-1$
			"save.account.password", true, null); //$NON-NLS-1$
		
	/** The logger for home portal operations */
	private static Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality"); //$NON-NLS-1$
	
	/** constructor. */
	public HomePortalPreferencesPage() {
		// Leaves the page without the Restore Defaults and Apply buttons, so all saving goes
		// through performOk.
		noDefaultAndApplyButton();
	}
	
	/**
	 * Enables and selects the secure login options based on the contents of the authType field.
	 *
	 * @param combo a combo box
	 */
	private void modifyContent(Combo combo) {
		// The combo argument is not read; the field is used instead. SM-FORM and TAM-FORM turn
		// both secure login checkboxes on and show the instruction; every other type disables,
		// unchecks and hides them.
		String authTypeStr = authtypeCombo.getText();
		if (authTypeStr.equals(SM_FORM_TYPE) || authTypeStr.equals(TAM_FORM_TYPE)) {
			enableSecureLoginOptions(true);	
			enforceSSLButton.setSelection(true);
			enforceTrustedSitesButton.setSelection(true);
			trustedSitesInstruction.setVisible(true);
		} else {
			enableSecureLoginOptions(false);				
			enforceSSLButton.setSelection(false);	
			enforceTrustedSitesButton.setSelection(false);
			trustedSitesInstruction.setVisible(false);
		}
	}
	

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {
		logger.entering(CLASS_NAME, "createContents");
		
		// The form is placed in a scrolled composite so it can be scrolled when the preference
		// dialog is smaller than the page.
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		Composite composite = new Composite(sc, SWT.NONE);
		sc.setContent(composite);
		
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns =1;
		composite.setLayout(compositeLayout);
		
		Text description = new Text(composite,SWT.WRAP);
		GridData descGridData = new GridData();
		descGridData.verticalAlignment = GridData.FILL;
		descGridData.horizontalAlignment = GridData.FILL;
		description.setText(Messages.HOME_PORTAL_DESCRIPTION);
		description.setLayoutData(descGridData);
		description.setEditable(false);
		description.setBackground(composite.getBackground());
		
		GridData headerGridData = new GridData();
		headerGridData.verticalAlignment = GridData.FILL;
		headerGridData.horizontalAlignment = GridData.FILL;
		GridLayout headerGridLayout = new GridLayout(2, true);
		Group headerGroup = new Group(composite, SWT.NONE);
		headerGroup.setText(Messages.HOME_PORTAL_HEADER);
		headerGroup.setLayout(headerGridLayout);
		headerGroup.setLayoutData(headerGridData);
		
		Label namelabel = new Label(headerGroup,SWT.NONE);
		namelabel.setText(Messages.NAME_LABEL);
		accountName = new Label(headerGroup,SWT.NONE);
		accountName.setText(Messages.HOME_PORTAL_ACCOUNT_NAME);

		Label accDescLabel = new Label(headerGroup,SWT.NONE);
		accDescLabel.setText(Messages.HOME_PORTAL_DESC_LABEL);
		accountdescText = new Text(headerGroup,SWT.SINGLE | SWT.BORDER);
		// accountdesc is still null on first display, so the field starts with the default account
		// name; the loading code below may replace it.
		if (accountdesc != null && accountdesc.length() > 0) {
			accountdescText.setText(accountdesc);			
		} else {
			accountdescText.setText(Messages.HOME_PORTAL_ACCOUNT_NAME);
		}
		// The setText above runs before the listener is attached, so the default value does not
		// mark the page dirty.
		accountdescText.setData(WIDGET_ID_DESC);
		accountdescText.addModifyListener(this);
		GridData gridData = new GridData();
		gridData.widthHint = convertWidthInCharsToPixels(DEFAULT_WIDTH);
		accountdescText.setLayoutData(gridData);

		
		Label accTypeLabel = new Label(headerGroup,SWT.NONE);
		accTypeLabel.setText(Messages.HOME_PORTAL_TYPE_LABEL);
		accountType = new Label(headerGroup,SWT.NONE);
		accountType.setText(Messages.HOME_PORTAL_TYPE);
		
		Label servernameLabel = new Label(headerGroup,SWT.NONE);
		servernameLabel.setText(Messages.HOME_PORTAL_SERVER_LABEL);
		servernameText = new Text(headerGroup,SWT.SINGLE | SWT.BORDER);
		servernameText.setOrientation(SWT.LEFT_TO_RIGHT);
		gridData = new GridData();
		gridData.widthHint = convertWidthInCharsToPixels(DEFAULT_WIDTH);
		servernameText.setLayoutData(gridData);
		servernameText.setData(WIDGET_ID_SERVER);
		if(servername != null && servername.length() > 0) {
			servernameText.setText(servername);
			authurl = servernameText.getText(); 
		}else {
			servernameText.setText("http://");	//$NON-NLS-1$
			authurl = servernameText.getText();
		}
		// Only the server field gets all three listeners, because keyPressed and focusLost use its
		// typing and focus changes to drive the dependent fields.
		servernameText.addModifyListener(this);
		servernameText.addKeyListener(this);
		servernameText.addFocusListener(this);
		
		// Add Password Group
		gridData = new GridData();
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.horizontalAlignment = GridData.BEGINNING;
		Group passwordGroup = new Group(composite, SWT.NONE);
		passwordGroup.setText(Messages.NAME_PASSWORD_HEADER);
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		passwordGroup.setLayout(headerGridLayout);
		passwordGroup.setLayoutData(gridData);
		
		Label usernameLabel = new Label(passwordGroup,SWT.NONE);
		usernameLabel.setText(Messages.NAME_LABEL);
		usernameText = new Text(passwordGroup,SWT.BORDER);
		gridData = new GridData();
		gridData.widthHint = convertWidthInCharsToPixels(DEFAULT_WIDTH);
		usernameText.setLayoutData(gridData);
		usernameText.setData(WIDGET_ID_NAME);
		usernameText.addModifyListener(this);
		
		Label passwordLabel = new Label(passwordGroup,SWT.NONE);
		passwordLabel.setText(Messages.PASSWORD_LABEL);
		passwordText = new Text(passwordGroup,SWT.PASSWORD | SWT.BORDER);
		passwordText.setEchoChar('*');
		gridData = new GridData();
		gridData.widthHint = convertWidthInCharsToPixels(DEFAULT_WIDTH);
		passwordText.setLayoutData(gridData);
		passwordText.setData(WIDGET_ID_PASSWORD);
		passwordText.addModifyListener(this);
		
		// Add Advanced Properties Group
		gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout = new GridLayout(1, true);
		Group advancedProperties = new Group(composite, SWT.NONE);
		advancedProperties.setText(Messages.ADVANCED_PROPS_HEADER);
		advancedProperties.setLayout(gridLayout);
		advancedProperties.setLayoutData(gridData);
		
		gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		gridLayout = new GridLayout(2, true);
		Composite composite2 = new Composite(advancedProperties, SWT.NULL);
		composite2.setLayout(gridLayout);
		composite2.setLayoutData(gridData);
		Label homePortalLabel = new Label(composite2,SWT.NONE);
		homePortalLabel.setText(Messages.HOME_PORTAL_AUTHPORTAL_LABEL);
		homePortalText = new Text(composite2,SWT.SINGLE | SWT.BORDER);
		homePortalText.setOrientation(SWT.LEFT_TO_RIGHT);
		gridData = new GridData();
		gridData.widthHint = convertWidthInCharsToPixels(30);
		homePortalText.setLayoutData(gridData);
		homePortalText.setData(WIDGET_ID_HOME_PORTAL);
		homePortalText.addFocusListener(this);
		homePortalText.addModifyListener(this);
		
		Label authServerLabel = new Label(composite2,SWT.NONE);
		authServerLabel.setText(Messages.HOME_PORTAL_AUTHSERVER_LABEL);
		authurlText = new Text(composite2,SWT.SINGLE | SWT.BORDER);
		authurlText.setOrientation(SWT.LEFT_TO_RIGHT);
		gridData = new GridData();
		gridData.widthHint = convertWidthInCharsToPixels(30);
		authurlText.setLayoutData(gridData);
		authurlText.setData(WIDGET_ID_AUTHSERVER);
		authurlText.addFocusListener(this);
		authurlText.addModifyListener(this);
		
		Label tamJuncLabel = new Label(composite2,SWT.NONE);
		tamJuncLabel.setText(Messages.HOME_PORTAL_TAMJUNC_LABEL);
		tamJuncText = new Text(composite2,SWT.SINGLE | SWT.BORDER);
		gridData = new GridData();
		gridData.widthHint = convertWidthInCharsToPixels(30);
		tamJuncText.setLayoutData(gridData);
		tamJuncText.setData(WIDGET_ID_TAMJUNC);
		tamJuncText.addModifyListener(this);
		
		Label authTypeLabel = new Label(composite2, SWT.NONE);
		authTypeLabel.setText(Messages.HOME_PORTAL_AUTHTYPE_LABEL);

		// SWT.DROP_DOWN lets the user type a value, so getText may return a type outside the six
		// listed ones.
		authtypeCombo = new Combo(composite2, SWT.DROP_DOWN);
		authtypeCombo.add(PORTAL_FORM_TYPE);
		authtypeCombo.add(SM_FORM_TYPE);
		authtypeCombo.add(TAM_FORM_TYPE);
		authtypeCombo.add(TAM_SPNEGO_TYPE);
		authtypeCombo.add(J2EE_FORM_TYPE);
		authtypeCombo.add(OSCRED_TYPE);
		authtypeCombo.setData(WIDGET_ID_AUTHTYPE);
		authtypeCombo.addModifyListener(this);

		// PORTAL-FORM is the default for a page with no stored account.
		authtypeCombo.select(0);
		// On Mac OS X 10.6, keyboard navigation in the combo also updates the secure login options
		if ("carbon".equals(SWT.getPlatform())) {
			String version = System.getProperty("os.version");
			if (version != null && version.startsWith("10.6")) {
				authtypeCombo.addListener(SWT.KeyUp, new Listener() {
					public void handleEvent(Event event) {
						if (event.keyCode == SWT.ARROW_DOWN ||
							event.keyCode == SWT.ARROW_UP ||
							event.keyCode == SWT.PAGE_UP ||
							event.keyCode == SWT.PAGE_DOWN) {
							modifyContent(authtypeCombo);
						}
					}
				});
			}
		}
		
		// update the secure login options when an auth type is selected
		authtypeCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				modifyContent(authtypeCombo);
			}
		});
	

		// The checkboxes are created disabled through the enableSecureLoginOptions call below and
		// are enabled only for SM-FORM and TAM-FORM.
		enforceSSLButton = new Button(composite2,SWT.CHECK);
		enforceSSLButton.setText(Messages.REQUIRE_SSL_BUTTON);
		enforceTrustedSitesButton = new Button(composite2,SWT.CHECK);
		enforceTrustedSitesButton.setText(Messages.TRUSTED_SITES_BUTTON);
	

		gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		gridLayout = new GridLayout(1, true);
		Composite composite3 = new Composite(advancedProperties, SWT.NULL);
		composite3.setLayout(gridLayout);
		composite3.setLayoutData(gridData);
	
		trustedSitesInstruction = new Label(composite3,SWT.WRAP);
		trustedSitesInstruction.setText(Messages.TRUSTED_SITES_INSTRUCTION);
		trustedSitesInstruction.setVisible(false);

		// Runs before the account is loaded, while the managed flags are still false; the loading
		// code calls it again for SM-FORM and TAM-FORM once the flags are known.
		enableSecureLoginOptions(false);
		
		// Checkbox changes only mark the page dirty; the values are read straight from the buttons
		// when performOk writes the account.
		enforceSSLButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent arg0) {
				isPageDirty = true;
			}
		});

		enforceTrustedSitesButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent arg0) {
				isPageDirty = true;
				trustedSitesInstruction.setVisible(enforceTrustedSitesButton.getSelection());
			}
			});	
		
		//checkbox
		IWorkbenchActivitySupport workbenchActivitySupport = PlatformUI
		.getWorkbench().getActivitySupport();
   	   // Built only when the activity exists; otherwise syncVisibleCheckbox stays null and
   	   // setSyncVisibility returns at once. isDefaultEnabled can throw NotDefinedException, which
   	   // is why the try block is needed.
   	   IActivityManager activityManager = workbenchActivitySupport.getActivityManager();
   	   IActivity activity = activityManager.getActivity(SYNCUI_ACTIVITY_ID);
   	   try {
   	   if(activity != null && !activity.isDefaultEnabled()) { //The checkbox appears only if the activity exists and is not enabled by default.
	    	   syncVisibleCheckbox = new Button(composite3,SWT.CHECK);
	    	   syncVisibleCheckbox.setSelection(activity.isEnabled());
	    	   syncVisibleCheckbox.setText(Messages.HOME_PORTAL_SHOW_SYNC_LABEL);
	       }
   	   } catch (NotDefinedException e) {
   		   // do nothing
   	   }

		// create clear home portal account button
		clearHomePortalAccountButton = new Button(composite, SWT.PUSH);
		clearHomePortalAccountButton.setText(Messages.HOME_PORTAL_CLEAR_ACCOUNT);
		clearHomePortalAccountButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				// Only a confirmed answer removes the stored account. An AccountsException from
				// the removal is ignored, and the fields are reset either way.
				if (MessageDialog.openQuestion(Display.getCurrent().getActiveShell(), Messages.HOME_PORTAL_ACCOUNT_NAME, Messages.HOME_PORTAL_CLEAR_ACCOUNT_CONFIRMATION_MESSAGE)) {
					AccountsManager manager = AccountsManagerFactory.getAccountsManager();
					Account acc = manager.getAccountByName(HOME_PORTAL_ACCOUNT_NAME);
					if (acc!=null) {
						try {
							manager.removeAccount(acc.getUID(), true);
						} catch(AccountsException e) {
							// do nothing
						}
					}
					// These setText calls fire modifyText, which sets accountCleared to false and
					// re-enables this button, so the disable and the flag below must come after
					// them.
					accountdescText.setText(Messages.HOME_PORTAL_ACCOUNT_NAME);
					servernameText.setText("http://"); //$NON-NLS-1$
					usernameText.setText(""); //$NON-NLS-1$
					passwordText.setText(""); //$NON-NLS-1$
					homePortalText.setText(""); //$NON-NLS-1$
					authurlText.setText(servernameText.getText().concat(PORTAL_AUTH_URL));
					authtypeCombo.select(0);
					enforceSSLButton.setSelection(false);
					enforceTrustedSitesButton.setSelection(false);
					trustedSitesInstruction.setVisible(false);
					enableSecureLoginOptions(false);
					clearHomePortalAccountButton.setEnabled(false);
					accountCleared = true;
				}
			}
		});
		
		// With no stored account the page keeps its defaults and both managed flags stay false, so
		// the secure login options follow the auth type alone.
		Account account = AccountsManagerFactory.getAccountsManager().getAccountByName(HOME_PORTAL_ACCOUNT_NAME);
		if (account==null) {
			clearHomePortalAccountButton.setEnabled(false);
			serverManaged = false;
			requireSSLManaged = false;
			requireTrustedManaged = false;
		} else {
			// The comparison ignores case, and a missing property counts as not managed.
			serverManaged = ("true".equalsIgnoreCase(account.getProperty("isservermanaged"))); //$NON-NLS-1$ //$NON-NLS-2$
			clearHomePortalAccountButton.setEnabled(!serverManaged);

			// Each field below is made read-only unless isPropertyEditable finds its property in
			// this list; a null or empty list locks every field.
			List<String> editablePropsList = account.getEditablePropertyList();
			requireSSLManaged=!isPropertyEditable(editablePropsList, "requireSSL"); //$NON-NLS-1$
			requireTrustedManaged = !isPropertyEditable(editablePropsList, "requireTrustedSites"); //$NON-NLS-1$

			// setText leaves the field unchanged when the value is null or empty. These calls fire
			// modifyText, which is why isPageDirty is reset after loading.
			servername = account.getProperty("server"); //$NON-NLS-1$
			setText(servernameText, servername);
			servernameText.setEditable(isPropertyEditable(editablePropsList,"server")); //$NON-NLS-1$
			
			// Stored without a leading slash; the '/' is added where homePortal is built below.
			personalizedHome = account.getProperty("personalizedHome");//$NON-NLS-1$ 
			if (personalizedHome == null) {
				personalizedHome = "myportal"; //$NON-NLS-1$
			}

			accountdesc = account.getProperty("description"); //$NON-NLS-1$
			setText(accountdescText, accountdesc);	
			accountdescText.setEditable(isPropertyEditable(editablePropsList,"description")); //$NON-NLS-1$
			
			username = account.getProperty("username"); //$NON-NLS-1$
			setText(usernameText, username);	
			usernameText.setEditable(isPropertyEditable(editablePropsList,"username")); //$NON-NLS-1$	
			
			// The password field is filled with a placeholder, the user name when both server and
			// user name exist and "" otherwise. While settingDefaultPassword is true, setPassword
			// ignores the value, so the placeholder does not count as a user change and the stored
			// password is left alone on save.
			passwordWorkaround = new PasswordWorkaround(servername, username);	
			passwordWorkaround.settingDefaultPassword(true);
			password =  passwordWorkaround.getDefaultPassword();
			passwordText.setText(password);
			passwordWorkaround.settingDefaultPassword(false);
			
			tamJunc = account.getProperty(TAM_JUNCTION);
			setText(tamJuncText, tamJunc);	
			tamJuncText.setEditable(isPropertyEditable(editablePropsList, TAM_JUNCTION));
			
			// Only the text fields take authurl directly; for SM and TAM types the auth URL field
			// stays empty and disabled.
			String authtype = account.getAuthType();
			authurl = account.getProperty("authserver"); //$NON-NLS-1$
			authurlText.setEditable(isPropertyEditable(editablePropsList, "authserver")); //$NON-NLS-1$	
						
			authtypeCombo.setEnabled(isPropertyEditable(editablePropsList, "authtype"));
			
			// A missing property counts as true; otherwise only the exact lowercase string "true"
			// selects the box.
			boolean requireSSL = account.getProperty("requireSSL") == null ||
								"true".equals(account.getProperty("requireSSL")); //$NON-NLS-1$ //$NON-NLS-2$
			enforceSSLButton.setSelection(requireSSL);

			boolean requireTrusted = account.getProperty("requireTrustedSites") == null ||
					"true".equals(account.getProperty("requireTrustedSites")); //$NON-NLS-1$ //$NON-NLS-2$
			enforceTrustedSitesButton.setSelection(requireTrusted);
			trustedSitesInstruction.setVisible(requireTrusted);

			// Each branch selects the combo entry at the index fixed by the order of the add calls
			// and enables the fields that type uses.
			if (PORTAL_FORM_TYPE.equalsIgnoreCase(authtype)) {
				authtypeCombo.select(0);
				setText(authurlText, authurl);	
			} else if (SM_FORM_TYPE.equalsIgnoreCase(authtype)) {
				authtypeCombo.select(1);
				authurlText.setEnabled(false);	
				enableSecureLoginOptions(true);	
			} else if (TAM_FORM_TYPE.equalsIgnoreCase(authtype)) {
				authtypeCombo.select(2);
				authurlText.setEnabled(false);	
				enableSecureLoginOptions(true);	
			} else if (TAM_SPNEGO_TYPE.equalsIgnoreCase(authtype)) {
				// TAM-SPNEGO uses neither user name nor password, so both fields are disabled,
				// which matches validate skipping them for this type.
				authtypeCombo.select(3);
				authurlText.setEnabled(false);	
				usernameText.setEnabled(false);
				passwordText.setEnabled(false);
			} else if (J2EE_FORM_TYPE.equalsIgnoreCase(authtype)) {
				authtypeCombo.select(4);
				setText(authurlText, authurl);	
			} else if (OSCRED_TYPE.equalsIgnoreCase(authtype)) {
				authtypeCombo.select(5);
				authurlText.setEnabled(true);	
				setText(authurlText, authurl);	
				usernameText.setEnabled(false);
				passwordText.setEnabled(false);
			} else {
				// the account has an auth type that is not in the list yet, so add and select it
				authtypeCombo.add(authtype);
				authtypeCombo.select(6);
			}
			
			homePortal = servername + '/'+ personalizedHome;
			homePortalText.setText(homePortal);
			homePortalText.setEditable(isPropertyEditable(editablePropsList,"personalizedHome")); //$NON-NLS-1$
		}
		
		// Clears the dirty state that the loading setText calls caused through modifyText, so
		// opening and closing the page without edits writes nothing.
		isPageDirty = false;
		if (!saveAccountPassword) {
			passwordText.setVisible(false);
			passwordLabel.setVisible(false);
		}
		
		// The scrolled composite does not size its content itself, so the content is given its
		// preferred size here; without it the form would not show.
		composite.setSize(composite.computeSize(SWT.DEFAULT,SWT.DEFAULT));
		
		logger.exiting(CLASS_NAME, "createContents");		 //$NON-NLS-1$
		return sc;
	}
	
	public void init(IWorkbench workbench) {
	}
	
	/**
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	@Override
	public boolean performOk() {
		// Returning false keeps the preference dialog open; returning super.performOk() lets it
		// close.
		logger.entering(CLASS_NAME, "performOk");
		if ("carbon".equals(SWT.getPlatform())) {
			// The authtype drop-down listbox lacks an afford to gracefully tell us that they drop-down box
			// is visible while at the same time handling the Enter keystroke that just closed the combo box.
			if ((authtypeCombo != null) && authtypeCombo.getListVisible()) {
				authtypeCombo.setListVisible(false);
				return false;
			}
		}
		
		// Runs before the dirty check because the sync checkbox does not set isPageDirty, so its
		// change is applied even when nothing else was edited.
		setSyncVisibility();
		
		// After a clear, the removal has already happened in the button handler, so nothing is
		// written here.
		if (accountCleared) {
			// special case if page just cleared account password.
			accountCleared = false;
			
			boolean superValue = super.performOk();
			logger.exiting(CLASS_NAME, "performOk", Boolean.valueOf(superValue));
			return superValue;
		} 

		if (isPageDirty) {
			// The user has modified some values on the page
			// Note, since the two of the fields are dependent on the SERVER field, we often change
			// them (within the code) without the user actually changing them, so it's possible
			// for the focus to throw the isPageDirty switch for us, so we force our values before saving
			setAuthURL(authtypeCombo.getText());
			// Unless the user edited the home portal field, it is rebuilt as the server text plus
			// DEFAULT_PERSONALIZED_HOME before validation reads homePortal.
			if (!isHomeDirty) {
				homePortal = servernameText.getText();
				homePortalText.setText(homePortal.concat(DEFAULT_PERSONALIZED_HOME));
			}
			
			// Declining the confirmation returns false and keeps the page open with the edits
			// still in place.
			if (!MessageDialog.openQuestion(Display.getCurrent().getActiveShell(), Messages.HOME_PORTAL_ACCOUNT_NAME, Messages.HOME_PORTAL_DIALOG_MESSAGE)) {
				logger.exiting(CLASS_NAME, "performOk", "false"); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}

			// validate copies the widget values into servername, username, password, tamJunc,
			// personalizedHome and authurl, which the writes below read.
			if (!validate()) {
				logger.exiting(CLASS_NAME, "performOk", "false"); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}

			AccountsManager manager = AccountsManagerFactory.getAccountsManager();
			Account homePortalAC = null, polAC = null;
			try {
				
				// A missing account is built from scratch with every property; an existing one
				// changes only the properties named in its editable list.
				homePortalAC = manager.getAccountByName(HOME_PORTAL_ACCOUNT_NAME);
				
				if (homePortalAC == null) {
					//Create the master account for the Home Portal 
					homePortalAC = manager.newAccount("DefaultAccount"); //$NON-NLS-1$
					homePortalAC.setName(HOME_PORTAL_ACCOUNT_NAME);
					
					homePortalAC.setProperty("displayname", accountName.getText()); //$NON-NLS-1$ 
					homePortalAC.setType("HTTP"); //$NON-NLS-1$
					homePortalAC.setProperty("hideinui", "true"); //$NON-NLS-1$ //$NON-NLS-2$ 
					homePortalAC.setProperty("allowsharing", "true"); //$NON-NLS-1$ //$NON-NLS-2$ 
					// The description property below is set from accountdesc alone, while the
					// description attribute falls back to the field text when accountdesc is null.
					homePortalAC.setDescription(accountdesc != null ? accountdesc : accountdescText.getText());
					String authType = authtypeCombo.getText();
					homePortalAC.setAuthType(authType);

					homePortalAC.setProperty("server", servername); //$NON-NLS-1$
					homePortalAC.setProperty("personalizedHome", personalizedHome); //$NON-NLS-1$
					homePortalAC.setProperty("description", accountdesc); //$NON-NLS-1$
					homePortalAC.setProperty("username", username); //$NON-NLS-1$
				
					// For OS-CRED the auth URL is taken from the field as typed, because the
					// cached authurl is not kept in step with that field for this type.
					if (authType.equals(OSCRED_TYPE)) {
						homePortalAC.setProperty("authserver", authurlText.getText()); //$NON-NLS-1$	
					} else {
						homePortalAC.setProperty("authserver", authurl); //$NON-NLS-1$	
					}
					homePortalAC.setProperty(TAM_JUNCTION, tamJunc);
					// The current time gives this property a new value on every save.
					homePortalAC.setProperty("temp_change_flag", String.valueOf(System.currentTimeMillis())); //$NON-NLS-1$
									
					// if password modified by user, then store it. Otherwise, do not touch it.			
					if (passwordWorkaround.isPasswordModified()) {					
						// The placeholder shown for a loaded account never sets
						// isPasswordModified, so the stored password changes only after a real
						// edit.
						homePortalAC.getLoginContext().setAccountPassword(password.toCharArray());
					}

					homePortalAC.setProperty("requireSSL", Boolean.toString(enforceSSLButton.getSelection())); //$NON-NLS-1$
					homePortalAC.setProperty("requireTrustedSites", Boolean.toString(enforceTrustedSitesButton.getSelection())); //$NON-NLS-1$

					manager.addAccount(homePortalAC);			
				} else {
					//A master account already exists. Modify only the editable fields
					List<String> editablePropsList = homePortalAC.getEditablePropertyList();

					// Each write is guarded by the editable list, so properties fixed by the
					// server keep their stored values even if the widgets differ.
					if (isPropertyEditable(editablePropsList,"description"))
						homePortalAC.setDescription(accountdesc != null ? accountdesc : accountdescText.getText());

					String authType = authtypeCombo.getText();
					if (isPropertyEditable(editablePropsList, "authtype")) //$NON-NLS-1$
						homePortalAC.setAuthType(authType);

					if (isPropertyEditable(editablePropsList,"server"))
						homePortalAC.setProperty("server", servername); //$NON-NLS-1$

					if (isPropertyEditable(editablePropsList,"personalizedHome"))
						homePortalAC.setProperty("personalizedHome", personalizedHome); //$NON-NLS-1$

					if (isPropertyEditable(editablePropsList,"description"))
						homePortalAC.setProperty("description", accountdesc); //$NON-NLS-1$

					if (isPropertyEditable(editablePropsList,"username"))
						homePortalAC.setProperty("username", username); //$NON-NLS-1$

					if (isPropertyEditable(editablePropsList, "authserver")) { //$NON-NLS-1$
						if (authType.equals(OSCRED_TYPE)) {
							homePortalAC.setProperty("authserver", authurlText.getText()); //$NON-NLS-1$
						} else {
							homePortalAC.setProperty("authserver", authurl); //$NON-NLS-1$
						}
					}
					
					if (isPropertyEditable(editablePropsList, TAM_JUNCTION)) {
						homePortalAC.setProperty(TAM_JUNCTION, tamJunc);
					}

					if (isPropertyEditable(editablePropsList, "temp_change_flag")) { //$NON-NLS-1$
						homePortalAC.setProperty("temp_change_flag", String.valueOf(System.currentTimeMillis())); //$NON-NLS-1$
					}

					// Runs after the writes above, so a tamjunction or authserver value just
					// written for another auth type is removed again when the selected type does
					// not use it.
					removeIrrelevantProperties(homePortalAC, authType, editablePropsList);
					
					// if password modified by user, then store it. Otherwise, do not touch it.			
					if (passwordWorkaround.isPasswordModified()) {					
						homePortalAC.getLoginContext().setAccountPassword(password.toCharArray());
					}

					if (isPropertyEditable(editablePropsList,"requireSSL")) { //$NON-NLS-1$
						homePortalAC.setProperty("requireSSL", Boolean.toString(enforceSSLButton.getSelection())); //$NON-NLS-1$
					}
					
					if (isPropertyEditable(editablePropsList,"requireTrustedSites")) { //$NON-NLS-1$
						homePortalAC.setProperty("requireTrustedSites", Boolean.toString(enforceTrustedSitesButton.getSelection())); //$NON-NLS-1$
					}
					
					//Save the updated account 
					manager.updateAccount(homePortalAC);				
				}
	
				URL serverUrl = new URL(servername);
				servername = serverUrl.getProtocol().concat("://").concat((serverUrl.getHost()));
				if (serverUrl.getPort() != -1 ) {
					servername = servername.concat(":").concat(Integer.toString(serverUrl.getPort()));
				}
				
				String type = homePortalAC.getProperty("authtype");
				if (type.equals(TAM_FORM_TYPE) || type.equals(TAM_SPNEGO_TYPE)) {
					String junction = homePortalAC.getProperty(TAM_JUNCTION);
					if (junction != null) {
						servername = servername.concat("/").concat(junction);
					}
				}
				
				//Create a new policy account if one does not exist or update an existing
				//policy account if it exists
				polAC = manager.getAccountByName(POLICY_ACCOUNT_NAME);
				// A new policy account is linked to the home account through "masterprops", which
				// holds the home account's UID.
				if (polAC==null) {
					polAC = manager.newAccount("DefaultAccount"); //$NON-NLS-1$
					polAC.setName(POLICY_ACCOUNT_NAME);
					polAC.setType("HTTP"); //$NON-NLS-1$
					polAC.setDescription(POLICY_ACCOUNT_NAME);
	
					polAC.setProperty("masterprops", homePortalAC.getUID()); //$NON-NLS-1$
					polAC.setAuthType("USERNAME_TOKEN"); //$NON-NLS-1$
					polAC.setProperty("hideinui", "true"); //$NON-NLS-1$ //$NON-NLS-2$ 
					//construct the WSPolicyManager Webservice URL 
					polAC.setProperty("server", servername.concat(POLICY_WS_URL)); //$NON-NLS-1$		
					
					manager.addAccount(polAC);					
				} else {
					// The home account's editable list decides whether the policy account's server
					// may be updated.
					List<String> editablePropsList = homePortalAC.getEditablePropertyList();
					if (isPropertyEditable(editablePropsList,"server")) {
						polAC.setProperty("server", servername.concat(POLICY_WS_URL));				
						manager.updateAccount(polAC);
					}					
				}

				// Runs only after both accounts have been written without an exception.
				ManagedSettings.runUpdate(false, false);
				
			} catch (Throwable exception) {
				// Any failure while writing is only logged; the method still falls through to
				// super.performOk(), which returns true by default, so the dialog can close.
				logger.logp(Level.SEVERE, CLASS_NAME, "performOk", Messages.ERROR_UPDATING_ACCOUNT, exception); //$NON-NLS-1$
			}
		} 
		
		boolean superValue = super.performOk();
		
		logger.exiting(CLASS_NAME, "performOk", Boolean.valueOf(superValue)); //$NON-NLS-1$
		return superValue;
	}

	/**
	 * Removes properties that are not relevant for the given authentication type.
	 * 
	 * @param account the Portal account
	 * @param authType the authentication type of the account
	 * @param editablePropsList the editable properties of the account
	 */
	private void removeIrrelevantProperties(Account account, String authType, List<String> editablePropsList) {
		// Only properties the editable list allows are removed. A type outside the five named ones
		// removes nothing.
		if (authType.equalsIgnoreCase(PORTAL_FORM_TYPE) || authType.equalsIgnoreCase(J2EE_FORM_TYPE) ||
				authType.equalsIgnoreCase(OSCRED_TYPE)) {
			// PORTAL-FORM, J2EE-FORM and OS-CRED accounts do not require property tamjunction.
			// Remove if it exists.
			if (isPropertyEditable(editablePropsList, TAM_JUNCTION)) {
				account.removeProperty(TAM_JUNCTION);
			}
		} else if (authType.equalsIgnoreCase(SM_FORM_TYPE)) {
			// SM-FORM accounts do not require properties authserver and tamjunction.
			// Remove if they exist.
			if (isPropertyEditable(editablePropsList,"authserver")) //$NON-NLS-1$
				account.removeProperty("authserver"); //$NON-NLS-1$
			if (isPropertyEditable(editablePropsList, TAM_JUNCTION)) {
				account.removeProperty(TAM_JUNCTION);
			}		
		} else if (authType.equalsIgnoreCase(TAM_FORM_TYPE) || authType.equalsIgnoreCase(TAM_SPNEGO_TYPE)) {
			// TAM-FORM and TAM-SPNEGO types do not require authserver property
			if (isPropertyEditable(editablePropsList,"authserver")) //$NON-NLS-1$
				account.removeProperty("authserver"); //$NON-NLS-1$
		}
	}

	/**
	 * Checks to ensure that the provided values are valid
	 *
	 * @return true if valid data was entered 
	 */
	private boolean validate() {
		// Copies the widget values into the cached fields first, so a failed check still leaves
		// them updated for the next attempt.
		logger.entering(CLASS_NAME, "validate");
		// Enforce required fields
		
		servername = servernameText.getText();
		accountdesc = accountdescText.getText();
		username = usernameText.getText();
		password = passwordText.getText();	
		tamJunc = tamJuncText.getText();
		
		// Determine if server is in a valid format
		if (servername == null || servername.length() == 0) {
			// An empty server fails at once; any non-empty value must also parse as a
			// java.net.URL.
			setErrorMessage(Messages.ERROR_INVALID_SERVER);
			logger.exiting(CLASS_NAME, "validate", "false"); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		} else {
			try {
				new URL(servername);
			} catch (Throwable exception) {
				setErrorMessage(Messages.ERROR_INVALID_SERVER);
				logger.exiting(CLASS_NAME, "validate", "false"); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
		}

		// Remove trailing '/' in the servername
		if ( servername.endsWith("/")) { //$NON-NLS-1$
			servername = servername.substring(0, servername.length() -1);
		}	

		// Extract the personalized home
		if (homePortal != null) {
			
			StringTokenizer tokenizer = new StringTokenizer(homePortal,"//,/");//$NON-NLS-1$
			int i = 0;
			int numToken = tokenizer.countTokens();
			while( tokenizer.hasMoreTokens() ) {
				String token = tokenizer.nextToken();
				if (i == numToken-1) {
					personalizedHome = token;
				}
				i++;
			}
		}
		
		// The combo text is used as typed, so an unlisted type falls to the final else branch
		// below.
		String authType = authtypeCombo.getText();

		// Do not need username and password if OS-CREDENCIALS or SPNEGO
		if (!authType.equals(TAM_SPNEGO_TYPE) && !authType.equals(OSCRED_TYPE)) {
			// Determine if username is valid
			if (username == null || username.length() == 0) {
				setErrorMessage(Messages.ERROR_INVALID_USERNAME);
				logger.exiting(CLASS_NAME, "validate", "false"); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			} 

			// Determine if password is valid
			if (!passwordWorkaround.isPasswordValid() && saveAccountPassword) {
				// Fails only when password saving is on and the password is not valid: a typed
				// password must be non-empty, and an untyped one passes only if an account with a
				// server was loaded.
				setErrorMessage(Messages.ERROR_INVALID_PASSWORD);
				logger.exiting(CLASS_NAME, "validate", "false"); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			} 
		}

		// Determine if authurl is valid
		if (authType.equals(J2EE_FORM_TYPE) || authType.equals(PORTAL_FORM_TYPE)) {				
			authurl = authurlText.getText();
			if (servername != null && servername.length() > 0) {
				StringTokenizer tokenizer = new StringTokenizer(servername,"//,/");//$NON-NLS-1$
				if (tokenizer.countTokens() < 3) {
					setErrorMessage(Messages.ERROR_SERVER_MISSING_PORTAL_CONTEXT);
					logger.exiting(CLASS_NAME, "validate", "false"); //$NON-NLS-1$ //$NON-NLS-2$
					return false;					
				}
			}
			// NLS.bind puts the selected auth type into the error message.
			if (authurl == null || authurl.length() == 0) {
				setErrorMessage(NLS.bind(Messages.ERROR_MISSING_AUTH_URL, authType));
				logger.exiting(CLASS_NAME, "validate", "false"); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			} 
		} else if (authType.equals(OSCRED_TYPE)) {
			// the authentication url may be left blank
			if (authurlText.getText().length() > 0) {
				// A blank OS-CRED auth URL is allowed; a non-blank one must parse as a URL.
				try {
					new URL(authurlText.getText());
				} catch (MalformedURLException exception) {
					setErrorMessage(Messages.ERROR_INVALID_AUTH_URL);
					logger.exiting(CLASS_NAME, "validate", "false");
					return false;
				}
			}
		} else { 
			// For SM, TAM and unlisted types, the cached auth URL takes the home portal value,
			// which performOk writes as "authserver" when that property is editable.
			authurl = homePortal;
		} 

		//Determine if homePortal is valid
        if (homePortal !=null) {
		
		    StringTokenizer tokenizer = new StringTokenizer(homePortal,"//,/"); //$NON-NLS-1$
		    if (tokenizer.countTokens() < 3) {
			    setErrorMessage(Messages.ERROR_AUTHPORTAL_MISSING_PORTAL_CONTEXT);
			    logger.exiting(CLASS_NAME, "validate", "false"); //$NON-NLS-1$ //$NON-NLS-2$
			    return false;
		    }
	
	    }
		// Returns the page's own valid flag once every field check has passed.
		boolean result = super.isValid();
		logger.exiting(CLASS_NAME, "validate", Boolean.valueOf(result)); //$NON-NLS-1$
		return result;
	}
	
	/**
	 * Method that handles any modify notifications from the page.
	 *
	 * @param e the modify event
	 */
	public void modifyText(ModifyEvent e) {
		// Every widget with this listener has a String tag, so the cast and the equals calls below
		// depend on each listened-to widget being tagged in createContents.
		String eventString = (String) e.widget.getData();
		// Any edit cancels the clear state, so a later performOk saves the new values instead of
		// returning early.
		accountCleared=false;
		
		if (clearHomePortalAccountButton!=null && !clearHomePortalAccountButton.isEnabled() &&
				!serverManaged) {
			clearHomePortalAccountButton.setEnabled(true);
		}

		if (eventString.equals(WIDGET_ID_DESC)) {
			accountdesc = ((Text) e.widget).getText();
			isPageDirty = true;
		} else if(eventString.equals(WIDGET_ID_SERVER)){
			servername = ((Text) e.widget).getText();
			isPageDirty = true;	
			// The os.name match ignores case, so the dependent fields are updated on each modify
			// on that platform.
			if(System.getProperty("os.name").equalsIgnoreCase("linux")) {
				// on Linux the dependent fields are updated here rather than in the KeyListener
				setAuthURL(authtypeCombo.getText());
				if (!isHomeDirty){
					homePortal = servernameText.getText();
					homePortalText.setText(homePortal.concat(DEFAULT_PERSONALIZED_HOME));
				}
			}
		} else if(eventString.equals(WIDGET_ID_NAME)){
			username = ((Text) e.widget).getText();
			isPageDirty = true;	
		}else if(eventString.equals(WIDGET_ID_PASSWORD)){
			password = ((Text) e.widget).getText();
			isPageDirty = true;
			// The text is also passed to the password helper, which records a real edit unless the
			// loading placeholder is being set.
			passwordWorkaround.setPassword(password);
		}else if(eventString.equals(WIDGET_ID_AUTHSERVER)){
			// Programmatic setText calls from server typing also land here. The dirty flags are
			// set only when this field has focus, so only user edits stop the automatic
			// derivation.
			if (inFocusWidget != null && inFocusWidget.equals(WIDGET_ID_AUTHSERVER)) {
				isAuthDirty = true;
				isPageDirty = true;
				logger.logp(Level.INFO, CLASS_NAME, "modifyText", Messages.INFO_AUTHURL_MODIFIED); //$NON-NLS-1$
			}
			// Only J2EE-FORM follows the field text into the cache; for PORTAL-FORM the cache is
			// updated by the key and focus handlers and by validate.
			if (authtypeCombo.getText().equals(J2EE_FORM_TYPE))
				authurl = authurlText.getText();
		}else if(eventString.equals(WIDGET_ID_HOME_PORTAL)){
			if (inFocusWidget != null && inFocusWidget.equals(WIDGET_ID_HOME_PORTAL)) {
				isHomeDirty = true;
				isPageDirty = true;
				logger.logp(Level.INFO, CLASS_NAME, "modifyText", Messages.INFO_AUTHPORTAL_MODIFIED); //$NON-NLS-1$
			}
			// homePortal always follows the field text, whoever changed it, because validate reads
			// it.
			homePortal = homePortalText.getText();
		}else if(eventString.equals(WIDGET_ID_AUTHTYPE)){
			// The authType has changed; enable the fields that apply to it
			String authType = authtypeCombo.getText();
			// Switching to J2EE-FORM or PORTAL-FORM replaces the auth URL with the server plus
			// that type's suffix, even after a manual edit.
			if (authType.equals(J2EE_FORM_TYPE) || authType.equals(PORTAL_FORM_TYPE)) {
				swapAuthURL(authType);
				authurlText.setEnabled(true);
				usernameText.setEnabled(true);
				passwordText.setEnabled(true);
				tamJuncText.setEnabled(false);
			} else if (authType.equals(OSCRED_TYPE))  {
				// The auth URL field is enabled and emptied for OS-CRED, where validate accepts a
				// blank value.
				authurlText.setEnabled(true);	
				authurlText.setText("");
				usernameText.setEnabled(false);
				passwordText.setEnabled(false);
				tamJuncText.setEnabled(false);
			} else {
				// SM-FORM ends with the junction disabled, TAM-FORM with junction, user name and
				// password enabled, and TAM-SPNEGO with only the junction enabled.
				authurlText.setEnabled(false);		
				if (authType.equals(TAM_FORM_TYPE)) {	
					tamJuncText.setEnabled(true);
				} else {
					tamJuncText.setEnabled(false);
				}

				if (authType.equals(TAM_SPNEGO_TYPE)) {	
					usernameText.setEnabled(false);
					passwordText.setEnabled(false);
					tamJuncText.setEnabled(true);
				} else {
					usernameText.setEnabled(true);
					passwordText.setEnabled(true);
				}	
			}
			// The combo's own setText from loading also reaches this line, which is why
			// createContents resets isPageDirty.
			isPageDirty = true;
		} else if(eventString.equals(WIDGET_ID_TAMJUNC)) {
			tamJunc = ((Text) e.widget).getText();
			isPageDirty = true;
		}	
	}	
	
	/**
	 * Handle if the key is down.
	 */
	public void keyPressed(KeyEvent e) {
		String eventString = (String) e.widget.getData();
		
		// keep the auth url and home portal fields in step with the server field as it is typed
		if(eventString.equals(WIDGET_ID_SERVER)&& ((e.keyCode>=97 && e.keyCode<=122)||(e.keyCode>=46 && e.keyCode <=59))){			
			String authtype = authtypeCombo.getText(); 
			if (!isAuthDirty && (authtype.equals(J2EE_FORM_TYPE) || authtype.equals(PORTAL_FORM_TYPE))) {
					authurl = servernameText.getText();
					// The auth URL field shows the bare server during typing; focusLost later adds
					// the type's suffix through setAuthURL.
					authurlText.setText(authurl.concat(Character.toString(e.character)));
					authurl = authurlText.getText();
			}
			if (!isHomeDirty) {
				homePortal = servernameText.getText();
				homePortalText.setText(homePortal.concat(Character.toString(e.character)));
				homePortal = homePortalText.getText();
			}
		} else if (eventString.equals(WIDGET_ID_SERVER) && e.keyCode == SWT.BS) {
			String authtype = authtypeCombo.getText(); 
			if (!isAuthDirty && (authtype.equals(J2EE_FORM_TYPE) || authtype.equals(PORTAL_FORM_TYPE))) {
				if (authurl != null && authurl.length() > 0) {
					// Backspace trims one character from the cached value rather than re-reading
					// the server. This relies on focusGained having stripped the suffix first, so
					// the cache holds the bare server.
					authurlText.setText(authurl.substring(0, authurl.length()-1));
					authurl = authurlText.getText();
				}
			}
			if (!isHomeDirty) {
				if (homePortal != null && homePortal.length() > 0) {
					homePortalText.setText(homePortal.substring(0, homePortal.length()-1));
					homePortal = homePortalText.getText();
				}
			}
		}
	}
	
	/**
	 * Handle if the key is released.
	 */
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Handle if the control gains focus.
	 */
	public void focusGained(FocusEvent e) {
		// Records which of the three focus-listened fields is active, which modifyText uses to
		// tell user edits from programmatic ones.
		String eventString = (String) e.widget.getData();
		inFocusWidget = eventString;
		String authtype = authtypeCombo.getText(); 
		
		if(eventString.equals(WIDGET_ID_SERVER)) {			
			if (authtype.equals(J2EE_FORM_TYPE)) {
				if (authurl != null && authurl.endsWith(J2EE_AUTH_URL))
					authurl = authurl.substring(0, authurl.length()-J2EE_AUTH_URL.length());

			} else if (authtype.equals(PORTAL_FORM_TYPE)) {
				if (authurl != null && authurl.endsWith(PORTAL_AUTH_URL))
					authurl = authurl.substring(0, authurl.length()-PORTAL_AUTH_URL.length());

			}
			if (homePortal != null && homePortal.endsWith(DEFAULT_PERSONALIZED_HOME)) {
					homePortal = homePortal.substring(0, homePortal.length()-DEFAULT_PERSONALIZED_HOME.length());
			}
		} else if(eventString.equals(WIDGET_ID_AUTHSERVER)) {
			if (servernameText.getText() != null && authurlText.getText() == null &&
					!isAuthDirty) {
				if (authtype.equals(J2EE_FORM_TYPE)) {
					authurlText.setText(servernameText.getText().concat(PORTAL_AUTH_URL));
				} else if (authtype.equals(PORTAL_FORM_TYPE)) {
					authurlText.setText(servernameText.getText().concat(PORTAL_AUTH_URL));
				}			
			}
		} else if(eventString.equals(WIDGET_ID_HOME_PORTAL)) {
			if (servernameText.getText() != null && homePortalText.getText() == null && !isAuthDirty) {
				homePortalText.setText(servernameText.getText().concat(DEFAULT_PERSONALIZED_HOME));
			}
		}		
	}

	/**
	 * Handle if the control loses focus.
	 */
	public void focusLost(FocusEvent e) {
		String eventString = (String) e.widget.getData();
		// Only when something has changed, the suffixed values are restored as the server field
		// loses focus.
		if(eventString.equals(WIDGET_ID_SERVER) && isPageDirty) {
			// update the fields that depend on the server field
				setAuthURL(authtypeCombo.getText());
				if (!isHomeDirty){
					homePortal = servernameText.getText();
					homePortalText.setText(homePortal.concat(DEFAULT_PERSONALIZED_HOME));
				}
		}
	}
	
	/**
	 * Sets the AuthURL field if it has not already been explicitly set by the user.
	 */
	protected void setAuthURL(String authtype) {
		// if authurl has not already been modified, set its value
		if (!isAuthDirty) {
			// Caches the bare server in authurl while the field shows the server plus the suffix,
			// which matches what focusGained strips and keyPressed expects. Other auth types leave
			// the field alone.
			if (authtype.equals(J2EE_FORM_TYPE)) {
				authurl = servernameText.getText();
				authurlText.setText(authurl.concat(J2EE_AUTH_URL));
			} else if (authtype.equals(PORTAL_FORM_TYPE)) {
				authurl = servernameText.getText();
				authurlText.setText(authurl.concat(PORTAL_AUTH_URL));
			}
		}
	}
	

		
	/**
	 * Sets the AuthURL field to the appropriate value if it is a Portal URL.
	 */
	protected void swapAuthURL(String authtype) {
		// Unlike setAuthURL, this ignores isAuthDirty and caches the full suffixed URL.
		if (authtype.equals(J2EE_FORM_TYPE)) {
			authurl = servernameText.getText().concat(J2EE_AUTH_URL);
			authurlText.setText(authurl);
		} else if (authtype.equals(PORTAL_FORM_TYPE)) {
			authurl = servernameText.getText().concat(PORTAL_AUTH_URL);
			authurlText.setText(authurl);
		}
	}
	

   private void setSyncVisibility() {
      // The checkbox is null when the activity is missing or enabled by default; then the activity
      // is left as it is.
      if (syncVisibleCheckbox == null) return;
      
      boolean checkboxSelected = syncVisibleCheckbox.getSelection();
      IWorkbenchActivitySupport workbenchActivitySupport = PlatformUI
            .getWorkbench().getActivitySupport();
      IActivityManager activityManager = workbenchActivitySupport.getActivityManager();
      if (checkboxSelected) {
         // The enabled IDs are copied into a new set and changed there; the add or remove result
         // tells whether anything changed, so setEnabledActivityIds runs only when the state
         // really differs.
         Set<String> enabledIds = new HashSet<String>(activityManager.getEnabledActivityIds());
         if (enabledIds.add(SYNCUI_ACTIVITY_ID)) {
            workbenchActivitySupport.setEnabledActivityIds(enabledIds);
         }
      } else {
         Set<String> enabledIds = new HashSet<String>(activityManager.getEnabledActivityIds());
         if (enabledIds.remove(SYNCUI_ACTIVITY_ID)) {
            workbenchActivitySupport.setEnabledActivityIds(enabledIds);
         }
      }
   }
   
	/**
	 * A managed property keeps its checkbox disabled even when the auth type would enable it.
	 */
	private void enableSecureLoginOptions(boolean b) {
		enforceSSLButton.setEnabled(b && !requireSSLManaged);			
		enforceTrustedSitesButton.setEnabled(b && !requireTrustedManaged);
	}		
   
	/**
	 * Tracks whether the password field holds a real user entry or the placeholder shown for a
	 * loaded account, so that the placeholder is neither validated as typed nor saved as the
	 * account password.
	 */
	private static class PasswordWorkaround {

		private String initialServer = null;
		private String userId = null;
		private boolean passwordUpdated = false;
		private String password = null;
		/**
		 * While true, setPassword discards its value; createContents sets it only around the
		 * placeholder setText.
		 */
		private boolean settingDefaultPassword=false;
		
		/**
		 * Constructor
		 * 
		 */
		public PasswordWorkaround(){
			
		}
		
		/**
		 * set the flag for setting default password
		 */
		public void settingDefaultPassword(boolean b){
			settingDefaultPassword = b;
		}

		
		/**
		 * Constructor
		 * 
		 * @param server		the initial server.
		 * @param userId		the user Id.
		 */
		public PasswordWorkaround(String server, String userId) {
			// Both values come from the loaded account and may be null when the properties are
			// absent.
			this.initialServer = server;
			this.userId = userId;
		}
		
		/**
		 * Get the user Id. Used as the default password.
		 * 
		 * @return The user Id.
		 */
		public String getDefaultPassword() {
			// The placeholder is the user name only when both server and user name are known;
			// otherwise the field starts empty.
			if (this.initialServer != null && this.userId != null)
				return this.userId;
			else 
				return "";
		}
		
		public void setPassword(String password) {
			// Any edit made outside the placeholder window counts as a change, including clearing
			// the field, which isPasswordValid then rejects.
			if(!settingDefaultPassword)
			{
				this.password = password;
				this.passwordUpdated = true;
			}
		}
		
		/**
		 * Check if the password has been modified. 
		 * 
		 * @return True, if it's modified; false otherwise.
		 */
		public boolean isPasswordModified() {
			return this.passwordUpdated;
		}
		
		/**
		 * Check if the password is valid or not.
		 * 
		 * @return true if the password is valid; false otherwise.
		 */
		public boolean isPasswordValid() {
			boolean valid = false;
			
			// An edited password must be non-empty. An unedited one is accepted only when an
			// initial server was known, that is, when an account was loaded.
			if (this.passwordUpdated) {
				valid = (this.password != null && this.password.length() != 0);
			} else {
				valid = (this.initialServer != null);
			}
			
			return valid;
		}
	}
	

	/**
	 * Utility method to set the value of the text
	 * @param t the text object.
	 * @param s the string value.
	 */
	private void setText(Text t, String s) {
		// Null or empty values leave the field's current text, so defaults set earlier in
		// createContents survive missing properties.
		if (s != null && s.length() > 0) {
			t.setText(s);
		}
	}

	private boolean isPropertyEditable(List<String> editablePropsList, String property) {
		// A null or empty list makes every property read-only.
		if (editablePropsList==null || editablePropsList.size()==0) return false;
		// Only the first entry is checked for "*", which makes every property editable.
		if ("*".equalsIgnoreCase(editablePropsList.get(0))) return true;
		if (editablePropsList.contains(property)) return true;
		return false;
	}
}
