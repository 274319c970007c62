package com.ibm.rcp.toolbox.web.provider.wizards.auth;

import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.web.provider.Messages;
import com.ibm.rcp.toolbox.web.provider.wizards.WebFormCreationPage;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;

/**
 * Wizard page to obtain the username and password form fields for a unique name/pass form on a given 
 * web page to allow for the embedded browser to authenticate to the page.
 */
public class AuthFormCreationPage extends WebFormCreationPage {

	private String userNameField;
	private String passwordField;
	/**
	 * -1 until onNext accepts a form; onNext stores the chosen list row here and onShowPage
	 * reselects it.
	 */
	private int selectedIndex = -1;
	
    /**
     * Find the text input fields that do not appear to be hidden in the HTMLFormElement form. 
     * @param form
     * @return a string array of the name of the input fields
     */
    public static String[] findInputFieldsByName(HTMLFormElement form) {
        ArrayList fieldList = new ArrayList();
        HTMLCollection elements = form.getElements();
        for (int i = 0; i < elements.getLength(); i++) {
            HTMLElement e = (HTMLElement)elements.item(i);
            if (e instanceof HTMLInputElement) {
                HTMLInputElement in = (HTMLInputElement)e;
                // Only text and password inputs are kept, so the hidden test never excludes
                // anything more. Names come back in form element order.
                if (!in.getType().equalsIgnoreCase("hidden") && (in.getType().equalsIgnoreCase("text") || in.getType().equalsIgnoreCase("password"))) {
                    fieldList.add(in.getName());
                }
            }            
        }
        return (String[]) fieldList.toArray(new String[fieldList.size()]);
    }

    /**
     * Find the password input fields that do not appear to be hidden in the HTMLFormElement form. 
     * @param form
     * @return a string array of the element indices of the password fields
     */
    public static String[] findPasswordFields(HTMLFormElement form) {
        ArrayList fieldList = new ArrayList();
        HTMLCollection elements = form.getElements();
        for (int i = 0; i < elements.getLength(); i++) {
            HTMLElement e = (HTMLElement)elements.item(i);
            if (e instanceof HTMLInputElement) {
                HTMLInputElement in = (HTMLInputElement)e;
                if (!in.getType().equalsIgnoreCase("hidden") && in.getType().equalsIgnoreCase("password")) {
                    // Stores the element's position among all form elements, not its name. For
                    // example, elements hidden, text, password give {"2"}.
                    fieldList.add(Integer.toString(i));
                }
            }            
        }
        return (String[]) fieldList.toArray(new String[fieldList.size()]);
    }

    /**
     * Same filter as findPasswordFields, but returns the field names instead of positions.
     */
    public static String[] findPasswordFieldsByName(HTMLFormElement form) {
        ArrayList fieldList = new ArrayList();
        HTMLCollection elements = form.getElements();
        for (int i = 0; i < elements.getLength(); i++) {
            HTMLElement e = (HTMLElement)elements.item(i);
            if (e instanceof HTMLInputElement) {
                HTMLInputElement in = (HTMLInputElement)e;
                if (!in.getType().equalsIgnoreCase("hidden") && in.getType().equalsIgnoreCase("password")) {
                    fieldList.add(in.getName());
                }
            }            
        }
        return (String[]) fieldList.toArray(new String[fieldList.size()]);
    }

	protected void setTitleAndDescription() {
		setTitle(Messages.getString("AuthFormCreationPage.Title"));
		setDescription(Messages.getString("AuthFormCreationPage.Description"));
	}

	/**
	 * Create a new page.
	 */
	public AuthFormCreationPage() {
		super("authform");
	}
	
