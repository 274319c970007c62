package com.ibm.rcp.swt.swidgets.table;

/**
 * An advanced paint modifier that also decides whether an element's text is struck through or
 * underlined.
 */
public interface IAdvancedPaintModifier2 extends IAdvancedPaintModifier {
	public boolean isTextStrikeThrough(Object element);

	public boolean isTextUnderLine(Object element);
}
