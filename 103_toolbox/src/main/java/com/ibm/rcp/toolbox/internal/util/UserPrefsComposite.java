/*
 * Builds an editable form from an array of WidgetPreference objects and copies the edits back into
 * them. The constructor sizes the composite and adds an optional help label. A background Job then
 * checks whether any preference is not hidden and schedules a UIJob that calls createBody on the
 * UI thread. createBody shows either a "no settings" label or a scrolled two-column group of
 * labels and inputs built by createFragmentEntries. The inputs are kept in _texts and _combos,
 * indexed like _userPreferences, and validatePreferences, applyUserPrefs, setEnabled and setFocus
 * read them later.
 */
package com.ibm.rcp.toolbox.internal.util;

import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.Toolbox;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

/**
 * A nicer way of picking up the user prefs then the normal "key=value/ key=value / key=value" string.
 * 
 * <p>
 * {@link UserPrefsComposite} uses the {@link WidgetPreference} to create an editable SWT form based on the current
 * fragment user settings.
 * 
 */
public class UserPrefsComposite extends Composite {

	/**
	 * The preferences shown by the form; applyUserPrefs writes the edited values back into these
	 * same objects.
	 */
	private WidgetPreference[] _userPreferences = null;

	/**
	 * Text inputs for non-enum preferences, at the same index as their preference; slots for
	 * hidden or enum preferences stay null.
	 */
	private Text[] _texts;

	/**
	 * Read-only combos at the same index as their enum preference; all other slots stay null.
	 */
	private Combo[] _combos; //for enumerated values

	/**
	 * Called with an empty Event once the body is built, and on each change to a required field,
	 * so the owner can call validatePreferences.
	 */
	private Listener _validationListener = null;

	/**
	 * Set by the background job when at least one preference is not hidden; createBody and
	 * validatePreferences both branch on it.
	 */
	private boolean _hasVisiblePrefs = false;

	public UserPrefsComposite(final Composite parent, final WidgetPreference[] userPreferences, final String help,
			Listener validationListener) {

		super(parent, SWT.NONE);
		this._userPreferences = userPreferences;
		this._validationListener = validationListener;

		setLayout(new GridLayout());
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);

		// The size hints follow the total preference count, hidden ones included: 1 to 4 gives 400
		// wide by 200 high, 5 to 9 gives 450 by 300, and 10 or more gives 550 by 400; e.g. 7
		// preferences give a 450 by 300 hint.
		if (_userPreferences.length > 0 && _userPreferences.length < 5) {
			gd.heightHint = 200;
			gd.widthHint = 400;
		}
		else if (_userPreferences.length > 4 && _userPreferences.length < 10) {
			gd.heightHint = 300;
			gd.widthHint = 450;
		}
		else if (_userPreferences.length >= 10) {
			gd.heightHint = 400;
			gd.widthHint = 550;
		}
		else { // no settings UI
			// Reached only for an empty array, leaving room for the "no settings" label.
			gd.heightHint = 100;
			gd.widthHint = 400;
		}

