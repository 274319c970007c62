// Stand-in for com.ibm.workplace.typeahead.ui.TypeaheadTextField of the name type-ahead library (com.ibm.workplace.typeahead), which no
// registry serves; only the members this program calls.
package com.ibm.workplace.typeahead.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * A text field that offers names from the directory as the user types. The directory service is
 * another product's and is not present here, so the field offers no names: nothing is ever
 * chosen from a list, and Enter in the field counts as the user's choice of what was typed.
 */
public class TypeaheadTextField {

	private final Text _field;

	private TypeaheadOptions _options;

	private boolean _isSubject;

	private boolean _keyListenerEnabled = true;

	public TypeaheadTextField(Composite parent, int style) {
		_field = new Text(parent, style);
	}

	public Text getField() {
		return _field;
	}

	public void setTypeaheadOptions(TypeaheadOptions options) {
		_options = options;
	}

	/**
	 * @param isSubject whether the field holds a subject rather than names
	 */
	public void setBIsSubject(boolean isSubject) {
		_isSubject = isSubject;
	}

	public void enableKeyListener() {
		_keyListenerEnabled = true;
	}

	public void disableKeyListener() {
		_keyListenerEnabled = false;
	}

	/**
	 * The listener is told when the user makes a choice: Enter while the key listener is enabled.
	 */
	public void addTypeaheadSelectionListener(final Listener listener) {
		_field.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event event) {
				if (_keyListenerEnabled) {
					listener.handleEvent(event);
				}
			}
		});
	}

	/**
	 * @return the entry chosen from the list: none, as no names are offered
	 */
	public Object getCurrentSelection() {
		return null;
	}

	public void closePopUp() {
		// no list is open
	}

	public void setDefaultString(String text) {
		_field.setText(text == null ? "" : text); //$NON-NLS-1$
	}
}
