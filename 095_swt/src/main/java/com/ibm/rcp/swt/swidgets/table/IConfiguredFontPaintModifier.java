package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.graphics.Font;

/**
 * A paint modifier that can give a whole font for an element, used in place of the cell font.
 */
public interface IConfiguredFontPaintModifier extends IPaintModifier {
	/** The font for the element, or null to keep the cell's font. */
	public Font getConfiguredFont(Object element);
}
