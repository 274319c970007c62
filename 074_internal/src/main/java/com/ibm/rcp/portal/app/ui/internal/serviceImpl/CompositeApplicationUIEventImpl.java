/*
 * Holds one composite application UI event: a type string and the URL, GUID, page and perspective
 * it concerns, any of which may be null. Fields are set only by the constructor and read back
 * through getters.
 */
package com.ibm.rcp.portal.app.ui.internal.serviceImpl;

import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIEvent;
import com.ibm.wps.app.cai.guid.GUID;

import java.net.URL;

public class CompositeApplicationUIEventImpl implements
		CompositeApplicationUIEvent {

	private GUID guid;

	private URL url;

	private String type;

	private String page;

	private String perspective;

	public CompositeApplicationUIEventImpl(String type, URL url, GUID guid,
			String page, String perspective) {
		super();
		this.type = type;
		this.url = url;
		this.guid = guid;
		this.page = page;
		this.perspective = perspective;
	}

	public String getType() {
		return type;
	}

	public URL getUrl() {
		return url;
	}

	public GUID getGuid() {
		return guid;
	}

	/**
	 * The type is not printed here; the prefix comes from Object.toString, giving the class name
	 * and hash code.
	 */
	public String toString() {
		return super.toString() + " {" + guid + ", " + page + ", "
				+ perspective + ", " + url + "}";

	}

	public String getPageId() {
		return page;
	}

	public String getPerspectiveId() {
		return perspective;
	}

}
