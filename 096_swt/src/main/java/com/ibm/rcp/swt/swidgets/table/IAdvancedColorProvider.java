/*
 * Extends IColorProvider with an array of gradient background colors per element.
 */
package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.graphics.Color;

public interface IAdvancedColorProvider extends IColorProvider{
	public Color[] getGradientBackgroundColor(Object element);

}
