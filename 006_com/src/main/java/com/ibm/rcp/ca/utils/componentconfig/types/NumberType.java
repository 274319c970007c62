/*
 * Edits an integer property with a bordered spinner whose range comes from the two strings passed
 * to createControl, for example {"1", "10"} gives 1 to 10. Any other input, such as a wrong count
 * or a non-number, leaves the range 0 to 100. setValue parses its string into the spinner, and
 * getValue returns the spinner's text.
 */
package com.ibm.rcp.ca.utils.componentconfig.types;

import com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Spinner;

/**
 * Property type used for a number property with a range.
 *
 */
public class NumberType implements IComponentPreferenceType {
	private Spinner _spnValue;
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#getValue()
	 */
	public String getValue() {
		return _spnValue.getText();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#createControl(org.eclipse.swt.widgets.Composite, java.lang.String[])
	 */
	public Control createControl(Composite parent, String[] strings) {
		int min, max;
		
		_spnValue = new Spinner(parent, SWT.BORDER);
		if (strings!=null && strings.length==2) {
			try {
				min = Integer.parseInt(strings[0]);
				max = Integer.parseInt(strings[1]);
				// setValues keeps the current selection, digits and increments and replaces only
				// the bounds, all in one call.
				_spnValue.setValues(_spnValue.getSelection(), min, max, _spnValue.getDigits(),
						_spnValue.getIncrement(), _spnValue.getPageIncrement());
			} catch (NumberFormatException e) {
				_spnValue.setMinimum(0);
				_spnValue.setMaximum(100);
			}
		} else {
			_spnValue.setMinimum(0);
			_spnValue.setMaximum(100);
		}
			
		return _spnValue;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#setValue(java.lang.String)
	 */
	public void setValue(String value) {
		try {
			_spnValue.setSelection(Integer.parseInt(value));
		} catch (NumberFormatException e) {
			// A value that is not an integer, such as "" or "abc", selects the spinner's minimum.
			_spnValue.setSelection(_spnValue.getMinimum());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#createButtonArea(org.eclipse.swt.widgets.Composite)
	 */
	public Control createButtonArea(Composite parent) {
		return null; // no button area for numbers
	}

}
