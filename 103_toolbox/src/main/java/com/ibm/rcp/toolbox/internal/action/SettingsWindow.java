/*
 * A dialog that either edits a widget's user preferences or asks for preference values that must
 * be valid before OK is accepted. Both constructors make it application-modal but non-blocking, so
 * open returns at once and the work happens in okPressed. createDialogArea builds a scrolled
 * UserPrefsComposite, plus a side-shelf checkbox for view widgets that support the side bar
 * action. okPressed applies the preferences and the checkbox, saves PalleteStore and slides the
 * window shut before closing. setTitle and setDescription only take effect if called before the
 * shell and dialog area are created.
 */
package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.ActionUtils;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.internal.util.UserPrefsComposite;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class SettingsWindow extends Dialog {
	/**
	 * Created in createDialogArea; okPressed and the validation listener both rely on the area
	 * having been built first.
	 */
	private UserPrefsComposite userPrefsComposite = null;
	private WidgetPreference[] userPreferences;
	private Widget item;
	/**
	 * Set only by the public constructor. When true, OK starts disabled and then follows
	 * validatePreferences.
	 */
	private boolean validateRequiredPreferences;
	private String description;
	private String title;
	/**
	 * Stays null unless the checkbox was created, which okPressed checks.
	 */
	private Button btnContributeToSideShelfOnStartup;

	/**
	 * Use this ctor for editing user preferences of a widget
	 * 
	 * @param parentShell
	 * @param item
	 */
	protected SettingsWindow(Shell parentShell, Widget item) {
		super(parentShell);
		setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE | SWT.RESIZE | SWT.CLOSE);
		setBlockOnOpen(false);

		// Items from the named provider class get an empty preference array, so no preference
		// fields are shown for them.
		if (!item.getProvider().getClass().getName().equals("com.ibm.rcp.toolbox.ca.provider.internal.CAActionPalleteProvider")) {
			this.userPreferences = item.getPreferences();
		} else {
			this.userPreferences = new WidgetPreference[0];
		}

		this.item = item;
	}

	/**
	 * Use this ctor for asking user for input that would need to be validated
	 * 
	 * @param parentShell
	 * @param prefs
	 * @param doPreferenceValidation
	 */
	public SettingsWindow(Shell parentShell, WidgetPreference[] prefs, boolean doPreferenceValidation) {
		super(parentShell);
		setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE | SWT.RESIZE | SWT.CLOSE);
		setBlockOnOpen(false);

		// This constructor leaves item null, so no side-shelf checkbox appears and okPressed only
		// applies and saves the preferences.
		this.userPreferences = prefs;
		this.validateRequiredPreferences = doPreferenceValidation;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);

		if (title != null) {
			shell.setText(title);
		}
	}

	protected Control createDialogArea(final Composite parent) {
		// The content is measured once through setMinSize, so scroll bars appear when the
		// preferences need more room than the dialog has.
		ScrolledComposite resultSC = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		resultSC.setShowFocusedControl(true);
		resultSC.setLayoutData(new GridData(GridData.FILL_BOTH));
		resultSC.setLayout(new GridLayout());

		Composite widgetComp = new Composite(resultSC, SWT.NONE);
		widgetComp.setLayout(new GridLayout(1, false));
		widgetComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		widgetComp.setBackgroundMode(SWT.INHERIT_DEFAULT);

		if (this.item != null && this.item instanceof ViewWidget) {
			List actions = item.getActionTypes();
			if (actions != null && actions.contains(WidgetActionType.OPEN_IN_SIDE_BAR)) {

				btnContributeToSideShelfOnStartup = new Button(widgetComp, SWT.CHECK);

				btnContributeToSideShelfOnStartup.setText(Toolbox.getResourceString("contribute.to.side.shelf.label")); //$NON-NLS-1$

				GridData data = new GridData();
				data.horizontalAlignment = SWT.FILL;
				data.horizontalIndent = 5;
				data.verticalIndent = 5;
				btnContributeToSideShelfOnStartup.setLayoutData(data);
				// The checkbox starts from the widget's current side-shelf setting and takes the
				// initial focus.
				btnContributeToSideShelfOnStartup.setSelection(((ViewWidget) item).contributeToSideShelfOnStartup());
				btnContributeToSideShelfOnStartup.setFocus();
			}
		}

		Listener updateHandler = null;
		if (validateRequiredPreferences) {
			updateHandler = new Listener() {
				public void handleEvent(Event event) {
					// The null checks matter because the listener can fire before the button bar
					// exists; JFace builds the dialog area before the buttons.
					if (userPrefsComposite != null) {
						Button okButton = getButton(IDialogConstants.OK_ID);
						if (okButton != null) {
							okButton.setEnabled(userPrefsComposite.validatePreferences());
						}
					}
				}
			};
		}

		// updateHandler is null when validation is off; description must already be set, as it is
		// read only here.
		userPrefsComposite = new UserPrefsComposite(widgetComp, userPreferences, description, updateHandler);

		resultSC.setContent(widgetComp);
		resultSC.setMinSize(widgetComp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		resultSC.setExpandVertical(true);
		resultSC.setExpandHorizontal(true);

		return widgetComp;
	}

	/**
	 * Apply user preferences when the OK button is pressed
	 */
	protected void okPressed() {
		
		// Preferences are applied before the store is saved, so the save includes them.
		userPrefsComposite.applyUserPrefs();
		
		if ( this.item != null && this.item instanceof ViewWidget && btnContributeToSideShelfOnStartup != null) {
			// Runs only when the checkbox exists; the two true flags are passed unchanged to
			// FragmentUtils.
			FragmentUtils.setContributeToSideShelfOnStartup((ViewWidget) this.item, btnContributeToSideShelfOnStartup.getSelection(), true, true);
		}

		// Persist the changes
		PalleteStore.getInstance().saveStore();

		// slideClose runs before super.okPressed, which closes the dialog.
		this.slideClose();
		super.okPressed();
	}

	protected void cancelPressed() {
		this.slideClose();
		super.cancelPressed();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public void slideClose() {
		Event event = new Event();
		event.type = SWT.None;
		ActionUtils.slideClose(this, event);
	}

	protected Control createButtonBar(Composite parent) {
		Control button = super.createButtonBar(parent);

		// OK starts disabled; the listener from createDialogArea enables it once
		// validatePreferences returns true.
		if (validateRequiredPreferences) {
			Button okButton = getButton(IDialogConstants.OK_ID);
			if (okButton != null) {
				okButton.setEnabled(false);
			}
		}

		return button;
	}

}
