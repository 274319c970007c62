package com.ibm.rcp.portal.app.ui.internal.navigationview;

import org.eclipse.ui.IWorkbenchPage;

/**
 * Carries the application info, the perspective id, the page of the perspective and one of the
 * EVENT_ constants. The manager in this package sets appInfo and page directly.
 */
public class OpenApplicationEvent {
	
	ApplicationInfo appInfo;
	IWorkbenchPage page;
	
	int eventType;
	String perspectiveId;
	
	public static int EVENT_ACTIVATED = 1;
	public static int EVENT_OPENED = 2;
	public static int EVENT_CLOSED = 3;
	
	public ApplicationInfo getApplicationInfo() {
		return appInfo;
	}
	
	public String getPerspectiveId() {
		return perspectiveId;
	}
	
	public void setPerspectiveId(String perspectiveId) {
		this.perspectiveId = perspectiveId;
	}
	
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
	
	public int getEventType() {
		return eventType;
	}

}
