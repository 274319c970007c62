package com.ibm.rcp.jface.viewers;

import com.ibm.rcp.swt.swidgets.table.ControlEditorLayoutData;

/**
 * Used to customize the layout of a cell editor in a table by
 * providing a {@link ControlEditorLayoutData}.
 * <p> 
 * Clients should implement this interface and extend it
 * as required.
 * </p> 
 */
public interface IControlEditorLayoutDataProvider {

	/**
	 * Returns the ControlEditorLayoutData
	 * 
	 * @return the ControlEditorLayoutData
	*/

	public ControlEditorLayoutData getControlEditorLayoutData();
	
}
