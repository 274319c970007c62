package com.ibm.rcp.ca.utils.componentconfig;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * An editor for one type of component preference (string, number, boolean, choice, colour,
 * file, directory, list): it creates the value control and an optional button area, and moves
 * the value in and out as a string.
 */
public interface IComponentPreferenceType {

	/**
	 * Creates the control that shows the value.
	 * @param strings the choices of the preference, for the types that offer choices
	 */
	public Control createControl(Composite parent, String[] strings);

	/** Creates the buttons beside the value control, or returns null when the type has none. */
	public Control createButtonArea(Composite parent);

	public String getValue();

	public void setValue(String value);
}
