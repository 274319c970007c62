/*
 * Callback for reporting a new selected index as an int.
 */
package com.ibm.rcp.swt.custom;

public interface IndexChangeListener {
	public void changeIndex(int autoToolbarSelIndex);
}
