// Stand-in for com.ibm.csi.types.CalendarLayout of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * How many days a calendar folder shows at once.
 */
public enum CalendarLayout {

	ONE_DAY, TWO_DAYS, ONE_WORK_WEEK, ONE_WEEK, TWO_WORK_WEEKS, TWO_WEEKS, ONE_WORK_MONTH, ONE_MONTH, WEEKLY_PLANNER;

	public String getName() {
		return name();
	}
}