		setLayoutData(gd);
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		// Add any preamble text
		if (help != null) {
			Label l = new Label(this, SWT.NONE);
			l.setText(help);
			l.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 2, 1));
		}

		// Create UI in separate job
		Job userPrefJob = new Job("WidgetUserPreferencesJob") { //$NON-NLS-1$
			@Override
			protected IStatus run(final IProgressMonitor monitor) {
				for (int p = 0; p < _userPreferences.length; p++) {
					WidgetPreference up = _userPreferences[p];
					if (up.isHidden()) {
						continue;
					}

					//read the required values before the UI is built
					if (up.isRequired()) {
						String check = up.getDisplayName();
						if (up.isEnum()) {
							String displayValues[] = up.getEnumDisplayValues();
						}
						else {
							String value = up.getValue();
						}
					}
					// Any preference that is not hidden marks the form as having visible content.
					_hasVisiblePrefs = true;
				}

				//create the UI in a UI Thread
				UIJob userPrefJobUI = new UIJob("WidgetUserPreferencesRefreshJob") { //$NON-NLS-1$

					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						createBody();
						return Status.OK_STATUS;
					}
				};

				// The UI job is scheduled only after the scan, so createBody sees the final
				// _hasVisiblePrefs value.
				userPrefJobUI.schedule();
				return Status.OK_STATUS;
			}
		};

		// Returns at once and the controls appear later, so _texts and _combos stay null until
		// createBody has run.
		userPrefJob.schedule();
	}

	private void createBody() {
		// The UI job runs after the constructor has returned, and by then the composite may
		// already be disposed.
		if (isDisposed()) {
			return;
		}
		// With nothing visible, a single label replaces the form and the listener is still
		// notified, so the owner can re-check validity; validatePreferences reports true in this
		// case.
		if (!_hasVisiblePrefs) {
			Label l = new Label(this, SWT.NONE);
			GridData gd = new GridData();
			gd.verticalAlignment = SWT.BEGINNING;
			gd.horizontalSpan = 2;
			l.setLayoutData(gd);
			l.setText(Toolbox.getResourceString("settings.nosettings")); //$NON-NLS-1$
			this.layout();
			if (_validationListener != null) {
				_validationListener.handleEvent(new Event());
			}
			return;
		}
		// Controls are nested as container, then ScrolledComposite, then a two-column Group, so
		// each label sits beside its input.
		Composite scrolledCompositeContainer = new Composite(this, SWT.NONE);
		scrolledCompositeContainer.setLayout(new GridLayout(1, false));
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		scrolledCompositeContainer.setLayoutData(layoutData);
		final ScrolledComposite scrolledComposite = new ScrolledComposite(scrolledCompositeContainer, SWT.V_SCROLL
				| SWT.H_SCROLL);
		scrolledComposite.setLayout(new GridLayout());
		scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Group c = new Group(scrolledComposite, SWT.NONE);
		c.setLayout(new GridLayout(2, false));
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		c.setText(Toolbox.getResourceString("settings.label")); //$NON-NLS-1$
		c.setBackground(this.getBackground());

		scrolledComposite.setContent(c);
		createFragmentEntries(c);

		// ScrolledComposite does not size its content, so the group gets its preferred size plus
		// 100 pixels of width; e.g. a preferred 300 by 180 becomes 400 by 180.
		Point size = c.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		c.setSize(size.x + 100, size.y);

		this.layout();
		// Focus moves to the first input that accepts it only while the composite is showing.
		if (this.isVisible()) {
			this.setFocus();
		}
		// Fires once the controls exist, so the owner can validate the initial values.
		if (_validationListener != null) {
			_validationListener.handleEvent(new Event());
		}
	}

	/**
	 * Walks through the passed in {@link WidgetPreference} array of user prefs and creates the UserPref Settings form. 
	 * 
	 * @param composite
	 *            should be passed in a SWT.FILL SWT.GRAB Composite.
	 */
	private void createFragmentEntries(final Composite composite) {
		Label[] labels;

		GridData layoutData;
		// Each array has one slot per preference, so index i always refers to _userPreferences[i].
		labels = new Label[_userPreferences.length];
		_texts = new Text[_userPreferences.length];
		_combos = new Combo[_userPreferences.length];

		for (int i = 0; i < _userPreferences.length; i++) {
			WidgetPreference up = _userPreferences[i];
			if (up.isHidden()) {
				continue;
			}

			// Hidden preferences get no label and no control, which leaves null slots.
			labels[i] = new Label(composite, SWT.NONE);
			if (up.isRequired()) {
				String rL = up.getDisplayName();
				// The display name of a required preference is wrapped by the "required.label"
				// resource string.
				labels[i].setText(Toolbox.getResourceString("required.label", new String[] { rL })); //$NON-NLS-1$
			}
			else {
				labels[i].setText(up.getDisplayName());
			}
			labels[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			String value = up.getValue();

			if (up.isEnum()) {
				String selectedValue = null;
				_combos[i] = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
				String[] values = up.getEnumValues();
				String[] displayValues = up.getEnumDisplayValues();

				// Combo items are the display values in enum order, so combo index j maps back to
				// getEnumValues()[j]; the stored value decides which display value is selected.
				for (int j = 0; j < values.length; j++) {
					_combos[i].add(displayValues[j]);

					if (value.equals(values[j])) {
						selectedValue = displayValues[j];
					}
				}
				// If the stored value matches no enum value, the combo text stays empty and no
				// item is selected, so getSelectionIndex returns -1.
				if (selectedValue == null) {
					selectedValue = ""; //$NON-NLS-1$
				}

				layoutData = new GridData(GridData.FILL_HORIZONTAL);
				_combos[i].setLayoutData(layoutData);

				_combos[i].setText(selectedValue);

				// Only required fields notify the listener on change, because only they affect
				// validatePreferences.
				if (_validationListener != null && _userPreferences[i].isRequired()) {
					_combos[i].addListener(SWT.Modify, _validationListener);
				}

			}
			else { //"plain" text
				_texts[i] = new Text(composite, SWT.BORDER | SWT.FILL | SWT.WRAP);

				layoutData = new GridData(GridData.FILL_HORIZONTAL);
				_texts[i].setLayoutData(layoutData);

				if (value != null) {
					// Newlines become spaces, and the cleaned value is written straight back to
					// the preference; e.g. "a\nb" is shown and stored as "a b".
					if (value.indexOf("\n") != -1) {
						value = value.replaceAll("\n", " ");
					}
					up.setValue(value);
					_texts[i].setText(value);
				}
				if (_validationListener != null && _userPreferences[i].isRequired()) {
					_texts[i].addListener(SWT.Modify, _validationListener);
				}
			}
		}
	}

	/**
	 * Returns true if all the required fields are set.
	 */
	public boolean validatePreferences() {
		// With nothing visible, no required field can be missing.
		if (!_hasVisiblePrefs) {
			return true;
		}
		for (int i = 0; i < _userPreferences.length; i++) {
			// Hidden and optional preferences are not checked.
			if (!_userPreferences[i].isHidden() && _userPreferences[i].isRequired()) {
				if (_userPreferences[i].isEnum()) {
					int selection = _combos[i].getSelectionIndex();
					// A required enum needs a selection inside the range of its enum values; -1
					// means nothing is chosen.
					if (selection < 0 || selection >= _userPreferences[i].getEnumValues().length) {
						return false;
					}
				}
				else {
					String value = _texts[i].getText();
					// A required text field fails when it is empty or holds only whitespace, e.g.
					// "  ".
					if (value == null || value.trim().length() == 0) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Takes the SWT settings in the composite and stores them into the _userPreferences array.
	 */
	public void applyUserPrefs() {
		// Copies the state of each visible control into its preference; null slots are skipped.
		for (int i = 0; i < _userPreferences.length; i++) {
			WidgetPreference up = _userPreferences[i];
			if (up.isHidden()) {
				continue;
			}

			if (up.isEnum()) {
				if (_combos[i] != null) {
					// The selected index maps back to the stored enum value, not the display text;
					// e.g. values {"s","l"} with display {"Small","Large"} and "Large" chosen
					// stores "l". An out-of-range selection leaves the old value in place.
					int selection = _combos[i].getSelectionIndex();
					String values[] = _userPreferences[i].getEnumValues();
					if (selection >= 0 && selection < values.length) {
						_userPreferences[i].setValue(values[selection]);
					}
				}
			}
			else {
				if (_texts[i] != null) {
					// The text is stored as typed, without the newline replacement done when the
					// form was built.
					_userPreferences[i].setValue(_texts[i].getText());
				}
			}
		}
	}

	/**
	 * Enable/disable all the UserPreference controls.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		for (int i = 0; i < _userPreferences.length; i++) {
			// Chooses the combo or text slot by the preference kind; null slots, such as those for
			// hidden entries, are skipped.
			Control c = ((_userPreferences[i].isEnum()) ? _combos[i] : _texts[i]);
			if (c != null) {
				c.setEnabled(enabled);
			}
		}
	}

	/**
	 * Gives focus to the first visible input that accepts it, and falls back to the composite
	 * itself when none does.
	 */
	@Override
	public boolean setFocus() {
		Control c = null;
		for(int i=0;i<_userPreferences.length;i++){ 
			if (_userPreferences[i].isHidden()) {
				continue;
			}

			if(_userPreferences[i].isEnum()){
				if(_combos != null){
					c = _combos[i];
				}
			}else if(_texts != null){
				c = _texts[i];
			}
			
			if(c!= null && c.setFocus()){
				return true;
			}
		}
		return super.setFocus();
	}
}
