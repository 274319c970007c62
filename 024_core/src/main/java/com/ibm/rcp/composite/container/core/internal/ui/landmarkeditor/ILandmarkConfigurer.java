package com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor;

import com.ibm.rcp.ca.utils.componentconfig.IPropertyTab;

/**
 * Provides a configuration tab to be contributed to the application component configuration.
 */
public interface ILandmarkConfigurer  {
	/**
	 * @return Provides a IPropertyTab that edits the landmark transformations
	 * for the specified application component.
	 */
	public IPropertyTab getLandmarkEditorTab();
}
