/*
 * Builds a workbench preference page that reads its settings from a managed settings scope in
 * init, shows a check box or radio button for each setting that is not read-only, and writes the
 * choices back in performOk. init must run before createContents, because it sets the flags
 * (restoreState, disableUseLargeIcons, disableWindowNav, showShelfArea) that decide which controls
 * exist, and the values used to select them. The listeners copy the large-icon and
 * window-navigation selections into fields, and performOk saves those fields. The restore-tabs and
 * hide-panel choices are read straight from their buttons. performDefaults and performOk check
 * each optional control with the same flag that created it, so a control that was never built is
 * never touched.
 */
package com.ibm.rcp.ui.internal.preferences;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.ui.internal.RCPUIPlugin;
import com.ibm.rcp.ui.internal.UIMessages;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.osgi.service.prefs.BackingStoreException;

/**
 * PreferencePage subclass to handle RCP side-specific user preferences
 */
public class ThemesPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * After init this holds one of NEW_WINDOW, NEW_TAB or GROUPED_TAB, and performOk stores it
	 * under CURRENT_WINDOW_NAVIGATION_PREFERENCE.
	 */
	private String windowNavPref;
	private boolean useLargeIconsPref;
	private Button useLargeIconButton;
	private Button restoreTabsButton;
	private Button newWindowButton;
	private Button newTabsButton;
	private Button groupedTabsButton;
	private Button showCloseShelfPanelDialogButton;
	private Button showCloseAppPanelDialogButton;
	/**
	 * These initial values last only until init overwrites them, except disableRestoreState, which
	 * is set in createContents and only when restoreState is true.
	 */
	private boolean showShelfArea = true;
	private boolean disableWindowNav = true;
	private boolean disableUseLargeIcons = true;
	private boolean disableRestoreState = false;
	private boolean restoreState = false;
	/**
	 * Key looked up in the com.ibm.rcp.platform.personality node; restoreState becomes true only
	 * when its value equals ALL exactly.
	 */
	private static final String RESTORE_TYPE = "RESTORE_TYPE"; //$NON-NLS-1$
	private static final String ALL = "ALL"; //$NON-NLS-1$
	
	/**
	 * doGetPreferenceStore
	 * 
	 * Returns the plugin's preference store.
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		// get plugin's preference store
		return RCPUIPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * createContents
	 * 
	 * Creates the contents (interaction) in the RCP side Themes Pref page
	 */
	protected Control createContents(Composite parent) {
		// Every control goes into this single-column, zero-margin composite, so they stack
		// vertically in creation order.
		Composite composite = createParentComposite(parent);
		GridLayout gridLayout = new GridLayout();
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);

		if (restoreState) {
			// Get personality specific preferences
			ManagedSettingsScope scope = new ManagedSettingsScope();
			// The restore-tabs check box is built only when RESTORE_TABS is writable; if the key
			// is unset, the box starts checked because of the default true.
			disableRestoreState = scope.isReadOnly("com.ibm.rcp.personality.framework", "RESTORE_TABS");
			if(!disableRestoreState){
				IEclipsePreferences personalityPrefNode = scope.getNode("com.ibm.rcp.personality.framework"); 
				restoreTabsButton = new Button(composite, SWT.CHECK);
				restoreTabsButton.setText(UIMessages.getString("ThemesPreferencePage.restoreTabs"));
				boolean restoreTabs = personalityPrefNode.getBoolean("RESTORE_TABS", true);
				restoreTabsButton.setSelection(restoreTabs);
			}
		}
		
		if ( !disableUseLargeIcons ) {
			useLargeIconButton = new Button(composite, SWT.CHECK);
			useLargeIconButton.setText(UIMessages.getString("ThemesPreferencePage.useLargeIcons"));
			useLargeIconButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					setUseLargeIcons();
				}
			});
			// Uses the value read in init, so the box reflects the stored USE_LARGE_ICONS before
			// the user clicks anything.
			updateUseLargeIconsPref(useLargeIconsPref);
		}

		// " show x on hide panels" option for both the shelf and the application
		// panels
		showCloseAppPanelDialogButton = new Button(composite, SWT.CHECK);
		showCloseAppPanelDialogButton.setText(UIMessages.getString("ThemesPreferencePage.showApplicationHidePanelsDialog"));
		String showApplicationHidePanelDialogAlwaysPromptPref = doGetPreferenceStore().getString("doNotShowApplicationHidePanelDialog");
		// Only the exact string "always" leaves the box unchecked: "prompt", an empty string or
		// any other value gives true.
		boolean enable = !showApplicationHidePanelDialogAlwaysPromptPref.equals("always");
		showCloseAppPanelDialogButton.setSelection(enable);

		// showShelfArea comes from SHELF_VISIBLE in init, so when the shelf is hidden this button
		// stays null.
		if (showShelfArea) {
			showCloseShelfPanelDialogButton = new Button(composite, SWT.CHECK);
			showCloseShelfPanelDialogButton.setText(UIMessages.getString("ThemesPreferencePage.showShelfHidePanelsDialog"));
			String showHidePanelDialogAlwaysPromptPref = doGetPreferenceStore().getString("doNotShowHidePanelDialog");
			enable = !showHidePanelDialogAlwaysPromptPref.equals("always");
			showCloseShelfPanelDialogButton.setSelection(enable);
		}

		// The radio group is built only when WINDOW_NAVIGATION_PREFERENCE is not read-only.
		if( !disableWindowNav )
		{
			// create group
			Group radioGroup = new Group(composite, SWT.LEFT);
			radioGroup.setLayout(gridLayout);
			radioGroup.setLayoutData(gd);
			radioGroup.setText(UIMessages.getString("ThemesPreferencePage.1"));

			// create label
			Label label = new Label(radioGroup, SWT.WRAP);
			label.setText(UIMessages.getString("ThemesPreferencePage.windowManagementDescription"));
			gd.widthHint = 200;
			label.setLayoutData(gd);

			// create radio buttons
			newWindowButton = new Button(radioGroup, SWT.RADIO | SWT.LEFT);
			newWindowButton.setText(UIMessages.getString("ThemesPreferencePage.2"));
			newWindowButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent ev) {
					setWindowNavMode();
				}
			});
	
			newTabsButton = new Button(radioGroup, SWT.RADIO | SWT.LEFT);
			newTabsButton.setText(UIMessages.getString("ThemesPreferencePage.3"));
			newTabsButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent ev) {
					setWindowNavMode();
				}
			});
			
			groupedTabsButton = new Button(radioGroup, SWT.RADIO | SWT.LEFT);
			groupedTabsButton.setText(UIMessages.getString("ThemesPreferencePage.4"));
			groupedTabsButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent ev) {
					setWindowNavMode();
				}
			});

			// set prefs
			updateWindowNavPref(windowNavPref);
		}
		
		return composite;
	}
	
	private void updateUseLargeIconsPref(boolean largeIconsPref) {
		useLargeIconButton.setSelection(largeIconsPref);
	}
	
	/**
	 * Copies the check box state into useLargeIconsPref; the guard makes a call on a missing or
	 * disposed button leave the field unchanged.
	 */
	private void setUseLargeIcons () {
		if (useLargeIconButton != null && !useLargeIconButton.isDisposed()) {
			if (useLargeIconButton.getSelection())
				useLargeIconsPref = true;
			else
				useLargeIconsPref = false;
		}
	}
	
	/**
	 * Any value other than NEW_WINDOW or GROUPED_TAB selects the new-tabs button. The other two
	 * are cleared explicitly because setSelection on an SWT radio button does not deselect its
	 * siblings.
	 */
	private void updateWindowNavPref(String windowNavPref) {
		// handle radio buttons
		if (windowNavPref.equals("NEW_WINDOW")) {
			newTabsButton.setSelection(false);
			groupedTabsButton.setSelection(false);
			newWindowButton.setSelection(true);
		} else if (windowNavPref.equals("GROUPED_TAB")) {
			newWindowButton.setSelection(false);
			newTabsButton.setSelection(false);
			groupedTabsButton.setSelection(true);
		} else {
			newWindowButton.setSelection(false);
			groupedTabsButton.setSelection(false);
			newTabsButton.setSelection(true);
		}
	}
	
	/**
	 * This gets called when radio button selection changes.  Radio button 
	 * selection gets stored as the current window navigation preference 
	 * when the page is applied.
	 */
	private void setWindowNavMode () {
		// SWT fires widgetSelected on both the button losing and the button gaining selection, so
		// this looks for whichever one is selected; if none is selected, windowNavPref keeps its
		// old value.
		if (newWindowButton != null && !newWindowButton.isDisposed() && newWindowButton.getSelection())
				windowNavPref = "NEW_WINDOW";
		else if (newTabsButton != null && !newTabsButton.isDisposed() && newTabsButton.getSelection())
			windowNavPref = "NEW_TAB";
		else if (groupedTabsButton != null && !groupedTabsButton.isDisposed() && groupedTabsButton.getSelection())
			windowNavPref = "GROUPED_TAB";
	}
	
	private Composite createParentComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL));
		return composite;
	}
	
	/**
	 * performDefaults
	 * 
	 * Resets the controls to default values.
	 */
	protected void performDefaults() {
		// Defaults come from the com.ibm.rcp.ui node. Window navigation falls back to the locked
		// WINDOW_NAVIGATION_PREFERENCE, which init has already forced to a valid value.
		ManagedSettingsScope scope = new ManagedSettingsScope();
		IEclipsePreferences node = scope.getNode("com.ibm.rcp.ui");
		
		// reset useLargeIcons preference to default
		if ( !disableUseLargeIcons ) {
			useLargeIconsPref = node.getBoolean("DEFAULT_USE_LARGE_ICONS", false);
			updateUseLargeIconsPref(useLargeIconsPref);
		}
		
		// reset windowNav menu item to default
		if( !disableWindowNav )
		{
			windowNavPref = node.get("WINDOW_NAVIGATION_PREFERENCE", "NEW_TAB");
			updateWindowNavPref(windowNavPref);
		}

		if (restoreState && !disableRestoreState) {
			IEclipsePreferences personalityNode = scope.getNode("com.ibm.rcp.personality.framework");
			// init stores DEFAULT_RESTORE_TABS_PREFERENCE on the first visit, so this returns the
			// RESTORE_TABS value that was in place then.
			boolean restoreTabsPref = personalityNode.getBoolean("DEFAULT_RESTORE_TABS_PREFERENCE", true);
			restoreTabsButton.setSelection(restoreTabsPref);
		}
		// Reset hide panel dialog preferences
		showCloseAppPanelDialogButton.setSelection(true);
		if (showShelfArea) {
			showCloseShelfPanelDialogButton.setSelection(true);
		}
		// The hide-panel boxes are reset to checked just above, which maps to "prompt" when saved.
		super.performDefaults();
	}
	
	/**
	 * performOk
	 * 
	 * Stores the values of the controls back to the preference store.
	 */
	public boolean performOk() {
		// The restore-tabs node is flushed right away, while the com.ibm.rcp.ui values are only
		// put into the node and the hide-panel values only set in the plugin store.
		ManagedSettingsScope scope = new ManagedSettingsScope();
		// save personality specific preferences only if enabled
		if (restoreState && !disableRestoreState) {
			IEclipsePreferences personalityPrefNode = scope.getNode("com.ibm.rcp.personality.framework");
			// save restore tabs preference
			personalityPrefNode.putBoolean("RESTORE_TABS", restoreTabsButton.getSelection());
			try {
				// A BackingStoreException is dropped, so performOk still goes on and returns the
				// result of super.performOk.
				personalityPrefNode.flush();
			} catch (BackingStoreException e) {
				// ignore
			}
		}
		
		// save useLargeIcong settings
		if ( !disableUseLargeIcons ) {
			scope.getNode("com.ibm.rcp.ui").putBoolean("USE_LARGE_ICONS", useLargeIconsPref);
		}

		// save windowNav menu settings
		if( !disableWindowNav )
		{
			scope.getNode("com.ibm.rcp.ui").put("CURRENT_WINDOW_NAVIGATION_PREFERENCE", windowNavPref);
		}

		// save hide panel show dialog preferences
		IPreferenceStore store = this.getPreferenceStore();
		// Checked maps to "prompt" and unchecked to "always", the reverse of the reading in
		// createContents, so the same selection returns on the next visit.
		store.setValue("doNotShowApplicationHidePanelDialog", showCloseAppPanelDialogButton.getSelection() ? "prompt" : "always");
		if (showShelfArea) {
			store.setValue("doNotShowHidePanelDialog", showCloseShelfPanelDialogButton.getSelection() ? "prompt" : "always");
		}
		return super.performOk();
	}

	public void init(IWorkbench workbench) {
		ManagedSettingsScope scope = new ManagedSettingsScope();
		IEclipsePreferences node = scope.getNode("com.ibm.rcp.ui");
		
		// get preferences values
		useLargeIconsPref = node.getBoolean("USE_LARGE_ICONS", false);
		// A read-only USE_LARGE_ICONS hides the check box, and performOk then skips saving it.
		disableUseLargeIcons =  scope.isReadOnly("com.ibm.rcp.ui", "USE_LARGE_ICONS");
		String lockedWindowNavPref = node.get("WINDOW_NAVIGATION_PREFERENCE", "");

		// For example, a stored "FOO" or an empty value is replaced in the node by NEW_TAB and
		// read back, so lockedWindowNavPref is always one of the three valid modes.
		if (lockedWindowNavPref.equals("") || (!lockedWindowNavPref.equals("NEW_WINDOW") && !lockedWindowNavPref.equals("NEW_TAB") && !lockedWindowNavPref.equals("GROUPED_TAB")))
		{
			// we need to reset the locked windowNavPref to a valid one
			node.put("WINDOW_NAVIGATION_PREFERENCE", "NEW_TAB");
			lockedWindowNavPref = node.get("WINDOW_NAVIGATION_PREFERENCE", "");

		}
		
		// A blank or unknown current mode takes the locked mode, so updateWindowNavPref always
		// gets a valid, non-null string.
		windowNavPref = node.get("CURRENT_WINDOW_NAVIGATION_PREFERENCE", "");
		
		// Check for blank or malformed preference
		if (windowNavPref.equals("") || (!windowNavPref.equals("NEW_WINDOW") && !windowNavPref.equals("NEW_TAB") && !windowNavPref.equals("GROUPED_TAB")))
		{
			// we need to reset the windowNavPref to a valid one
			windowNavPref = lockedWindowNavPref;
		}
		
		disableWindowNav = scope.isReadOnly("com.ibm.rcp.ui", "WINDOW_NAVIGATION_PREFERENCE");
		
		/*
		 * if the shelf is visible, the page should show the setting of shelf hide
		 * panel dialog.
		 */
		showShelfArea = Boolean.valueOf(node.get("SHELF_VISIBLE", "true")); //$NON-NLS-1$
		// Add in check for restore state constants
		IEclipsePreferences personalityPrefNode = scope.getNode("com.ibm.rcp.platform.personality");
		// An absent RESTORE_TYPE reads as "", so restoreState is false and no restore-tabs control
		// is created.
		String lockedRestoreType = personalityPrefNode.get(RESTORE_TYPE, "");
		restoreState = lockedRestoreType.equals(ALL);
		// Get the personality specific preference
		IEclipsePreferences personalityNode = scope.getNode("com.ibm.rcp.personality.framework");
		String checkIfValueIsSet = personalityNode.get("DEFAULT_RESTORE_TABS_PREFERENCE", "");
		// The default is seeded only while the key is empty, taking the current RESTORE_TABS value
		// (true if unset); later visits keep that first value.
		if (checkIfValueIsSet.equals("")) {
			// Store the users choice
			personalityNode.putBoolean("DEFAULT_RESTORE_TABS_PREFERENCE", personalityNode.getBoolean("RESTORE_TABS", true));
		}
	}

}
