package com.ibm.rcp.portal.app.internal.adapter;

import com.ibm.rcp.portal.app.internal.adapter.impl.ApplicationLoadFailed;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.URL;
import java.util.logging.Logger;

/**
 * Classes should extend this class if they need to listen and react to any
 * particular action events on the CompositeApplication service itself.
 * 
 * Subclasses can override event listener callbacks where they require callback
 * events relevant to their requirements.
 * 
 * 
 * 
 * 
 */
public abstract class CompositeApplicationAdapterListenerHelper implements
		CompositeApplicationAdapterListener {

	/**
	 * Get the logger for this class
	 */
	private final static Logger logger = Logger
			.getLogger("com.ibm.rcp.portal.app"); //$NON-NLS-1$

	/**
	 * Trace classname
	 */
	private final static String CLASSNAME = CompositeApplicationAdapterListenerHelper.class
			.getName();

	/**
	 * CompositeAppliction catalog update callback.
	 */
	protected void catalogUpdated(URL catalogServiceUrl) {
	}

	/**
	 * Composite Application has been loaded
	 */
	protected void applicationLoaded(GUID guid, URL updateSiteUrl) {
	}

	/**
	 * Composite Application is already up to date
	 * 
	 */
	protected void applicationUptodate(GUID guid, URL updateSiteUrl) {
	}

	/**
	 * Composite Application has been deleted
	 */
	protected void applicationDeleted(GUID guid, URL updateSiteUrl) {
	}

	/**
	 * Composite Application failed to be loaded
	 */
	protected void applicationLoadFailed(GUID guid, URL updateSiteUrl,
			CompositeApplicationException compositeApplicationException) {
	}

	/**
	 * Composite Application has been retrieved
	 */
	protected void applicationRetrieved(URL updateSiteUrl) {
	}

	/**
	 * Composite Application is being parsed
	 */
	protected void applicationParsing(URL updateSiteUrl) {
	}

	/**
	 * Composite Application is being connected to for processing
	 */
	protected void applicationConnected(URL updateSiteUrl) {
	}

	/**
	 * Composite Application is being provisioned
	 */
	protected void applicationProvisioning(URL updateSiteUrl) {
	}

	/**
	 * @see com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterListener#event(com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationEvent)
	 */
	@Override
	public void event(CompositeApplicationEvent event) {

		logger.entering(CLASSNAME, "event", event.getType());

		// A null type throws NullPointerException. An unlisted type, such as
		// CATALOG_REFRESH_EVENT_TYPE, reaches no callback.
		String type = event.getType();

		if (type.equals(CompositeApplicationEvent.CATALOG_UPDATED_EVENT_TYPE)) {
			catalogUpdated(event.getUrl());
		} else if (type.equals(CompositeApplicationEvent.APPLICATION_LOADED_EVENT_TYPE)) {
			applicationLoaded(event.getGuid(), event.getUrl());
		} else if (type.equals(CompositeApplicationEvent.APPLICATION_DELETED_EVENT_TYPE)) {
			applicationDeleted(event.getGuid(), event.getUrl());
		} else if (type.equals(CompositeApplicationEvent.APPLICATION_UPTODATE_EVENT_TYPE)) {
			applicationUptodate(event.getGuid(), event.getUrl());
		} else if (type.equals(CompositeApplicationEvent.APPLICATION_LOAD_FAILED_EVENT_TYPE)) {
			// An event of this type must be an ApplicationLoadFailed, or the cast throws
			// ClassCastException before any callback runs.
			applicationLoadFailed(event.getGuid(), event.getUrl(),
					((ApplicationLoadFailed) event).getException());
		} else if (type.equals(CompositeApplicationEvent.APPLICATION_PARSING_EVENT_TYPE)) {
			applicationParsing(event.getUrl());
		} else if (type.equals(CompositeApplicationEvent.APPLICATION_CONNECTED_EVENT_TYPE)) {
			applicationConnected(event.getUrl());
		} else if (type.equals(CompositeApplicationEvent.APPLICATION_RETRIEVED_EVENT_TYPE)) {
			applicationRetrieved(event.getUrl());
		} else if (type.equals(CompositeApplicationEvent.APPLICATION_PROVISIONIONG_EVENT_TYPE)) {
			applicationProvisioning(event.getUrl());
		}

		// Logged only on normal return; an exception from a callback skips it.
		logger.exiting(CLASSNAME, "event");

	}

}
