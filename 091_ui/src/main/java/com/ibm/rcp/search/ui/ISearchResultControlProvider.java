package com.ibm.rcp.search.ui;

import com.ibm.siapi.search.Result;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Classes implementing this interface will be used by the framework to display search results
 */
public interface ISearchResultControlProvider {
	/**
	 * Returns the maximum number of lines necessary to display one of the results in this engine design.
	 * @return the maximum number of lines of a result
	 */
	public int getMaximumRows ();
	/**
	 * Returns the graphic control that represents this Result
	 * @param resultObject The result object to convert into a control
	 * @param parent The parent composite in which the control should be displayed
	 * @return The control that represent the input {@link Result}
	 */
	public Control getCellControl(Result resultObject, Composite parent);
}
