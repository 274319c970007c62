/*
 * Lets the user pick one HTML form from the page loaded in the embedded browser, which the builder
 * wizard then uses to create a widget. When loading finishes, browserOnComplete keeps the forms
 * that have an action and renames each one to its position in the document. It lists the forms
 * that have input fields, and listFormMap links each list row to a kept form. Choosing a row first
 * restores any fields marked before, then marks every input field of the new form by script and
 * saves the original values in modifiedForms. onNext restores the fields and passes the form data,
 * URL, preferences and chosen engine to the builder wizard. The list is built in
 * createTopControls, and it must exist before browserOnComplete runs.
 */
package com.ibm.rcp.toolbox.web.provider.wizards;

import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.util.BrowserHelper;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.web.provider.Activator;
import com.ibm.rcp.toolbox.web.provider.Messages;
import com.ibm.rcp.toolbox.web.provider.WebServicesPalleteProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLFormElement;

/**
 * 
 *         Select the desired Form used to replay the post.
 */
public class WebFormCreationPage extends BrowserWizardPage {

	/**
	 * After loading, this holds only forms whose action is non-null, and each one's name has been
	 * set to its index in the document's full form array.
	 */
	protected HTMLFormElement[] forms;

	protected List list;

	/**
	 * Holds script paths such as forms[3].elements[5] for the fields of the selected form that are
	 * currently marked; it stays null until the first selection.
	 */
	protected String[] activeFormFields;

	/**
	 * Maps a list row to an index in forms; the array is sized to all kept forms, so slots past
	 * the last row stay 0.
	 */
	protected int[] listFormMap;

	/**
	 * Maps a field's script path to the value it had before being overwritten; fields whose value
	 * is null get no entry.
	 */
	private HashMap modifiedForms;

	/**
	 * Stays null until createBottomControls runs, which is why onNext checks it.
	 */
	private Combo browserOptions = null;

	protected void setTitleAndDescription() {
		
		setTitle(Messages.getString("WebServiceFormCreationPage.Title")); //$NON-NLS-1$
		setDescription(Messages
				.getString("WebServiceFormCreationPage.Description")); //$NON-NLS-1$
	}

	public WebFormCreationPage() {
		this("webform"); //$NON-NLS-1$
	}

	protected WebFormCreationPage(String pageName) {
		super(pageName);
		setTitleAndDescription();
	}

	protected void browserOnComplete() {
		HTMLDocument doc = myBrowser.getDocument();
		if (doc == null) {
			Activator.getLogger().log(Level.WARNING, "err.getting.html.doc"); //$NON-NLS-1$
			return;
		}
		forms = BrowserHelper.extractForms(doc);

		String title = BrowserHelper.getTitle(doc);
		getBuilderWizard().setWidgetTitle(title);
		// filter out the forms that do not have an action
		ArrayList filteredForms = new ArrayList();
		for (int i = 0; i < forms.length; i++) {
			HTMLFormElement element = forms[i];
			if (element.getAction() != null) {
				// Because the name is the numeric index, the path forms[name] built later selects
				// the same form by position in the page's own forms collection.
				element.setName(new StringBuilder().append(i).toString());
				filteredForms.add(element);
			}
		}
		forms = (HTMLFormElement[]) filteredForms
				.toArray(new HTMLFormElement[filteredForms.size()]);
		list.removeAll();
		listFormMap = new int[forms.length];
		int j = 0;
		// only show form that have at least 1 input element
		for (int i = 0; i < forms.length; i++) {
			if (FragmentUtils.findInputFields(forms[i]).length > 0) {
				String formTitle = FragmentUtils.getInputFieldTitle(forms[i]);
				// With no usable title, the label falls back to the row number, so the third
				// listed form is shown with "3".
				if (formTitle != null && formTitle.length() > 0 )
					list
							.add(Messages
									.getString(
											"WebServiceFormCreationPage.Form", new String[] { formTitle })); //$NON-NLS-1$
				else
					list
							.add(Messages
									.getString(
											"WebServiceFormCreationPage.Form", new String[] { String.valueOf(j + 1) })); //$NON-NLS-1$
				// j counts only listed forms; for example, if the kept forms at 0 and 2 have
				// inputs, listFormMap becomes {0, 2, 0}.
				listFormMap[j++] = i;
			}
		}
	}

