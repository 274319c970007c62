/*
 * Edits a directory path property in a bordered text field. A Browse button opens a directory
 * chooser and writes the chosen path into that field.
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
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Text;

/**
 * Property type used for a directory path property.
 *
 */
public class DirectoryType implements IComponentPreferenceType {
	private Composite _parent;
	private Text _txtValue;

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#createButtonArea(org.eclipse.swt.widgets.Composite)
	 */
	public Control createButtonArea(Composite parent) {
		// Kept so the listener, which runs later, can open the dialog on this composite's shell.
		_parent = parent;

		Button btnFile = new Button(_parent, SWT.PUSH);
		btnFile.setText(Messages.AdvancedComponentProperties_Browse);
		btnFile.addSelectionListener(new SelectionListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetDefaultSelected(SelectionEvent e) {
				// Default selection, such as pressing Enter on the button, does the same as a
				// click.
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dd = new DirectoryDialog(_parent.getShell());
				String s = dd.open();
				// The dialog returns null when cancelled. _txtValue is null if createButtonArea
				// has run but createControl has not, so both are checked before the path is
				// written.
				if (s != null && _txtValue != null) {
					_txtValue.setText(s);
				}
			}

		});

		return btnFile;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#createControl(org.eclipse.swt.widgets.Composite, java.lang.String[])
	 */
	public Control createControl(Composite parent, String[] strings) {
		_txtValue = new Text(parent, SWT.BORDER);

		return _txtValue;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#getValue()
	 */
	public String getValue() {
		return _txtValue.getText();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#setValue(java.lang.String)
	 */
	public void setValue(String value) {
		_txtValue.setText(value);
	}

}
