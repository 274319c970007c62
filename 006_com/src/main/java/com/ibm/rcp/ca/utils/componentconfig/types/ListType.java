/*
 * Edits a list property as a read-only drop-down whose entries the user adds and removes with two
 * buttons. The list is stored as one ';'-joined string: setValue splits it into combo items and
 * getValue joins them back, e.g. items a, b, c give "a;b;c". createControl builds the combo that
 * every other method and both listeners use, so it must run first.
 */
package com.ibm.rcp.ca.utils.componentconfig.types;

import com.ibm.rcp.ca.utils.Messages;
import com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Property type used for a list property.
 *
 */
public class ListType implements IComponentPreferenceType {
	private Combo _list;

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#createButtonArea(org.eclipse.swt.widgets.Composite)
	 */
	public Control createButtonArea(final Composite parent) {
		Composite btnPanel = new Composite(parent, SWT.NONE);	
		GridLayout glayout2 = new GridLayout(2, false);
		glayout2.marginHeight = 0;
		btnPanel.setLayout(glayout2);
		
		Button btnAdd = new Button(btnPanel, SWT.PUSH);
		btnAdd.setText(Messages.AdvancedComponentProperties_Add);
		Button btnRemove = new Button(btnPanel, SWT.PUSH);
		btnRemove.setText(Messages.AdvancedComponentProperties_Remove);

		btnAdd.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent arg0) {
				// Add asks for one entry in an input dialog with an empty starting value and no
				// validator, then appends the entry and selects it. If the same text already
				// exists, indexOf selects the first copy.
				InputDialog id = new InputDialog(parent.getShell(), Messages.AdvancedComponentProperties_AddDialogTitle, Messages.AdvancedComponentProperties_AddDialogMessage, "", null); //$NON-NLS-1$
				if (id.open() == Window.OK) {
					_list.add(id.getValue());
					_list.select(_list.indexOf(id.getValue()));
				}
			}
		});

		btnRemove.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent arg0) {
				// Remove deletes the first item equal to the selected text, then selects the first
				// remaining item if there is one. With nothing selected it does nothing.
				if (!_list.getText().equals("")) { //$NON-NLS-1$
					_list.remove(_list.getText());
					if (_list.getItemCount() > 0) _list.select(0);
				}				
			}
		});
	
		return btnPanel;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#createControl(org.eclipse.swt.widgets.Composite, java.lang.String[])
	 */
	public Control createControl(Composite parent, String[] strings) {
		_list = new Combo(parent, SWT.READ_ONLY);

		return _list;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#getValue()
	 */
	public String getValue() {
		String value = ""; //$NON-NLS-1$
		for (int i = 0; i < _list.getItemCount(); i++) {
			value += _list.getItem(i);
			if (i != _list.getItemCount()-1)
				value += ";"; //$NON-NLS-1$
		}
		
		return value;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.ca.utils.componentconfig.IComponentPreferenceType#setValue(java.lang.String)
	 */
	public void setValue(String value) {
		_list.removeAll();
		String[] vals = value.split(";"); //$NON-NLS-1$
		for (int i = 0; i < vals.length; i++) {
			// Empty pieces are skipped, so ";a;;b" and "a;b" both load as a and b.
			if ( !vals[i].equals("")) { //$NON-NLS-1$
				_list.add(vals[i]);
			}
		}
	}

}
