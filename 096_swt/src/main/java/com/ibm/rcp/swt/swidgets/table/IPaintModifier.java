/*
 * Per-element colors and font style, plus a dispose method.
 */
package com.ibm.rcp.swt.swidgets.table;

public interface IPaintModifier extends IColorProvider, IFontStyleProvider {
	public abstract void dispose();
}
