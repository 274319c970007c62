/*
 * Shows a property whose value is one of the strings passed to createControl, listed in a
 * read-only drop-down in the given order. The combo created there is what getValue and setValue
 * read and write, so createControl has to come first.
 */
package com.ibm.rcp.ca.utils.componentconfig.types;

import com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Property type used for a free choice property.
 *
 */
public class ChoiceType implements IComponentPreferenceType {
	private Combo _cboChoice;

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#getValue()
	 */
	public String getValue() {
		return _cboChoice.getText();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#createControl(org.eclipse.swt.widgets.Composite, java.lang.String[])
	 */
	public Control createControl(Composite parent, String[] strings) {
		_cboChoice = new Combo(parent, SWT.READ_ONLY);
		if (strings != null)
			for (int i = 0; i<strings.length; i++) {
				_cboChoice.add(strings[i]);
			}
		
		return _cboChoice;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#setValue(java.lang.String)
	 */
	public void setValue(String value) {
		// indexOf gives -1 for a value not in the list, and SWT's select ignores an out-of-range
		// index, so the current selection stays as it was.
		_cboChoice.select(_cboChoice.indexOf(value));
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#createButtonArea(org.eclipse.swt.widgets.Composite)
	 */
	public Control createButtonArea(Composite parent) {
		return null;
	}

}
