/*
 * Supplies a foreground and a background color for a given element.
 */
package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.graphics.Color;

public interface IColorProvider {

	public abstract Color getForeground(Object element);
	
	public abstract Color getBackground(Object element);

}
