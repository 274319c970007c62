// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): one of the status lines
// a multi-status bar can show about an element.
package com.ibm.workplace.ui.widgets.statusbar;

public interface IMultiStatusLine {

	/** @return the description of the element, e.g. for a tooltip */
	String getDescription(Object element);

	/** @return the texts the status line shows about the element */
	String[] getTexts(Object element);
}
