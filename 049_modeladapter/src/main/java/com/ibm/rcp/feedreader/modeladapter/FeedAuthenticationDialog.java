package com.ibm.rcp.feedreader.modeladapter;

import com.ibm.rcp.feedreader.core.internal.interfaces.ICredential;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;

import java.net.URL;
import java.util.HashMap;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * This class is the core dialog in which a user can enter credentials of a published feed.
 *
 */
public class FeedAuthenticationDialog extends Dialog {

	private final static String 	CLASS_NAME			= FeedAuthenticationDialog.class.getName();
	private static LoggingHelper	_loggingHelper		= null;
	private Text					_userText;
	private Text					_passwordText;
	private Button					_reuseCheckBox;
	private String					_url;
	private Combo					_accountCombo;
	private IModelAdapter			_ma;
	/**
	 * Credential that is preselected by URL match or chosen in the combo. Its ID becomes the
	 * parentID of the credential saved on OK.
	 */
	private ICredential				_credential;
	private String					_title;

	
	/**
	 * (Internal Use Only)
	 *
	 * Create a FeedAuthenticationDialog for prompting for
	 * Authentication Credentials..
	 * 
	 * @param parentShell The parent shell.
	 * @param dialogStyle unused
	 * @param ma The current model adapter instance
	 * @param url The URL to be used for title and credentials.
	 * @param title The title of the feed.
	 */
	public FeedAuthenticationDialog(Shell parentShell, int dialogStyle, IModelAdapter ma,  String url, String title) {
		// Blocking open means open() returns only after the shell has closed.
		super(parentShell);
		_url = url;
		_ma = ma;
		_title = title;
		if (_title == null || _title.length() > 0) {
			Object obj = url;
		}
		if (parentShell.getDisplay().getHighContrast()) {
			Shell toConfig = this.getShell();
			if (toConfig != null) {
				toConfig.setLocation(0, 0);
			}
		}
		//block on open
		setBlockOnOpen(true);
		//No min, max, but CLOSE + TITLE + BORDER, application modal
		setShellStyle((SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL));		
	}

