/*
 * Implements a workbench preference page with one checkbox bound to a boolean preference in the
 * plugin's preference store. The workbench calls init(IWorkbench) first: it seeds the key and
 * remembers the stored value, and createContents then builds the checkbox from the store. Apply,
 * OK and Defaults each write straight to the store, while Cancel writes back the remembered value.
 * Static helpers let other code read the preference inverted, as a "gutter" flag, either from the
 * plugin preferences or from a change event.
 */
package com.ibm.rcp.csiviews.preferences;

import com.ibm.rcp.csiviews.CSIViewsPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SelectionPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Preference key for the selection model preference, value is a Boolean.
	 */
	public static final String SELECTION_PREFERENCE_KEY = "com.ibm.rcp.csiviews.selectionpreferencepage"; //$NON-NLS-1$

	/**
	 * Java .util.logging.Logging Logger for Selection preference page.
	 */
	private static final Logger LOGGER = Logger.getLogger(
			SelectionPreferencePage.class.getPackage().getName(),
			"com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	/**
	 * Stays null until createContents runs, so each perform method checks that it exists and is
	 * not disposed before touching the store.
	 */
	Button button = null;

	/**
	 * Captured when the page opens so performCancel can undo values already written by
	 * performApply or performDefaults.
	 */
	boolean initialValue = false;

	/**
	 * Create the Selection Preference Page
	 */
	public SelectionPreferencePage() {
	}

	public void init(IWorkbench workbench) {
		init();
		// Reading after init() means an unset key already holds true, so a first opening records
		// true.
		initialValue = CSIViewsPlugin.getDefault().getPreferenceStore()
				.getBoolean(SELECTION_PREFERENCE_KEY);
		if (isdebug())
			debugln("Saving initial value of preference " //$NON-NLS-1$
					+ SELECTION_PREFERENCE_KEY + " which is:" //$NON-NLS-1$
					+ initialValue);
	}

	/**
	 * Initialize the default value and the value to true if not explicitly set.
	 */
	static public void init() {
		// Only an absent key is seeded; a stored value, even false, is left alone. Setting the
		// default as well gives performDefaults true to return to.
		if (!CSIViewsPlugin.getDefault().getPreferenceStore()
				.contains(SELECTION_PREFERENCE_KEY)) {
			CSIViewsPlugin.getDefault().getPreferenceStore().setDefault(
					SELECTION_PREFERENCE_KEY, true);
			CSIViewsPlugin.getDefault().getPreferenceStore()
					.setValue(SELECTION_PREFERENCE_KEY, true);
			if (isdebug())
				debugln("Initializing default value of preference " + SELECTION_PREFERENCE_KEY //$NON-NLS-1$
						+ " to true"); //$NON-NLS-1$
		}
	}

	/**
	 * Create the Selection Settings
	 */
	protected Control createContents(Composite parent) {

		// composite for all of the controls
		Composite top = new Composite(parent, SWT.NONE);

		RowLayout topRowLayout = new RowLayout();
		topRowLayout.justify = true;
		topRowLayout.marginLeft = 5;
		topRowLayout.marginRight = 5;
		topRowLayout.spacing = 5;
		top.setLayout(topRowLayout);

		Label label = new Label(top, SWT.NONE);
		label.setText("Operating System Selection Model");

		button = new Button(top, SWT.CHECK);
		// Reads the live store value, which equals initialValue unless the store changed after
		// init.
		button.setSelection(CSIViewsPlugin.getDefault().getPreferenceStore()
				.getBoolean(SELECTION_PREFERENCE_KEY));

		top.pack();

		return top;
	}

	@Override
	protected void performApply() {
		if (button != null && !button.isDisposed()) {
			CSIViewsPlugin.getDefault().getPreferenceStore().setValue(
					SELECTION_PREFERENCE_KEY, button.getSelection());
			if (isdebug())
				debugln("Setting " + SELECTION_PREFERENCE_KEY + " preference to " //$NON-NLS-1$ //$NON-NLS-2$
						+ button.getSelection());
		}
		super.performApply();
	}

	@Override
	public boolean performCancel() {
		if (button != null && !button.isDisposed()) {
			CSIViewsPlugin.getDefault().getPreferenceStore().setValue(
					SELECTION_PREFERENCE_KEY, initialValue);
			if (isdebug())
				debugln("Setting " + SELECTION_PREFERENCE_KEY + " preference to initial value of " //$NON-NLS-1$ //$NON-NLS-2$
						+ initialValue);
		}
		return super.performCancel();
	}

	@Override
	protected void performDefaults() {
		// The default is written to the store at once, not only on OK, so a later Cancel must
		// restore initialValue to undo it.
		if (button != null && !button.isDisposed()) {
			boolean b = CSIViewsPlugin.getDefault().getPreferenceStore()
					.getDefaultBoolean(SELECTION_PREFERENCE_KEY);
			if (isdebug())
				debugln("Setting " + SELECTION_PREFERENCE_KEY + " preference to default of " //$NON-NLS-1$ //$NON-NLS-2$
						+ b);

			CSIViewsPlugin.getDefault().getPreferenceStore().setValue(
					SELECTION_PREFERENCE_KEY, b);
			button.setSelection(b);
		}
		super.performDefaults();
	}

	@Override
	public boolean performOk() {
		if (button != null && !button.isDisposed()) {
			CSIViewsPlugin.getDefault().getPreferenceStore().setValue(
					SELECTION_PREFERENCE_KEY, button.getSelection());
			if (isdebug())
				debugln("Setting " + SELECTION_PREFERENCE_KEY + " preference to " //$NON-NLS-1$ //$NON-NLS-2$
						+ button.getSelection());

		}
		return super.performOk();
	}

	static public boolean isGutterPreferenceEnabled() {
		// Inverted: with the preference true (the operating system selection model) the gutter
		// counts as disabled; a freshly seeded store gives false here.
		return !CSIViewsPlugin.getDefault().getPluginPreferences().getBoolean(
				SELECTION_PREFERENCE_KEY);
	}
	
	static public boolean isGutterPreferenceEvent(PropertyChangeEvent event) {
		if (event != null) {
			// Events for other keys, or whose new value is not a Boolean, yield false, so callers
			// can filter before the casting overload below.
			if (event.getProperty().equals(SELECTION_PREFERENCE_KEY)
					&& event.getNewValue() instanceof Boolean) {
				return true;
			}
			return false;
		}
		return false;
	}

	static public boolean isGutterPreferenceEnabled(PropertyChangeEvent event) {
		// Requires an event that passed isGutterPreferenceEvent; another new value would fail the
		// Boolean cast.
		return !((Boolean) event.getNewValue()).booleanValue();
	}
	
	/**
	 * Guards the debugln calls so their message strings are only concatenated when FINEST logging
	 * is on.
	 */
	static private boolean isdebug() {
		return LOGGER.isLoggable(Level.FINEST);
	}

	static private void debugln(String string) {
		LOGGER.finest(string);
	}
};
