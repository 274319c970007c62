package com.ibm.rcp.platform.personality.internal.widgets;

import com.ibm.rcp.platform.personality.internal.actions.CAIUtilities;

/**
 * What the perspective switcher keeps about one perspective tab: the perspective id, the id and
 * title of the group (tab) it is shown under, its tab index and whether it is a page of a
 * composite application (all pages of one application share one group tab).
 */
public class SwitcherPerspectiveInfo {

	private String perspectiveId;

	private String groupId;

	private String title;

	private int tabIndex = -1;

	private boolean caGroupPerspective = false;

	/**
	 * Returns the composite application information of a perspective: the group id is the id of
	 * the application whose page the perspective shows, the title is the application title.
	 * 
	 * @param perspectiveId the perspective id
	 * @return the information, or null if the perspective is no page of a composite application
	 */
	public static SwitcherPerspectiveInfo getApplicationId(String perspectiveId) {
		if (perspectiveId == null) {
			return null;
		}
		String applicationId = CAIUtilities.getPerspectiveGUIDFromPerspectiveID(perspectiveId);
		if (applicationId == null) {
			return null;
		}
		SwitcherPerspectiveInfo info = new SwitcherPerspectiveInfo();
		info.setPerspectiveId(perspectiveId);
		info.setGroupId(applicationId);
		info.setTitle(CAIUtilities.getApplicationTitleFromPerspectiveID(perspectiveId));
		info.setCAGroupPerspective(true);
		return info;
	}

	/**
	 * Returns the id of the group tab a perspective belongs to: the application id for a page of
	 * a composite application, else the part of the id before the first '/'.
	 * 
	 * @param perspectiveId the perspective id
	 * @return the group id, or null if the perspective belongs to no group
	 */
	public static String getGroupId(String perspectiveId) {
		SwitcherPerspectiveInfo info = getApplicationId(perspectiveId);
		if (info != null) {
			return info.getGroupId();
		}
		if (perspectiveId != null) {
			int index = perspectiveId.indexOf('/');
			if (index > 0) {
				return perspectiveId.substring(0, index);
			}
		}
		return null;
	}

	public String getPerspectiveId() {
		return perspectiveId;
	}

	public void setPerspectiveId(String perspectiveId) {
		this.perspectiveId = perspectiveId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public boolean isCAGroupPerspective() {
		return caGroupPerspective;
	}

	public void setCAGroupPerspective(boolean caGroupPerspective) {
		this.caGroupPerspective = caGroupPerspective;
	}
}