	/**
	 * Convenience constructor that passes a dialog style of 0.
	 */
	public FeedAuthenticationDialog(Shell parentShell, IModelAdapter ma,  String url, String title) {
		this(parentShell, 0, ma, url, title);		
	}

	
	/**
	 *
	 * Get the log handle for this class.
	 *
	 * @return LoggingHelper the log handler instance
	 *
	 */
	private static LoggingHelper getLogger() {
		// Created lazily and shared by every instance of the dialog.
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(FeedAuthenticationDialog.class.getPackage().getName());
		}
		return _loggingHelper;
	}



	
	/**
	 *
	 * Create the client area of the dialog with the feed URL, the combo
	 * of existing credentials and the user name and password fields.
	 *
	 * @param parent The parent composite.
	 * @return the composite which contains the dialog as a widget.
	 *
	 */
	protected Control createDialogArea(Composite parent) {
		Composite dialogAreaComposite = null;
			GridLayout dialogLayout = null;
			GridData data = null;
			Label topLabel = null;
			Label feedNameValue = null;
			Label instructions = null;
			Label userName = null;
			Label password = null;


			try {
			final int numColumns = 2;
			
			//Two column layout without top and bottom margins.
			dialogLayout = new GridLayout();
			dialogLayout.numColumns = numColumns;
			dialogLayout.marginBottom = 0;
			dialogLayout.marginTop = 0;
			
			dialogAreaComposite = new Composite(parent, SWT.NONE);
			dialogAreaComposite.setLayout(dialogLayout);

			/* Make controls that span two columns.*/
			data = new GridData();
			// Heading spans both columns of the two-column grid.
			data.horizontalSpan = numColumns;
			data.horizontalIndent = 5;		

			/* Heading label.*/
			topLabel = new Label(dialogAreaComposite, SWT.WRAP);
			topLabel.setLayoutData(data);
			topLabel.setText(ModelMessages.FeedAuthenticationDialog_authentication_required_for_feed);

			// Feed URL
			data = new GridData();
			data.widthHint = 400;
			data.horizontalSpan = numColumns;
			data.horizontalIndent = 5;				
			data.horizontalAlignment = GridData.FILL;
			feedNameValue = new Label(dialogAreaComposite, 65);
			feedNameValue.setLayoutData(data);
			feedNameValue.setText(_url);

			// Instructions
			data = new GridData();
			data.widthHint = 400;
			data.horizontalSpan = numColumns;
			data.horizontalIndent = 5;				
			data.horizontalAlignment = GridData.FILL;
			instructions = new Label(dialogAreaComposite, SWT.WRAP);
			instructions.setLayoutData(data);
			instructions.setText(ModelMessages.FeedAuthenticationDialog_instructions);

			// Combo of existing credentials
			data = new GridData();
			data.widthHint = 400;
			data.horizontalSpan = numColumns;
			data.horizontalIndent = 5;				
			data.horizontalAlignment = GridData.FILL;
			_accountCombo = new Combo(dialogAreaComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
			_accountCombo.setLayoutData(data);

			// User Name label and text field
			data = new GridData();
			data.verticalSpan = numColumns;
			data.horizontalIndent = 5;
			data.verticalIndent = 20;
			userName = new Label(dialogAreaComposite, 1);
			userName.setText(ModelMessages.FeedAuthenticationDialog_username);
			userName.setLayoutData(data);

			data = new GridData();
			data.verticalSpan = numColumns;
			data.verticalIndent = 20;
			data.horizontalAlignment = GridData.FILL;
			data.widthHint = 400;
			_userText = new Text(dialogAreaComposite, SWT.BORDER );
			_userText.setLayoutData(data);
			// The checkbox and the OK button become enabled once either field holds text. Enabling
			// is one-way: clearing both fields later does not disable them again.
			_userText.addModifyListener(new ModifyListener() {

				public void modifyText(ModifyEvent event) {
					// _passwordText, _reuseCheckBox and the OK button are created after this
					// listener is registered. This relies on no modify event firing until the
					// whole dialog, buttons included, has been built.
					if ((!(_userText.getText() == null) && _userText.getText().length() > 0) || (!(_passwordText.getText() == null) && _passwordText.getText().length() > 0)) {
						_reuseCheckBox.setEnabled(true);
						getButton(IDialogConstants.OK_ID).setEnabled(true);
					}
				}

			});
			
			// Password label and Text field
			data = new GridData();
			data.verticalSpan = numColumns;
			data.horizontalIndent = 5;
			password = new Label(dialogAreaComposite, 1);
			password.setText(ModelMessages.FeedAuthenticationDialog_password);
			password.setLayoutData(data);

			data = new GridData();
			data.verticalSpan = numColumns;
			data.horizontalAlignment = GridData.FILL;
			_passwordText = new Text(dialogAreaComposite, SWT.PASSWORD | SWT.BORDER );
			_passwordText.setLayoutData(data);
			_passwordText.addModifyListener(new ModifyListener() {

				public void modifyText(ModifyEvent event) {
					if ((!(_userText.getText() == null) && _userText.getText().length() > 0) || (!(_passwordText.getText() == null) && _passwordText.getText().length() > 0)) {
						_reuseCheckBox.setEnabled(true);
						getButton(IDialogConstants.OK_ID).setEnabled(true);
					}
				}

			});
			
			// Re-use checkbox
			data = new GridData();
			data.verticalIndent = 20;
			data.horizontalIndent = 5;
			data.horizontalSpan = numColumns;
			_reuseCheckBox = new Button(dialogAreaComposite, SWT.CHECK | SWT.WRAP );
			_reuseCheckBox.setLayoutData(data);
			// Reuse defaults to checked, but it stays disabled until a user name or password is
			// entered.
			_reuseCheckBox.setSelection(true);
			_reuseCheckBox.setEnabled(false);
			_reuseCheckBox.setText(ModelMessages.FeedAuthenticationDialog_reuse);

			
			// Map feed URLs and their protocol://host to the subscription titles
			ICredential[] c = _ma.getAllCredentials();
			IFeedSubscription[] subs = _ma.getAllSubscriptions();
			HashMap   urlToTitleMappings = new HashMap();
			if (subs != null) {
				urlToTitleMappings = new HashMap(subs.length);
				for (int i = 0; i < subs.length; i++) {
					URL feedUrl = subs[i].getFeedURL();
					if (subs[i].getTitle() != null && feedUrl != null) {
						urlToTitleMappings.put(feedUrl.toString(), subs[i].getTitle());
						String hostOnly = feedUrl.getProtocol() + "://" + feedUrl.getHost();
						urlToTitleMappings.put(hostOnly, subs[i].getTitle());
					}
				}
			}
			
			if (c != null) {
				for (int i=0; i < c.length; i++) {
					String text = c[i].getName();
					// The label becomes "title (name)" only on an exact key match, otherwise just
					// the name. A credential URL that carries a port never matches a host-only
					// key, because those keys hold no port.
					if (urlToTitleMappings.get(c[i].getURL().toString()) != null) {
						text = ((String)urlToTitleMappings.get(c[i].getURL().toString())) + " (" + text + ")";   //$NON-NLS-1$
					}
					// Data is keyed by the label text, so two credentials with the same label both
					// resolve to the one added last.
					_accountCombo.setData(text, c[i]);
					_accountCombo.add(text);
					// Every credential is added, so combo index i matches c[i]. This is a prefix
					// match on the dialog URL, and when several credentials match, the last one
					// wins.
					if (_url.startsWith(c[i].getURL().toString()) && isSameHost(_url, c[i].getURL())) {
						_accountCombo.select(i);
						_credential = c[i];
					}
				}
			}

			// Add combo listener
			_accountCombo.addSelectionListener(new SelectionListener() {

				// Default selection, such as pressing Enter, is handled the same as a click.
				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);
				}

				public void widgetSelected(SelectionEvent e) {
					doComboWidgetSelected(e);
				}
			});

			dialogAreaComposite.pack();
			Point dialogAreaSize = dialogAreaComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			dialogAreaComposite.setSize(dialogAreaSize);
			parent.layout(true);


		}  catch (Exception e) {
			// Errors are logged and swallowed. The composite is returned as far as it was built,
			// and it may be null.
			getLogger().printStackTrace(CLASS_NAME, "createDialogArea", e);  //$NON-NLS-1$
		}	
		return dialogAreaComposite;
	}

	/**
	 * Returns true when the given URL string names the same host as the credential URL.
	 */
	private static boolean isSameHost(String url, URL credentialURL) {
		try {
			return new URL(url).getHost().equalsIgnoreCase(credentialURL.getHost());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Copies the chosen credential into the fields, and a null user name or password clears that
	 * field. With no selection the index is -1, so getItem throws and the error is only logged.
	 */
	private void doComboWidgetSelected(SelectionEvent e) {
		String selectedItem = null;		
		Object data = null;
		
		try {
			selectedItem = _accountCombo.getItem(_accountCombo.getSelectionIndex());
			data = _accountCombo.getData(selectedItem);
			_credential = (ICredential)data; 
			if (_credential != null) {
				String username = _credential.getUsername();
				if (username != null) {
					this._userText.setText(username);
				} else {
					this._userText.setText("");  //$NON-NLS-1$
				}
				char[] password = _credential.getPassword();
				if (password != null) {
					this._passwordText.setText(new String(password));
				} else {
					this._passwordText.setText("");  //$NON-NLS-1$
				}
			}
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME, "okPressed", ex);  //$NON-NLS-1$
		}
	}

	/**
	 *
	 * Configure the shell.
	 *
	 * @param newShell the new shell to be configured.
	 *
	 */
	protected void configureShell(Shell newShell) {


		try {
			super.configureShell(newShell);
			newShell.setText(ModelMessages.FeedAuthenticationDialog_authentication_required);
		}  catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "configureShell", e);  //$NON-NLS-1$
		}	

	}


	/**
	 *
	 * OK button has been pressed. Saves the entered credential
	 * and closes the parent shell.
	 *
	 */

	protected void okPressed() {
		ICredential credential = null;
		URL url = null;
		
		try {
			url = new URL(_url);
			if (_reuseCheckBox.getSelection()) {
				_url = url.getProtocol() + "://" + url.getHost();  //$NON-NLS-1$
				if (url.getPort() > 0) {
					_url = _url + ":" + url.getPort(); //$NON-NLS-1$
				}
				url = new URL(_url);
			}
			// The host serves as the display name in both cases.
			String displayName = url.getHost();  
			credential = _ma.createCredential(displayName, _userText.getText(), _passwordText.getText().toCharArray(), url);
			if (_credential != null) {
				credential.setProperty("parentID", _credential.getProperty("ID")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			_ma.saveCredentials(credential);
		}  catch (Exception e) {
			// A failed save is only logged, and the shell is closed regardless.
			getLogger().printStackTrace(CLASS_NAME, "okPressed", e);  //$NON-NLS-1$
		}	
		
		// Close the parent shell
		getParentShell().close();
	}

	/**
	 *
	 * Cancel button has been pressed. Closes the parent shell.
	 *
	 */
	protected void cancelPressed() {
		// Closes the parent shell without saving anything.
		getParentShell().close();
	}

	/**
	 *
	 * Create the contents of the dialog and fill in the
	 * preselected credential, if any.
	 *
	 * @param parent the parent composite
	 *
	 * @return the control of the dialog contents
	 *
	 */

	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
	
		// Disable the ok button until text entered
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		// Filling the fields after OK has been disabled fires the modify listeners. A preselected
		// credential with text therefore re-enables OK and the reuse checkbox.
		if (_credential != null) {
			if (_credential.getUsername() != null) {
				_userText.setText(_credential.getUsername());
			}
			if (_credential.getPassword() != null) {
				_passwordText.setText(new String(_credential.getPassword()));
			}
		}
		return control;	
	}

	


}
