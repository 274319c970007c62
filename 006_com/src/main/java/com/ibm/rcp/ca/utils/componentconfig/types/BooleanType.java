/*
 * Shows a boolean property as a read-only drop-down holding the localized True and False strings,
 * and moves the value between that drop-down and its string form. createControl must run before
 * getValue or setValue, since both use the combo it builds. No button area is supplied.
 */
package com.ibm.rcp.ca.utils.componentconfig.types;

import com.ibm.rcp.ca.utils.Messages;
import com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Property type used for a boolean property.
 *
 */
public class BooleanType implements IComponentPreferenceType {
	Combo _cboBool;
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#getValue()
	 */
	public String getValue() {
		return _cboBool.getText();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#createControl(org.eclipse.swt.widgets.Composite, java.lang.String[])
	 */
	public Control createControl(Composite parent, String[] strings) {		
		_cboBool = new Combo(parent, SWT.READ_ONLY);
		_cboBool.add(Messages.True);
		_cboBool.add(Messages.False);

		return _cboBool;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#setValue(java.lang.String)
	 */
	public void setValue(String value) {
		if (value==null)
			return;
		
		// Index 0 is True and 1 is False, matching the order createControl adds them. Any non-null
		// text other than the True string, such as "yes", selects False.
		if (value.equals(Messages.True))
			_cboBool.select(0);
		else
			_cboBool.select(1);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#createButtonArea(org.eclipse.swt.widgets.Composite)
	 */
	public Control createButtonArea(Composite parent) {
		return null; // no button area for boolean
	}

}
