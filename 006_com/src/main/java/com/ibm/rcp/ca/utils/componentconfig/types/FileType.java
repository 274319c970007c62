/*
 * Edits a file path property in a bordered text field, with a Browse button whose file dialog is
 * limited to the filter extensions given to createControl. createControl stores those strings and
 * builds the field, and createButtonArea builds the button. The listener reads both later, so both
 * methods should have run before the button is pressed.
 */
package com.ibm.rcp.ca.utils.componentconfig.types;

import com.ibm.rcp.ca.utils.Messages;
import com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

/**
 * Property type used for a file property.
 *
 */
public class FileType implements IComponentPreferenceType {
	private Text _txtValue;
	private Composite _parent;
	private String[] _restrictions;

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#getValue()
	 */
	public String getValue() {
		return _txtValue.getText();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#createControl(org.eclipse.swt.widgets.Composite, java.lang.String[])
	 */
	public Control createControl(Composite parent, String[] strings) {
		// These strings become the file dialog's filter extensions, e.g. {"*.xml", "*.*"}.
		_restrictions = strings;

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
		Button btnFile = new Button(parent, SWT.PUSH);
		btnFile.setText(Messages.AdvancedComponentProperties_Browse);
		_parent = parent;
		btnFile.addSelectionListener(new SelectionListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetDefaultSelected(SelectionEvent e) {
				// Default selection runs the same browse action as a click.
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(_parent.getShell());
				fd.setFilterExtensions(_restrictions);
				String s = fd.open();

				// A null result means the dialog was cancelled, so the field keeps its previous
				// path.
				if (s != null) {
					_txtValue.setText(s);
				}
			}

		});

		return btnFile;
	}

}
