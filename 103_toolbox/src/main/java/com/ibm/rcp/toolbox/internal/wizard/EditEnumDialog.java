/*
 * Lets the user edit the enum choices of either a WidgetPreference or an IFragmentPreference,
 * whichever the chosen constructor set. The parallel lists values and displayValues hold a working
 * copy; the add and remove buttons change them, and refresh rebuilds the list widget and the
 * default combo from them. okPressed writes the lists and the chosen default back to the
 * preference, so cancelling leaves it untouched.
 */
package com.ibm.rcp.toolbox.internal.wizard;

import com.ibm.rcp.toolbox.IFragmentPreference;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.Toolbox;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the choices of a widget preference: pairs of display name and value, and which one is the
 * default value. With no choices left the preference becomes a free text one. The preference is
 * changed only when the dialog is closed with OK.
 */
public class EditEnumDialog extends Dialog {

	/**
	 * Exactly one of these two is non-null, set by the constructor; getValue and okPressed choose
	 * between them by testing widgetPref.
	 */
	private WidgetPreference widgetPref;
	private IFragmentPreference fragmentPref;

	/**
	 * Parallel lists: index i of displayValues is the label of index i of values, so every add or
	 * remove must change both.
	 */
	private List displayValues = new ArrayList();
	private List values = new ArrayList();

	private org.eclipse.swt.widgets.List choiceList;
	private Text displayText;
	private Text valueText;
	private Combo defaultCombo;

	public EditEnumDialog(Shell shell, WidgetPreference pref) {
		super(shell);
		widgetPref = pref;
		init(pref.isEnum(), pref.getEnumDisplayValues(), pref.getEnumValues());
	}

	public EditEnumDialog(Shell shell, IFragmentPreference pref) {
		super(shell);
		fragmentPref = pref;
		init(pref.isEnum(), pref.getEnumDisplayValues(), pref.getEnumValues());
	}

	/**
	 * A missing or short display array falls back to the value itself, e.g. values {a, b} with
	 * displays {A} give labels A and b; a non-enum preference starts with no choices.
	 */
	private void init(boolean isEnum, String[] displays, String[] vals) {
		if (isEnum && vals != null) {
			for (int i = 0; i < vals.length; i++) {
				values.add(vals[i]);
				displayValues.add(displays != null && i < displays.length ? displays[i] : vals[i]);
			}
		}
	}

	private String getValue() {
		return widgetPref != null ? widgetPref.getValue() : fragmentPref.getValue();
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Toolbox.getResourceString("EditEnumDialog.title")); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(3, false));

		choiceList = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		listData.heightHint = 120;
		listData.widthHint = 320;
		choiceList.setLayoutData(listData);

		new Label(area, SWT.NONE).setText(Toolbox.getResourceString("EditEnumDialog.displayName")); //$NON-NLS-1$
		displayText = new Text(area, SWT.BORDER);
		displayText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button add = new Button(area, SWT.PUSH);
		add.setText(Toolbox.getResourceString("EditEnumDialog.add")); //$NON-NLS-1$
		add.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		new Label(area, SWT.NONE).setText(Toolbox.getResourceString("EditEnumDialog.value")); //$NON-NLS-1$
		valueText = new Text(area, SWT.BORDER);
		valueText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button remove = new Button(area, SWT.PUSH);
		remove.setText(Toolbox.getResourceString("EditEnumDialog.remove")); //$NON-NLS-1$
		remove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		new Label(area, SWT.NONE).setText(Toolbox.getResourceString("EditEnumDialog.default")); //$NON-NLS-1$
		defaultCombo = new Combo(area, SWT.READ_ONLY);
		defaultCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String value = valueText.getText().trim();
				if (value.length() == 0) {
					return;
				}
				String display = displayText.getText().trim();
				values.add(value);
				displayValues.add(display.length() > 0 ? display : value);
				displayText.setText(""); //$NON-NLS-1$
				valueText.setText(""); //$NON-NLS-1$
				// Passing the current combo text keeps the chosen default selected after the
				// rebuild, as long as that label still exists.
				refresh(defaultCombo.getText());
			}
		});
		remove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int index = choiceList.getSelectionIndex();
				if (index >= 0) {
					// The list widget's index equals the index in both lists, because refresh adds
					// the entries in list order.
					values.remove(index);
					displayValues.remove(index);
					refresh(defaultCombo.getText());
				}
			}
		});
		// With null the combo starts on index 0; combo index i matches values index i, so the
		// lookup below can select by that index.
		refresh(null);
		// select the choice whose value is the current value
		int current = values.indexOf(getValue());
		if (current >= 0) {
			defaultCombo.select(current);
		}
		return area;
	}

	private void refresh(String selectedDefault) {
		choiceList.removeAll();
		defaultCombo.removeAll();
		for (int i = 0; i < values.size(); i++) {
			choiceList.add(displayValues.get(i) + " = " + values.get(i)); //$NON-NLS-1$
			defaultCombo.add((String) displayValues.get(i));
		}
		// The default is matched by display label, so with duplicate labels the first wins; when
		// the label is gone, e.g. its choice was removed, index 0 is selected, and on an empty
		// combo SWT ignores the out-of-range select.
		int index = selectedDefault == null ? -1 : displayValues.indexOf(selectedDefault);
		defaultCombo.select(index >= 0 ? index : 0);
	}

	protected void okPressed() {
		boolean isEnum = values.size() > 0;
		String[] vals = isEnum ? (String[]) values.toArray(new String[0]) : null;
		String[] displays = isEnum ? (String[]) displayValues.toArray(new String[0]) : null;
		// The combo index maps into values because items are added in list order; Math.max turns a
		// -1 (no selection) into the first choice. With no choices left, both arrays become null
		// and the preference keeps its current value.
		String value = isEnum ? (String) values.get(Math.max(defaultCombo.getSelectionIndex(), 0)) : getValue();
		if (widgetPref != null) {
			widgetPref.setEnum(isEnum);
			widgetPref.setEnumValues(vals);
			widgetPref.setEnumDisplayValues(displays);
			widgetPref.setValue(value);
		} else {
			fragmentPref.setEnum(isEnum);
			fragmentPref.setEnumValues(vals);
			fragmentPref.setEnumDisplayValues(displays);
			fragmentPref.setValue(value);
		}
		super.okPressed();
	}
}
