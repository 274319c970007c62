// Stand-in for com.ibm.workplace.ui.widgets.imagepicker.IElementSelected of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.imagepicker;

/**
 * Told which image of an image picker the user chose.
 */
public interface IElementSelected {

	void ElementSelected(int selectedItem);
}
