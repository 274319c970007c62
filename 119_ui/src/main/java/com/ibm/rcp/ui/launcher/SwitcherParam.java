/*
 * Holds the settings for one switch request as a mutable bean. The window is fixed when the object
 * is built, and every other field is set afterwards through its setter and read back by the
 * matching getter. Unset fields keep their defaults: mode stays DEFAULT, the perspective is shown,
 * the title bar is not, and the ids, title, group info and input stay null.
 */
package com.ibm.rcp.ui.launcher;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * What SwitcherService.show opens: a view (id and secondary id) in a perspective of a personality,
 * in the given window, with the given mode, title and input.
 */
public final class SwitcherParam {

	/**
	 * The four mode values below are distinct ints from 0 to 3, meant to be passed to setMode.
	 */
	public final static int DEFAULT = 0;

	public final static int NEW_TAB = 1;

	public final static int GROUPED_TAB = 2;

	public final static int NEW_WINDOW = 3;

	/**
	 * Final, so an instance always targets the window given to the constructor.
	 */
	private final IWorkbenchWindow window;

	private int mode = DEFAULT;

	private String viewId;

	private String secondaryId;

	private String perspectiveId;

	private String personalityId;

	private SwitcherGroupInfo groupInfo;

	private String title;

	private boolean showTitleBar;

	private Object input;

	/**
	 * Starts true, unlike showTitleBar, which starts false.
	 */
	private boolean showPerspective = true;

	public SwitcherParam(IWorkbenchWindow window) {
		this.window = window;
	}

	public IWorkbenchWindow getWindow() {
		return window;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Stores the value as given, without checking it against the mode constants.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public String getSecondaryId() {
		return secondaryId;
	}

	public void setSecondaryId(String secondaryId) {
		this.secondaryId = secondaryId;
	}

	public String getPerspectiveId() {
		return perspectiveId;
	}

	public void setPerspectiveId(String perspectiveId) {
		this.perspectiveId = perspectiveId;
	}

	public String getPersonalityId() {
		return personalityId;
	}

	public void setPersonalityId(String personalityId) {
		this.personalityId = personalityId;
	}

	public SwitcherGroupInfo getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(SwitcherGroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean getShowTitleBar() {
		return showTitleBar;
	}

	public void setShowTitleBar(boolean showTitleBar) {
		this.showTitleBar = showTitleBar;
	}

	public Object getInput() {
		return input;
	}

	public void setInput(Object input) {
		this.input = input;
	}

	public boolean isShowPerspective() {
		return showPerspective;
	}

	public void setShowPerspective(boolean showPerspective) {
		this.showPerspective = showPerspective;
	}
}
