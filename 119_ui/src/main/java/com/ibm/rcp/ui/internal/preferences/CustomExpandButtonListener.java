/*
 * The one callback the expand button calls on mouse down, Enter or Space; the implementer performs
 * the toggle.
 */
package com.ibm.rcp.ui.internal.preferences;

public interface CustomExpandButtonListener {

	public void toggleAction();

}
