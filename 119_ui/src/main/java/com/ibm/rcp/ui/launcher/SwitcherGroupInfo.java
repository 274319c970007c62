package com.ibm.rcp.ui.launcher;

/**
 * Describes how the switcher groups the perspective it opens.
 */
public class SwitcherGroupInfo {

	public final static int GROUPSTYLE_DEFAULT = 0x00000;

	public final static int GROUPSTYLE_NOROOT = 0x00002;

	public final static int GROUPSTYLE_NODROPDOWN_MENU = 0x00004;

	private int groupStyle = GROUPSTYLE_DEFAULT;

	public int getGroupStyle() {
		return groupStyle;
	}

	public void setGroupStyle(int groupStyle) {
		this.groupStyle = groupStyle;
	}
}
