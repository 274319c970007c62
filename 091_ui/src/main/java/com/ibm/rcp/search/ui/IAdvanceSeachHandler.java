package com.ibm.rcp.search.ui;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

/**
 * Supplies the typeahead field, the selected search type and the application check used by
 * advanced search.
 */
public interface IAdvanceSeachHandler {
	/**
	 * @param reference the composite used as reference for the dimensions
	 * @param style the style of the field
	 * @return the styled text object to use as typeahead
	 */
	public StyledText getTypeaheadTextField(Composite reference, int style);
	/** 
	 * @return the selected search type
	 */
	public int selectedType();
	public boolean isPIMApplication(String appID);
	
}