	protected void createTopControls(Composite parent) {
		// The page stays incomplete until a form is chosen.
		setPageComplete(false);
		Group formGroup = new Group(parent, SWT.NONE);
		formGroup
				.setText(Messages.getString("WebServiceFormCreationPage.FormLabel")); //$NON-NLS-1$
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		formGroup.setLayoutData(gd);
		formGroup.setLayout(new GridLayout(2, true));

		list = new List(formGroup, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		// Sized to show about four rows.
		gd.heightHint = list.getItemHeight() * 4;
		list.setLayoutData(gd);
		list.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				resetGroupBackground();
				if (list.getSelectionIndex() == -1) {
					return;
				}
				// Marks from the previous choice must be undone before activeFormFields and
				// modifiedForms are replaced, because resetActiveForms reads both.
				if (activeFormFields != null) {
					for (int i = 0; i < activeFormFields.length; i++) {
						resetActiveForms(i);
					}
				}
				HTMLFormElement form = forms[listFormMap[list
						.getSelectionIndex()]];
				String fields[] = FragmentUtils.findInputFields(form);
				activeFormFields = new String[fields.length];
				modifiedForms = new HashMap();

				InstanceScope iScope = new InstanceScope();
				String theme = iScope.getNode("com.ibm.rcp.ui").get( //$NON-NLS-1$
						"WED_THEME_PREFERENCE", ""); //$NON-NLS-1$ //$NON-NLS-2$
				int themeIndx = 0;
				// Any theme other than the native one keeps index 0; the native theme switches
				// marking to the system Highlight colour.
				if (theme.equals("com.ibm.rcp.ui.themes.native"))//$NON-NLS-1$
					themeIndx = 1;
				StringBuilder objRef = null;
				for (int i = 0; i < fields.length; i++) {
					objRef = new StringBuilder("forms["); //$NON-NLS-1$
					objRef.append(form.getName());
					objRef.append("].elements["); //$NON-NLS-1$
					objRef.append(fields[i]);
					objRef.append("]"); //$NON-NLS-1$
					String obj = objRef.toString();
					activeFormFields[i] = obj;
					// Each entry from findInputFields is parsed as a numeric index into the form's
					// elements; a non-numeric entry would throw NumberFormatException.
					int index = Integer.parseInt(fields[i]);
					String val = FragmentUtils.getInputFieldValue(form.getElements().item(index));
					if (val != null)
						modifiedForms.put(obj, val);
					// Each field is overwritten with fixed placeholder text and shown in italics,
					// so the user can see which inputs the widget will fill.
					myBrowser.execute(new StringBuilder(
							"document.").append( //$NON-NLS-1$
							obj).append(".value=\"Lotus\";").toString()); //$NON-NLS-1$
					
					
					myBrowser.execute(new StringBuilder("document.") //$NON-NLS-1$
							.append(obj).append(".style.fontStyle=\"italic\";") //$NON-NLS-1$
							.toString());
					// The native theme uses the system Highlight colour; high-contrast mode
					// focuses and selects the field instead of colouring it; otherwise the field
					// gets a green background with red text.
					if(themeIndx!=0){
						myBrowser.execute(new StringBuilder("document.") //$NON-NLS-1$
								.append(obj).append(".style.backgroundColor=\"Highlight\";") //$NON-NLS-1$
								.toString());
					}
					else if(Display.getDefault().getHighContrast())
					{
						myBrowser.execute(new StringBuilder("document.") //$NON-NLS-1$
								.append(obj).append(".focus();") //$NON-NLS-1$
								.toString());
						myBrowser.execute(new StringBuilder("document.") //$NON-NLS-1$
								.append(obj).append(".select();") //$NON-NLS-1$
								.toString());
					}
					else{
						
					myBrowser.execute(new StringBuilder("document.") //$NON-NLS-1$
							.append(obj).append(".style.backgroundColor=\"#00FF00\";") //$NON-NLS-1$
							.toString());
					myBrowser.execute(new StringBuilder("document.") //$NON-NLS-1$
							.append(obj).append(".style.color=\"#FF0000\";") //$NON-NLS-1$
							.toString());
					}
					myBrowser.execute(""); //$NON-NLS-1$
				}
				// Completion is set only after a valid row has been marked.
				setPageComplete(true);
			}
		});

	}

	protected boolean onNext() {
		// Fields are put back to their original look and values before leaving the page.
		if (activeFormFields != null) {
			for (int i = 0; i < activeFormFields.length; i++) {
				resetActiveForms(i);
			}
		}
		String url = myBrowser.getUrl();

		int index = 0;
		index = list.getSelectionIndex();
		// With no selection, the first listed form is used.
		if (index < 0) {
			index = 0;
		}
		// An empty list means no usable form, so the page refuses to advance.
		if (list.getItemCount() > 0) {
			HTMLFormElement selectedForm = forms[listFormMap[index]];
			WidgetPreference[] prefs = FragmentUtils
					.createPreferencesFromForm(selectedForm);
			Map formData = FragmentUtils.getFormData(selectedForm);
			formData.put("formNumber", selectedForm.getName()); //$NON-NLS-1$
			formData.put("url", url); //$NON-NLS-1$
			if (browserOptions != null) {
				int idx = browserOptions.getSelectionIndex();
				// Index 0 is the Default entry, so an engine is recorded only when the user picks
				// another one.
				if (idx > 0) {
					formData.put("engine", browserOptions.getItem(idx)); //$NON-NLS-1$
				}
			}
			getBuilderWizard().setUrl(url);
			getBuilderWizard().setPreferences(prefs);
			getBuilderWizard().setWidgetProviderId(
					WebServicesPalleteProvider.ID);
			getBuilderWizard().getWidgetData().putAll(formData);
			return true;
		} else {
			return false;
		}
	}

	private void resetActiveForms(int i) {
		// The caller must already have set modifiedForms; it is assigned in the same step as
		// activeFormFields. A field with no saved value is reset to an empty string.
		String value = (String) modifiedForms.get(activeFormFields[i]);
		if (value == null)
			value = ""; //$NON-NLS-1$
		// escape the value so it stays inside the JavaScript string literal
		value = value.replace("\\", "\\\\").replace("\"", "\\\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.replace("\r", "\\r").replace("\n", "\\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		myBrowser.execute(new StringBuilder("document.") //$NON-NLS-1$
				.append(activeFormFields[i]).append(
				".style.color=\"#000000\";").toString()); //$NON-NLS-1$
		myBrowser.execute(new StringBuilder("document.") //$NON-NLS-1$
				.append(activeFormFields[i]).append(
				".style.backgroundColor=\"#FFFFFF\";").toString()); //$NON-NLS-1$
		myBrowser.execute(new StringBuilder("document.") //$NON-NLS-1$
				.append(activeFormFields[i]).append(
				".style.fontStyle=\"normal\";").toString()); //$NON-NLS-1$
		// The escaped value goes inside double quotes; for example, an original value of say "hi"
		// is written as value="say \"hi\"".
		myBrowser.execute(new StringBuilder("document.").append( //$NON-NLS-1$
				activeFormFields[i]).append(".value=\"").append(value).append( //$NON-NLS-1$
				"\";").toString()); //$NON-NLS-1$
		myBrowser.execute(""); //$NON-NLS-1$
	}

	/**
	 * Builds the engine chooser. Default and the XULRunner entry are always added, and the IE
	 * entry only on win32, so the item indexes depend on the platform.
	 */
	protected void createBottomControls(Composite parent) {
		Group browser = new Group(parent, SWT.NONE);
		browser.setText(Messages.getString("UrlEditorPage.OpenWith")); //$NON-NLS-1$
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		browser.setLayoutData(gd);
		browser.setLayout(new GridLayout(2, false));
		Label selectBrowser = new Label(browser, SWT.RADIO);
		selectBrowser.setText(Messages
				.getString("UrlEditorPage.EmbeddedBrowser")); //$NON-NLS-1$
		selectBrowser.setLayoutData(new GridData());
		browserOptions = new Combo(browser, SWT.READ_ONLY);
		browserOptions.add(Messages.getString("UrlEditorPage.Default")); //$NON-NLS-1$
		browserOptions.add(Messages.getString("UrlEditorPage.Xulrunner")); //$NON-NLS-1$
		String platform = SWT.getPlatform();
		if ("win32".equals(platform)) { //$NON-NLS-1$
			browserOptions.add(Messages.getString("UrlEditorPage.IE")); //$NON-NLS-1$
		}
		browserOptions.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		browserOptions.select(0);
	}

	protected void onShowPage() {
		super.onShowPage();
		// The selection is cleared every time the page is shown, so onNext uses the first row
		// unless the user picks again.
		list.deselectAll();
	}

}
