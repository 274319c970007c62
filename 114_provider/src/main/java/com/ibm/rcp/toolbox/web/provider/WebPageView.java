package com.ibm.rcp.toolbox.web.provider;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.browser.service.ProgressEvent;
import com.ibm.rcp.browser.service.ProgressListener;
import com.ibm.rcp.internal.util.WebContainerManager;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.cae.IParameterizedViewPart;
import com.ibm.rcp.toolbox.internal.util.BrowserHelper;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.internal.util.ShelfHelper;
import com.ibm.rcp.toolbox.util.ViewWidgetHelper;
import com.ibm.rcp.toolbox.web.provider.wizards.auth.AccountDialog;
import com.ibm.rcp.toolbox.web.provider.wizards.auth.AuthFormCreationPage;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.html.HTMLFormElement;

/**
 * View that shows a web page tool
 */
public class WebPageView extends BaseWebPageView implements
		IParameterizedViewPart {
	public static final String ID = "com.ibm.rcp.toolbox.web.provider.WebPageView"; //$NON-NLS-1$

	/** image size */
	private int IMAGE_SIZE = 16;

	private Logger logger = Activator.getLogger();

	protected WidgetPreference[] userPreferences;

	protected boolean authRequired = false;

	protected Properties authProps;

	private boolean isForm = false;
	private String formNumber;
	private String toolId;

	private FormProgressListener formProgressListener = 
			new FormProgressListener();

	private AuthProgressListener authProgressListener = 
			new AuthProgressListener();

	private SetUrlProgressListener urlProgressListener =
			new SetUrlProgressListener();
	
	private AccountsManager accountsManager = AccountsManagerFactory
							.getAccountsManager();

	private String _providerID;
	private String viewImageUrl;
	// the title and fetched images made by this view; parts such as the sidebar may still show
	// an earlier title image, so they are all disposed with the view
	private List<Image> images = new ArrayList<Image>();

	/**
	 * These stay -1 until a URL containing localhost:0/ has been rendered. saveState builds its
	 * local prefixes from them, so before that the prefixes use port -1.
	 */
	private static int localHttpPort = -1;
	private static int localHttpsPort = -1;

	private static ImageRegistry imageReg;




	public WidgetPreference[] getParameters() {
		return userPreferences;
	}

	public boolean setParameter(String key, String value) {
		FragmentUtils.setPreference(userPreferences, key, value);
		// updateBrowser touches the browser widget, so it runs on the UI thread. The preference is
		// already stored, and the method always returns true.
		UIJob newJob = new UIJob("updateBrowserUIJob") { //$NON-NLS-1$

			public IStatus runInUIThread(IProgressMonitor monitor) {
				updateBrowser();
				return Status.OK_STATUS;
			}

		};
		newJob.schedule();
		return true;
	}

	void createUnsupportedBrowserLayout(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.getString("WebPageView.InvalidBrowserEngine")); //$NON-NLS-1$
		label.setLayoutData(new GridData(1876));
	}

	public boolean setState(IMemento memento) {
		super.setState(memento);

		_providerID = memento
				.getString("providerId"); //$NON-NLS-1$
		toolId = memento.getString("id"); //$NON-NLS-1$
		String viewImageUrl = memento.getString("viewImageUrl"); //$NON-NLS-1$

		final boolean isShelfPage = ShelfHelper.isShelfPage(this);
		final IWorkbenchWindow window = getViewSite().getWorkbenchWindow();
		final IWorkbenchPage page = getViewSite().getPage();
		IPerspectiveDescriptor pers = null;
		if (page != null) {
			pers = page.getPerspective();
		}
		final IPerspectiveDescriptor perspective = pers;
		// The default image is set at once, so the view has an icon even if the remote image never
		// loads.
		setViewImage(getDefaultWebImage(), isShelfPage, window, perspective);
		if (viewImageUrl != null && viewImageUrl.length() > 0) {
			// load the tool image in the background, then apply it in the UI thread
			Job job = new Job("setViewImageJob") { //$NON-NLS-1$
						protected IStatus run(IProgressMonitor monitor) {
							// Fetching the image runs off the UI thread. Only the UIJob touches
							// widgets.
							final Image webImage = getWebImage(memento);
							if (webImage != null) {
								UIJob job = new UIJob("updatePageImage") {

									public IStatus runInUIThread(
											IProgressMonitor monitor) {
										images.add(webImage);
										setViewImage(webImage, isShelfPage,
												window, perspective);
										return Status.OK_STATUS;
									}
								};
								job.schedule();
							}
							return Status.OK_STATUS;

						}
					};
			job.schedule();
		}
		userPreferences = FragmentUtils.memementoToPrefs(memento);

		IMemento dataRoot = memento.getChild("data"); //$NON-NLS-1$
		if (dataRoot != null){
			IMemento methodType = dataRoot.getChild("formMethodType"); //$NON-NLS-1$
			// isForm is only ever set to true here, and "form" matches in any case.
			if ((methodType != null) && (methodType.getTextData().equalsIgnoreCase("form"))){ //$NON-NLS-1$
				isForm = true;
			}
			

			if (isForm) {
				url = dataRoot.getChild("url").getTextData(); //$NON-NLS-1$
				formNumber = dataRoot.getChild("formNumber").getTextData(); //$NON-NLS-1$
			}

			// A false return is possible only when a data child exists and the preferences could
			// not be read.
			if (userPreferences == null) {
				logger.logp(Level.SEVERE,
						this.getClass().getName(), "setState", //$NON-NLS-1$
						Messages.getString("err.WebPageView.SetStateFailed")); //$NON-NLS-1$
				return false;
			}

			IMemento authFormMemento = dataRoot.getChild("authForm"); //$NON-NLS-1$
			if (authFormMemento != null) {
				String authReq = authFormMemento
						.getString("authRequired"); //$NON-NLS-1$
				// Any value other than "true", in any case, and a missing value both give false.
				authRequired = (new Boolean(authReq)).booleanValue();
				authProps = new Properties();
				String[] propertyNames = { "accountName", //$NON-NLS-1$
						"authFormNumber", //$NON-NLS-1$
						"authUrl", //$NON-NLS-1$
						"passwordField", "userNameField" }; //$NON-NLS-1$ //$NON-NLS-2$
				for (int i = 0; i < propertyNames.length; i++) {
					String property = authFormMemento
							.getString(propertyNames[i]);
					// Only the keys present in the memento are copied, so absent keys stay unset
					// in authProps.
					if (property != null) {
						authProps.setProperty(propertyNames[i], property);
					}
				}
				return true;

			}
		}

		return true;
	}


	/*
	 * Used by the setState method to set the title image of the view
	 */
	private void setViewImage(final Image webImage, final boolean isShelfPage,
			final IWorkbenchWindow window, final IPerspectiveDescriptor perspective) {
		// The title image is a 16x16 scaled copy. A null image leaves both the title image and the
		// page icon unchanged.
		if (webImage != null) {
			//the page icon is only set for views that are not shelf pages
			if(!isShelfPage) {
				if (window != null && perspective != null){
					//ensure all the required parameters are specified before setting the page icon
					Activator.getDefault().getSwitcherService().setIcon(window, perspective, webImage);
				}
			}
			
			//the title image is always set, also when the page icon was set
			Image scaledImage = new Image(webImage.getDevice(), webImage
					.getImageData().scaledTo(IMAGE_SIZE, IMAGE_SIZE));
			setTitleImage(scaledImage);
			images.add(scaledImage);
		}
	}

	public void dispose() {
		super.dispose();
		for (Image image : images) {
			image.dispose();
		}
	}

	public void saveState(IMemento memento) {
		super.saveState(memento);
		ViewWidgetHelper.getInstance().saveState(memento, url, getPartName(), userPreferences, 
				_providerID, viewImageUrl, toolId);
		
		IMemento dataRoot = memento
				.createChild("data"); //$NON-NLS-1$

		if (isForm) {
			IMemento methodType = dataRoot.createChild("formMethodType"); //$NON-NLS-1$
			methodType.putTextData("form"); //$NON-NLS-1$
			IMemento urlLabel = dataRoot.createChild("url"); //$NON-NLS-1$
			urlLabel.putTextData(url);
			IMemento formField = dataRoot.createChild("formNumber"); //$NON-NLS-1$
			formField.putTextData(formNumber);
		} 
		
		// The auth settings are written only when auth is required, so a view without auth
		// restores with authRequired false.
		if (authRequired) {
			IMemento authForm = dataRoot
					.createChild("authForm"); //$NON-NLS-1$
			authForm.putString("authRequired", (new Boolean( //$NON-NLS-1$
					authRequired)).toString());
			String[] propertyNames = { "accountName", //$NON-NLS-1$
					"authFormNumber", "authUrl", //$NON-NLS-1$ //$NON-NLS-2$
					"passwordField", "userNameField" }; //$NON-NLS-1$ //$NON-NLS-2$
			for (int i = 0; i < propertyNames.length; i++) {
				String property = (String) authProps.get(propertyNames[i]);
				if (property != null) {
					authForm.putString(propertyNames[i], property);
				}
			}
		}
		String[] localUrls = new String[] {
				"http://localhost:" + localHttpPort, //$NON-NLS-1$
				"https://localhost:" + localHttpsPort }; //$NON-NLS-1$		
		for (int j = 0; j < localUrls.length; j++) {
			if (url.startsWith(localUrls[j])) {
				// hostnamePart is the index just after the colon before the port, so hostname
				// keeps the "localhost:" prefix without the port digits.
				int hostnamePart = localUrls[j].lastIndexOf(':') + 1;
				String hostname = localUrls[j].substring(0, hostnamePart);
				String zerourl = hostname
						+ "0" + url.substring(localUrls[j].length()); //$NON-NLS-1$
				// This overwrites the memento's url attribute with the port-independent form.
				memento.putString("url", zerourl); //$NON-NLS-1$
				break;
			}
		}

	}
	


	private class SetUrlProgressListener implements ProgressListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.ibm.rcp.browser.service.ProgressListener#changed(com.ibm.rcp.
		 * browser.service.ProgressEvent)
		 */
		public void changed(ProgressEvent pe) {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.ibm.rcp.browser.service.ProgressListener#completed(com.ibm.rcp
		 * .browser.service.ProgressEvent)
		 */
		public void completed(ProgressEvent arg0) {
			
			//Turn off this listener immediately
			browser.removeProgressListener(urlProgressListener);

			boolean passwordFieldFound = false;	
			
			HTMLFormElement[] forms = BrowserHelper.extractForms(browser.getDocument());
			// authFormNumber must be numeric, or valueOf throws. The length check keeps an
			// out-of-range form index from being used.
			Integer formNumInt = Integer.valueOf(authProps.getProperty("authFormNumber")); //$NON-NLS-1$
			if (forms.length > formNumInt.intValue()) {
				String[] passwordFields = AuthFormCreationPage.findPasswordFieldsByName(forms[formNumInt.intValue()]);
				
				for (int i = 0; i < passwordFields.length; i++ ){
						// Field names are compared case-insensitively. Finding the configured
						// password field again on the form means the login page is still shown.
						if (passwordFields[i].equalsIgnoreCase(authProps.getProperty("passwordField"))) { //$NON-NLS-1$
							passwordFieldFound = true;
						}
					}
			}
			
			/* If the password field is still shown, the login did not succeed:
			 * ask the user for the credentials again and reload the login page. */
			if (passwordFieldFound) {
				try {
					Account account = accountsManager
							.getAccountByName(authProps
									.getProperty("accountName")); //$NON-NLS-1$
					AccountDialog authDialog = new AccountDialog(arg0.display
							.getActiveShell(), getPartName(), account
							.getProperty("username"), account.getName(), //$NON-NLS-1$
							true);
					if (authDialog.open() == Window.OK) {
						account.setProperty("username", authDialog //$NON-NLS-1$
								.getUserName());
						accountsManager.updateAccount(account);
						account.getLoginContext().setAccountPassword(
								authDialog.getPassword());
						// The auth listener is re-attached so the reloaded login page is filled
						// with the new credentials.
						browser.addProgressListener(authProgressListener);
						browser.setUrl(authProps.getProperty("authUrl")); //$NON-NLS-1$
						browser.execute(""); //$NON-NLS-1$
					}

				} catch (AccountsException e) {
					logger
							.logp(
									Level.SEVERE,
									this.getClass().getName(),
									"completed", Messages.getString("err.WebPageView.ErrorUpdateAccountPrevious"), e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			// if a password wasn't found, display the page.
			else  {
				// The target URL is restored from memoryData because url may not hold it at this
				// point.
				url = memoryData.getString("url"); //$NON-NLS-1$
				if (isForm) {
					browser.addProgressListener(formProgressListener);
					browser.setUrl(getUrl());
				} else {
					browser.setUrl(getRenderingUrl());
				}
				browser.execute(""); //$NON-NLS-1$
				
			}
		}

	}

	/**
	 * This inner class helps navigate through the authorization form
	 */
	private class AuthProgressListener implements ProgressListener {

		public void changed(ProgressEvent pe) {

		}

		public void completed(ProgressEvent pe) {
			
			try {
				//Check whether the configured password field is on the expected form
			
				boolean passwordFieldFound = false;
	
					// The same check as in the URL listener: the configured password field on the
					// configured form marks a login page.
					HTMLFormElement[] forms = BrowserHelper.extractForms(browser.getDocument());
					Integer formNumInt = Integer.valueOf(authProps.getProperty("authFormNumber")); //$NON-NLS-1$
					
					if (forms.length > formNumInt.intValue()) {
						String[] passwordFields = AuthFormCreationPage.findPasswordFieldsByName(forms[formNumInt.intValue()]);
						
						for (int i = 0; i < passwordFields.length; i++ ){
							
								if (passwordFields[i].equalsIgnoreCase(authProps.getProperty("passwordField"))) { //$NON-NLS-1$
									passwordFieldFound = true;
								}
							}
					}
				
				

				// If the password field was found, the login page is shown: fill in
				// the credentials, either from the account or asked from the user,
				// and submit the form.
				if (passwordFieldFound){
					
					

					// This lookup may ask the user for permission, so it runs on the UI thread
					// inside the progress callback.
					Account account = getAccountByNameWithPermission(
							authProps.getProperty("accountName"), toolId); //$NON-NLS-1$
				
					//If the account exists but no tool may use it, stop here
					if (account != null && 
							account.getProperty("toolids").length() == 0) { //$NON-NLS-1$
						//Do nothing				
					} else {
						//if the account already holds the credentials, use them directly
						
						browser.removeProgressListener(authProgressListener);
						// The listeners are swapped before the form is submitted, so that the page
						// loaded after submission is checked by the URL listener for a failed
						// login.
						browser.addProgressListener(urlProgressListener);
						String userId, password = null;
						// Stored credentials are used only when both the user name and the
						// password are non-empty. Otherwise the user is asked.
						if (account != null
								&& (userId = account
										.getProperty("username")) != null //$NON-NLS-1$
								&& userId.length() > 0
								&& account.getLoginContext()
										.getAccountPassword() != null
								&& account.getLoginContext()
										.getAccountPassword().length > 0) { 


							password = String.valueOf(account.getLoginContext()
									.getAccountPassword());
							String formNumber = formIndex(authProps
									.getProperty("authFormNumber")); //$NON-NLS-1$

							browser
									.execute("document.forms[" + formNumber + "][\"" + escapeScriptValue(authProps.getProperty("passwordField")) + "\"].value=\"" + escapeScriptValue(password) + "\";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							browser
									.execute("document.forms[" +formNumber +"][\"" + escapeScriptValue(authProps.getProperty("userNameField")) + "\"].value=\"" +  escapeScriptValue(userId) 	+ "\";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							browser.execute("document.forms[" +formNumber +"].submit();"); //$NON-NLS-1$ //$NON-NLS-2$

					  		browser.execute(""); //$NON-NLS-1$
						} else {
							AccountDialog authDialog = null;
		
							if (account == null) {
								authDialog = new AccountDialog(pe.display
										.getActiveShell(), getPartName(), null, authProps
										.getProperty("accountName"), false); //$NON-NLS-1$
							} else {
								authDialog = new AccountDialog(pe.display
										.getActiveShell(), getPartName(), account
										.getProperty("username"), account //$NON-NLS-1$
										.getName(), true);
							}
		
							if (authDialog.open() == Window.OK) {
		
								try {
									if (account == null) {
										account = accountsManager
												.newAccount("DefaultAccount"); //$NON-NLS-1$
										account.setName(authProps
												.getProperty("accountName")); //$NON-NLS-1$
										account.setType("ToolBox"); //$NON-NLS-1$
										account.setProperty("username", //$NON-NLS-1$
												authDialog.getUserName());
										account
												.setProperty(
														"server", Messages.getString("AccountCreationPage.ServerValueNotRequired")); //$NON-NLS-1$ //$NON-NLS-2$
										// A new account gets this tool as its only permitted tool,
										// in the ",id," list format.
										account.setProperty("toolids", //$NON-NLS-1$
												"," + toolId + ","); //$NON-NLS-1$ //$NON-NLS-2$
										accountsManager.addAccount(account);									
									} else {
										String toolsThatHavePermission = account
												.getProperty("toolids"); //$NON-NLS-1$
										// An empty or missing list is reset to "," so the appended
										// id keeps the delimited format.
										if (toolsThatHavePermission == null
												|| toolsThatHavePermission.length() == 0) {
											toolsThatHavePermission = ","; //$NON-NLS-1$
										}
										account.setProperty("toolids", //$NON-NLS-1$
												toolsThatHavePermission + toolId + ","); //$NON-NLS-1$
										account.setProperty("username", //$NON-NLS-1$
												authDialog.getUserName());
										accountsManager.updateAccount(account);
									}
									account.getLoginContext().setAccountPassword(
											authDialog.getPassword());
		
								
									password = ""; //$NON-NLS-1$
									char[] passwordArray = account.getLoginContext().getAccountPassword();
									if (passwordArray != null && passwordArray.length > 0){
										password = String.valueOf(passwordArray);
									}
									
									String formNumber = formIndex(authProps
										.getProperty("authFormNumber")); //$NON-NLS-1$
		
									browser
											.execute("document.forms[" + formNumber + "][\"" + escapeScriptValue(authProps.getProperty("passwordField")) + "\"].value=\"" + escapeScriptValue(password) + "\";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
									browser
											.execute("document.forms[" +formNumber +"][\"" + escapeScriptValue(authProps.getProperty("userNameField")) + "\"].value=\"" +  escapeScriptValue(account.getProperty("username")) 	+ "\";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
									browser.execute("document.forms[" +formNumber +"].submit();"); //$NON-NLS-1$ //$NON-NLS-2$

							  		browser.execute(""); //$NON-NLS-1$

								} catch (AccountsException e) {
									logger
											.logp(
													Level.SEVERE,
													this.getClass().getName(),
													"completed", Messages.getString("err.WebPageView.ErrorUpdateCreds", //$NON-NLS-1$ //$NON-NLS-2$
															new String[] { account
																	.getName() }), e);
								}
							}
							else {
								// The auth listener was already removed above, so after a cancel
								// no listener stays attached and the page is left as loaded.
								browser.removeProgressListener(urlProgressListener);
							}
						}
					}
				} else {
					//First take us off this listener so we don't intercept infinite loops
					browser.removeProgressListener(this);
					// The saved URL is restored before the target page is loaded, for the same
					// reason as in the URL listener.
					url = memoryData.getString("url"); //$NON-NLS-1$
					
					if (isForm) {
						browser.addProgressListener(formProgressListener);
						browser.setUrl(getUrl());
					} else {
						browser.setUrl(getRenderingUrl());
					}
					browser.execute(""); //$NON-NLS-1$
					
				}
			} catch (Exception e) {
				logger.logp(Level.SEVERE, this.getClass().getName(), "completed",
						Messages.getString("err.WebPageView.ErrorFormAuth"), e);
			}
			
		}
	}

	/*
	 * Escapes a value so it can be placed inside a double-quoted script string
	 */
	private static String escapeScriptValue(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes must be doubled first. Otherwise the backslashes added in front of quotes
		// would be doubled again. For example, a"b\ becomes a\"b\\.
		return value.replace("\\", "\\\\").replace("\"", "\\\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.replace("\n", "\\n").replace("\r", "\\r"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/*
	 * Returns the form number as a plain integer for use as a script index
	 */
	private static String formIndex(String value) {
		// Parsing and re-printing means only an integer reaches the script text: " 2 " becomes
		// "2". Non-numeric text throws NumberFormatException, and null throws at trim.
		return String.valueOf(Integer.parseInt(value.trim()));
	}

	private class FormProgressListener implements ProgressListener {

		public void changed(ProgressEvent pe) {

		}

		public void completed(ProgressEvent pe) {
			try {
				String index = formIndex(formNumber);
				for (int i = 0; i < userPreferences.length; i++) {
					// Preferences with a null value are skipped, and their fields keep whatever
					// the page put there.
					String temp = userPreferences[i].getValue();
					if (temp != null) {
						temp = stripNewLines(userPreferences[i].getValue().trim());

						// ensure that there are no
						// double-quotes in the parameter 
						temp = temp.replaceAll("\"", "\'"); //$NON-NLS-1$ //$NON-NLS-2$

						// we don't want an overly long parameter
						int lengthTemp = temp.length();
						
						// This is the preference maxLengthOfUrlParam, which defaults to 500
						// characters.
						int max = Toolbox.getDefault().getPreferences()
								.getInt("maxLengthOfUrlParam", 500); //$NON-NLS-1$
						
						if (lengthTemp > max)
							temp = temp.substring(0, max);

						browser
								.execute("document.forms[" //$NON-NLS-1$
										+ index
										+ "][\"" //$NON-NLS-1$
										+ escapeScriptValue(userPreferences[i].getName())
										+ "\"].value=\"" //$NON-NLS-1$
										+ escapeScriptValue(temp) + "\";"); //$NON-NLS-1$
					}
				}
				// The listener is removed before submitting, so the page loaded after submission
				// is not filled and submitted again.
				browser.removeProgressListener(formProgressListener);
				browser.execute("document.forms[" + index + "].submit();"); //$NON-NLS-1$ //$NON-NLS-2$
				browser.execute(""); //$NON-NLS-1$
			} catch (Exception e) {
				logger.logp(Level.SEVERE, this.getClass().getName(), "completed", //$NON-NLS-1$
						Messages.getString("err.WebPageView.ErrorFormSubmission"), e); //$NON-NLS-1$
			}
		}
		
		private String stripNewLines(String str) {
			// The regex \n matches line-feed characters, and each one is replaced with a space.
			return str.replaceAll("\\n", " ");
		}

	}

	/**
	 * When auth is required, the auth URL is always loaded first, whether or not the page is a
	 * form. The auth listener then leads on to the target page or form.
	 */
	protected void updateBrowser() {
		if (!isForm) {
			if (!authRequired) {
				super.updateBrowser();
			} else {
				if (browser != null && !browser.isDisposed()) {
					browser.addProgressListener(authProgressListener);
					browser.setUrl(authProps.getProperty("authUrl")); //$NON-NLS-1$
				}
			}
		} else {
			// FORM POST
			if (authRequired) {

				if (browser != null && !browser.isDisposed()) {

					browser.addProgressListener(authProgressListener);
					browser.setUrl(authProps.getProperty("authUrl")); //$NON-NLS-1$

				}
			} else {

				// A form page is loaded first, and its fields are filled only once loading
				// completes.
				if (browser != null && !browser.isDisposed()) {
					browser.addProgressListener(formProgressListener);
					browser.setUrl(getUrl());
				}
			}
		}
	}


	/**
	 * Retrieves the default web image.
	 * 
	 * @return image
	 */
	private Image getDefaultWebImage() {
		// The registry is static, shared and created lazily, and it owns the image, so the
		// returned image must not be disposed. An ImageRegistry built without a display needs a
		// Display on the current thread, so the first call must come from the UI thread.
		if (imageReg == null) {
			imageReg = new ImageRegistry();
			ImageDescriptor imageDesc = AbstractUIPlugin
					.imageDescriptorFromPlugin("com.ibm.rcp.toolbox.web.provider", //$NON-NLS-1$
							"icons/tb_16_webbrowsericon_n.png"); //$NON-NLS-1$
			imageReg.put("titleIcon", imageDesc); //$NON-NLS-1$
		}

		return imageReg.get("titleIcon"); //$NON-NLS-1$
	}

	/**
	 * Retrieves the image from the memento for this web page view
	 * 
	 * @param memento
	 * @return Image
	 */
	private Image getWebImage(IMemento memento) {
		// This also sets the viewImageUrl field, which saveState writes back. It runs inside a
		// background job.
		viewImageUrl = memento.getString("viewImageUrl"); //$NON-NLS-1$
		Image image = null;
		try {
			URL vURL = new URL(viewImageUrl);
			URL cacheUrl = Toolbox.getDefault().getFileCache()
					.fetchAndCache(vURL, toolId);
			if (cacheUrl == null) {
				return image;
			}

			ImageDescriptor imageDescr = ImageDescriptor
					.createFromURL(cacheUrl);
			if (imageDescr == null) {
				return image;
			}

			image = imageDescr.createImage();
		} catch (Exception e) {
			// Any failure returns null, so the default image already set stays in place.
			image = null;
		}
		return image;
	}

	protected String getRenderingUrl() {
		String url = getUrl();

		if (url != null && url.length() != 0) {
			String renderUrl = FragmentUtils.substituePreferences(
					adjustPort(url), userPreferences);

			// A URL that still contains "<" after substitution yields null and is not loaded.
			if (renderUrl.indexOf("<") > -1) { //$NON-NLS-1$
				return null;
			} else {
				return renderUrl;

			}
		} else {
			return null;
		}
	}

	/**
	 * Changes the URL for Web Provider views that use the port to localhost:0/
	 * meaning that they will use the *local* webcontainer, so the actually
	 * number of the port for the local webcontainer has to be subsititued. It
	 * also will use the correct http or https port.
	 */
	private static String adjustPort(String url) {
		int localLoc = url.indexOf("localhost:0/"); //$NON-NLS-1$

		// The test is > 0, not >= 0, so a URL that begins with "localhost:0/" and has no scheme is
		// returned unchanged. The scheme alone decides the port: anything starting with "https"
		// gets the HTTPS port.
		if (localLoc > 0) {
			initWebContainerPorts();
			int portNumber = -1;

			if (url.startsWith("https")) { //$NON-NLS-1$
				portNumber = localHttpsPort;
			} else {
				portNumber = localHttpPort;
			}
			return url.substring(0, localLoc + 10) + portNumber
					+ url.substring(localLoc + 11);
		}
		return url;
	}

	private static void initWebContainerPorts() {
		// Both ports are fetched together, so checking one of them is enough. The values are
		// static and shared by every view, and they are fetched once per JVM.
		if (localHttpsPort == -1) {
			localHttpPort = WebContainerManager.getHttpPort(true);
			localHttpsPort = WebContainerManager.getHttpsPort(true);
		}
	}

	public WebPageView() {
		super();

		// do not show status text location
		showLocation = false;
	}

	/**
	 * Returns the named account, first asking the user for permission if
	 * this tool may not use the account yet.
	 * 
	 * @param accountName
	 * @param toolId
	 * @return the account, or null if there is none
	 */
	public Account getAccountByNameWithPermission(String accountName, String toolId) {
		
		if (accountsManager == null){
			return null;
		}

		Account authAccount = accountsManager.getAccountByName(accountName);

		// Check to see if the tool is already allowed to use the account. If not,
		// request permission from the user and add the id to the tool id list.
		if (authAccount != null) {
			String dollyIds = authAccount
					.getProperty("toolids"); //$NON-NLS-1$
			if (dollyIds != null && dollyIds.length() > 0) {
				// toolids is a comma-delimited list that begins and ends with a comma, such as
				// ",tool1,tool12,". Searching for ",tool1," then matches whole ids only, never
				// part of "tool12".
				int locationOfToolId = dollyIds
						.indexOf("," + toolId + ","); //$NON-NLS-1$ //$NON-NLS-2$
				if (locationOfToolId != -1) {
					return authAccount;
				}
			} else {
				// Starting an empty list with "," keeps the leading-comma format when the id is
				// appended.
				dollyIds = ","; //$NON-NLS-1$
			}

			MessageDialog checkDialog = new MessageDialog(browser
					.getShell(),
					Messages.getString("WebPageView.Title"), null, //$NON-NLS-1$
					Messages.getString("WebPageView.Description", //$NON-NLS-1$
							new String[] { getPartName(),
									authAccount.getName() })
							+ "\n\n" //$NON-NLS-1$
							+Messages
									.getString("WebPageView.Description2"), //$NON-NLS-1$ 
					MessageDialog.QUESTION, new String[] {
							Messages.getString("WebPageView.Allow"), Messages //$NON-NLS-1$
									.getString("WebPageView.Cancel") }, //$NON-NLS-1$
					0);
			
			try {
				// MessageDialog returns the index of the pressed button. Window.OK is 0, which is
				// the index of the Allow button.
				if (checkDialog.open() == Window.OK) { 
					authAccount
							.setProperty(
									"toolids", //$NON-NLS-1$
									dollyIds + toolId + ","); //$NON-NLS-1$
					accountsManager.updateAccount(authAccount);
				} else {
					// On refusal, the in-memory toolids is set to empty and not saved. The auth
					// listener reads the empty value as "user refused" and stops.
					authAccount.setProperty("toolids", ""); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}catch (AccountsException e) {
				logger.logp(Level.SEVERE, this.getClass().getName(),
						"completed", Messages.getString(
								"err.WebPageView.ErrorUpdatingToolIds", //$NON-NLS-1$
								new String[] { authAccount.getName() }), e);
			}
		}
		return authAccount;
	}

}
