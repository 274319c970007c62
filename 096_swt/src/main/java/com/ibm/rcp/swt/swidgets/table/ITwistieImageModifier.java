/*
 * Supplies per element the images for its expanded and collapsed states.
 */
package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.graphics.Image;

public interface ITwistieImageModifier {

    public Image getExpandedImage(Object element);
	
	public Image getCollapsedImage(Object element);
}
