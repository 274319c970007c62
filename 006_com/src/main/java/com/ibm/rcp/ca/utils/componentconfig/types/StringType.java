package com.ibm.rcp.ca.utils.componentconfig.types;

import com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Property type used for a free-text string property.
 *
 */
public class StringType implements IComponentPreferenceType {
	Text _txtValue;
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#getValue()
	 */
	public String getValue() {
		// The text is returned exactly as typed, without trimming.
		return _txtValue.getText();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#createControl(org.eclipse.swt.widgets.Composite, java.lang.String[])
	 */
	public Control createControl(Composite parent, String[] strings) {
		// This is a single-line bordered field; the strings argument is not used.
		_txtValue = new Text(parent, SWT.BORDER);
		return _txtValue;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#setValue(java.lang.String)
	 */
	public void setValue(String value) {
		_txtValue.setText(value);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#createButtonArea(org.eclipse.swt.widgets.Composite)
	 */
	public Control createButtonArea(Composite parent) {
		// Callers must accept null here, meaning no button area.
		return null; // no buttons for string type
	}

}
