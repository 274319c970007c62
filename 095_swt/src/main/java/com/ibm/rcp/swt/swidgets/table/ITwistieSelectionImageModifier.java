package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.graphics.Image;

/**
 * This interface is meant to support the swidgets table hierarchical support.
 * It allows a table hierachical column to dynamically update the twistie to be displayed for a specific tree item.
 * 
 *
 */
public interface ITwistieSelectionImageModifier {
	
	/**
	 * Returns the twistie image to draw for the given element when it is selected.
	 */
	Image getSelectedImage(Object element);
}
