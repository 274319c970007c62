package com.ibm.rcp.toolbox.web.provider.wizards.auth;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.toolbox.internal.util.BrowserHelper;
import com.ibm.rcp.toolbox.web.provider.Activator;
import com.ibm.rcp.toolbox.web.provider.Messages;
import com.ibm.rcp.toolbox.web.provider.wizards.BrowserWizardPage;

import java.util.logging.Level;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLFormElement;

/**
 * Wizard page that loads the stored authentication URL in the embedded browser and then 
 * triggers an auth attempt, filling the form with the account's username/password credentials.
 */
public class CredentialTestPage extends BrowserWizardPage {

	/**
	 * Credentials last written into the form. Later loads that lack the stored form compare
	 * against them.
	 */
	private String userName = "";
	private String password = "";

	public CredentialTestPage() {
		super("authTest");
		setTitle(Messages.getString("CredentialTestPage.Title"));
		setDescription(Messages.getString("CredentialTestPage.Description"));
	}
	
	protected void onShowPage() {
		setPageComplete(false);
		// Each visit reloads authUrl and submits again from scratch.
		authSubmitted = false;
		setErrorMessage(null);
		myBrowser.setUrl((String)getBuilderWizard().getWidgetData("authUrl"));
	}
	
	protected boolean onNext() {
		getBuilderWizard().setUrl(myBrowser.getUrl());
		return true;
	}
	
	private boolean authSubmitted = false;

	public void createControl(Composite parent) {
		super.createControl(parent);
	}

	/**
	 * Once the page has loaded: if the credentials were already submitted, check the result. Otherwise, 
	 * when the stored form is found, fill it with the account's credentials and submit it; if it is not 
	 * found, the page is only complete when the credentials are unchanged.
	 */
	protected void browserOnComplete() {
		HTMLDocument doc = myBrowser.getDocument();
		if (doc == null) {
			Activator.getLogger().log(Level.WARNING, "err.getting.html.doc");
			return;
		}
 		// This runs on every page load. The load after the submit is judged here; once the page is
 		// complete, further loads are ignored.
 		if (authSubmitted) {
			handleAuthSubmitted(doc);
		} else if (!isPageComplete()) {
			try {
				AccountsManager am = AccountsManagerFactory.getAccountsManager();
				String authFormNumber = (String)getBuilderWizard().getWidgetData("authFormNumber");
				String authFormString = (String)getBuilderWizard().getWidgetData("authForm");
				Account a = am.getAccountByName((String)getBuilderWizard().getWidgetData("accountName"));
				String un = "";
				String pw = "";
				if (a != null) {
					un = a.getProperty("username");
					char[] p = a.getLoginContext().getAccountPassword();
					// A null or empty stored password stays "".
					if (p != null && p.length > 0) {
						pw = String.valueOf(p);
					}
				} else {
					// Without a stored account, the credentials come from the previous page. A
					// wrong page type or a null password array throws, and the RuntimeException
					// branch leaves the page incomplete.
					un = ((AccountCreationPage)getPreviousPage()).getUserName();
					char[] p = ((AccountCreationPage)getPreviousPage()).getPassword();
					pw = String.valueOf(p);
				}
				
				// The form is the same as the stored form definition
				if (authFormString == null || findForm(authFormString, doc)) {
					userName = un;
					password = pw;
					// Every value is escaped so quotes or backslashes cannot end the string
					// literal. A null value becomes the text "null" through concatenation.
					String formRef = "document.forms[\"" + escapeJs(authFormNumber) + "\"]";
					myBrowser.execute(formRef + "[\"" + escapeJs((String)getBuilderWizard().getWidgetData("passwordField")) + "\"].value=\"" + escapeJs(password) + "\";");
					myBrowser.execute(formRef + "[\"" + escapeJs((String)getBuilderWizard().getWidgetData("userNameField")) + "\"].value=\"" + escapeJs(userName) + "\";");
		    		myBrowser.execute(formRef + ".submit();");
					myBrowser.execute("");
					myBrowser.execute("");
		    		authSubmitted = true;
		    		setPageComplete(false);					
					// Wait for the browser to load the page after the submit
				} else {
					// The form is absent without a submit. This passes only if the credentials
					// match what was last written, the user name ignoring case.
					if (un.equalsIgnoreCase(userName) && pw.equals(password)) {
						setPageComplete(true);
					} else {
						setErrorMessage(Messages.getString("CredentialTestPage.Illegal.Credential.Change"));
						setPageComplete(false);
					}
				}
			} catch (RuntimeException e) {
				setPageComplete(false);
			} catch (Exception e) {
				Activator.getLogger().logp(Level.SEVERE, this.getClass().getName(), 
						"completed",
						Messages.getString("err.CredentialTestPage.ErrorTestingAuth"), 					
						e);
			}
		}
	}

	/**
	 * Escapes a value for use inside a double-quoted JavaScript string literal.
	 */
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes go first so the backslashes added later are not doubled: a"b becomes a\"b.
		// U+2028 and U+2029 end a string literal in older JavaScript engines.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}
	
	/**
	 * Returns true when a form on the page has the stored identity, compared ignoring case. A null
	 * identity gives false.
	 */
	private boolean findForm(String authFormString, HTMLDocument doc) {
		HTMLFormElement[] forms = BrowserHelper.extractForms(doc);
		if (authFormString != null) {
			for (int i = 0; i < forms.length; i++) {
				StringBuffer formIdentity = new StringBuffer();
				if (forms[i].getTitle() != null) formIdentity.append(forms[i].getTitle());
				if (forms[i].getId() != null) formIdentity.append(forms[i].getId());
				if (forms[i].getAction() != null) formIdentity.append(forms[i].getAction());
				if (forms[i].getMethod() != null) formIdentity.append(forms[i].getMethod());
				if (forms[i].getAttribute("onsubmit") != null) formIdentity.append(forms[i].getAttribute("onsubmit"));			
				if (formIdentity.toString() != null) {
					if (formIdentity.toString().equalsIgnoreCase(authFormString)) {
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	

	/**
	 * Checks the page loaded after the form was submitted: the login succeeded when the stored 
	 * form is no longer present.
	 * @param doc
	 */
	private void handleAuthSubmitted(HTMLDocument doc) {
		String authForm = (String)getBuilderWizard().getWidgetData("authForm");
		// Login counts as successful when the stored form is gone. A page that shows the form
		// again counts as a failure.
		if (!findForm(authForm, doc)) {
			setErrorMessage(null);
			setPageComplete(true);
		} else {
			setErrorMessage(Messages.getString("CredentialTestPage.failed.login"));
			setPageComplete(false);			
		}
	}
	

	protected void createTopControls(Composite parent) {
		setPageComplete(false);
	}
}
