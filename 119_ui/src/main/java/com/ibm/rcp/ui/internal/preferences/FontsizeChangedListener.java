/*
 * Receives the font size combo index that FontsPreferencePage broadcasts on selection, reset or
 * cancel.
 */
package com.ibm.rcp.ui.internal.preferences;

public interface FontsizeChangedListener {

	/**
     * Fontsize changed
     */
    public void fontsizeChanged(int newFontSize);
    
}
