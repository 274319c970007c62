/*
 * Four public margin fields, each zero until a caller sets it.
 */
package com.ibm.rcp.swt.swidgets.table;

public final class ControlLayoutData {
	public int leftMargin   = 0;
	public int topMargin    = 0;
	public int rightMargin  = 0;
	public int bottomMargin = 0;
}