	public void createControl(Composite parent) {
		super.createControl(parent);
		// The page stays incomplete until a form that has a password field is selected.
		setPageComplete(false);
		list.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (list.getSelectionIndex() != -1) {
					setPageComplete(false);
					// listFormMap turns a list row into an index into forms, because the list rows
					// and forms are not matched one to one.
					HTMLFormElement form = forms[listFormMap[list.getSelectionIndex()]];
					String[] fieldList = findPasswordFields(form);
					if (fieldList != null && fieldList.length > 0) {
						String[] textList = FragmentUtils.findInputFields(form);
						// Runs only with two or more fields, so that some field comes before the
						// password field.
						for (int i = 0; textList.length > 1 && i < textList.length; i++) {
							String textElementName = "forms[" + form.getName() + "].elements[" + textList[i] + "]";
							String fieldElementName = "forms[" + form.getName() + "].elements[" + fieldList[0] + "]";
							// Both strings share the same prefix, so this matches when textList[i]
							// equals the position of the first password field. Any other password
							// fields are ignored.
							if (i > 0 && textElementName.equals(fieldElementName)) {
								// activeFormFields is indexed with the same i as textList. The
								// password field and the field just before it get distinct marker
								// values in the live page, and onNext finds them by those values.
								myBrowser.execute("document." + activeFormFields[i] + ".value=\"IBM\";");
								myBrowser.execute("document." + activeFormFields[i-1] + ".value=\"Lotus\";");
								// Focus and selection move to the username field only in high
								// contrast mode.
								if (Display.getDefault().getHighContrast()) {
						         	myBrowser.execute("document." + activeFormFields[i-1] + ".focus();");
						        	myBrowser.execute("document." + activeFormFields[i-1] + ".select();");
								}
								setPageComplete(true);
							}
						}
					}
				}
			}
		});
	}


	protected void createBottomControls(Composite parent) {
	}

	/**
	 * On the next button, if all the fields are complete, store them in the wizard data for later use
	 * @return Returns true if the page is complete to navigate to the next page.
	 */
	protected boolean onNext() {
		// Clears results from any earlier Next so only the current form's markers count.
		setErrorMessage(null);
		userNameField = null;
		passwordField = null;
		int activeIndex = list.getSelectionIndex();
		// With no selection, the first list row is used.
		if (activeIndex < 0) activeIndex = 0;
		if (list.getItemCount() > 0) {
			int formIndex = listFormMap[activeIndex];
			WidgetPreference[] widgetPref = FragmentUtils.createPreferencesFromForm(forms[formIndex]);
			for (int i = 0; i < widgetPref.length; i++) {
				if (widgetPref[i].getValue().equals("Lotus")) {
					// If several fields carry a marker, the first one wins.
					if (userNameField == null || userNameField.length() == 0) {
						userNameField = widgetPref[i].getName();
					}
				} else if (widgetPref[i].getValue().equals("IBM")) {
					if (passwordField == null || passwordField.length() == 0) {
						passwordField = widgetPref[i].getName();
					}
				}
			}
			// Both fields must be found; otherwise an error is shown and the wizard stays on this
			// page.
			if (userNameField != null && passwordField != null) {

				// Store the data to be forwarded in the wizard
				getBuilderWizard().setWidgetData("authRequired", "true");
				getBuilderWizard().setWidgetData("authUrl", myBrowser.getUrl());
				getBuilderWizard().setWidgetData("authFormNumber", forms[formIndex].getName());
				getBuilderWizard().setWidgetData("userNameField", userNameField);
				getBuilderWizard().setWidgetData("passwordField", passwordField);
				// Title, id, action, method and onsubmit are joined, skipping nulls.
				// CredentialTestPage.findForm builds the same string, so the two must stay
				// identical. For example, id "login", action "/auth", method "post" give
				// "login/authpost".
				StringBuffer formIdentity = new StringBuffer();
				if (forms[formIndex].getTitle() != null) formIdentity.append(forms[formIndex].getTitle());
				if (forms[formIndex].getId() != null) formIdentity.append(forms[formIndex].getId());
				if (forms[formIndex].getAction() != null) formIdentity.append(forms[formIndex].getAction());
				if (forms[formIndex].getMethod() != null) formIdentity.append(forms[formIndex].getMethod());
				if (forms[formIndex].getAttribute("onsubmit") != null) formIdentity.append(forms[formIndex].getAttribute("onsubmit"));				
				getBuilderWizard().setWidgetData("authForm", formIdentity.toString());
				selectedIndex = activeIndex;
				getBuilderWizard().setUrl(myBrowser.getUrl());
				return true;
			}
		}
		setErrorMessage(Messages.getString("AuthFormCreationPage.selectUsernameAndPasswordField"));
		return false;
	}
	
	protected void onShowPage() {
		super.onShowPage();
		if (selectedIndex > -1 && list.getItem(selectedIndex) != null) {
			list.select(selectedIndex);
		}
		// Any selection on entry is enough to allow Next; onNext checks the fields again.
		if (list.getSelectionIndex() >= 0) {
			setPageComplete(true);
		}
	}
}
