package com.ibm.rcp.portal.app.ui.service;

import com.ibm.wps.app.cai.guid.GUID;

import java.net.URL;

/**
 * What happened to a composite application, told to the listeners of the
 * {@link CompositeApplicationUIService}.
 */
public interface CompositeApplicationUIEvent {

	/**
	 * @return the kind of event, e.g. ApplicationOpen, ApplicationLoaded, ApplicationLoadFailed,
	 *         ApplicationUninstalled, PageOpened
	 */
	public String getType();

	/**
	 * @return the URL of the application, may be null
	 */
	public URL getUrl();

	/**
	 * @return the id of the application, may be null
	 */
	public GUID getGuid();

	/**
	 * @return the page concerned, may be null
	 */
	public String getPageId();
}
