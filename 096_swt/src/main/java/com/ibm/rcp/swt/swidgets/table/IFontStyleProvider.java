package com.ibm.rcp.swt.swidgets.table;

/**
 * Supplies a per-element SWT font style such as SWT.NORMAL.
 */
public interface IFontStyleProvider {
	
	/**
	 * Returns the SWT font style that should be used for the specified element, 
	 * value or <code>SWT.NORMAL</code> if no font style is specified. 
	 * 
	 * @param element
	 * @return int
	 */
	public abstract int getStyle(Object element);
	
}
