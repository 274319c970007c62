// Stand-in for com.ibm.workplace.ui.widgets.skins.PlannerSkinInfo of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.skins;

/**
 * What the planner skin needs to know of a day header: its state and whether it is today.
 */
public class PlannerSkinInfo extends AbstractSkinInfo {

	public boolean isSystemDate;

	public PlannerSkinInfo(int state) {
		this.state = state;
	}
}
