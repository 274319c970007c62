// Stand-in for com.ibm.workplace.ui.widgets.skins.AbstractSkinInfo of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.skins;

/**
 * What a skin needs to know of the part it draws: its state bits (selected, hot, focused, ...).
 */
public abstract class AbstractSkinInfo {

	public int state;
}
