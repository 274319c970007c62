package com.ibm.rcp.portal.app.ui.internal.service;

import com.ibm.wps.app.cai.guid.GUID;

/**
 * An open page (perspective) of a composite application: the application's id and the page id.
 */
public class PageDescriptor {

	private final GUID applicationId;

	private final String pageId;

	public PageDescriptor(GUID applicationId, String pageId) {
		this.applicationId = applicationId;
		this.pageId = pageId;
	}

	public GUID getApplicationId() {
		return applicationId;
	}

	public String getPageId() {
		return pageId;
	}
}
