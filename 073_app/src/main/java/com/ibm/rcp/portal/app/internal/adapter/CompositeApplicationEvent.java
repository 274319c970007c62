package com.ibm.rcp.portal.app.internal.adapter;

import com.ibm.wps.app.cai.guid.GUID;

import java.net.URL;

/**
 * Event delivered to a {@link CompositeApplicationAdapterListener}.
 * 
 * 
 */
public interface CompositeApplicationEvent {

	/**
	 * application / composite application was deleted.
	 */
	public static final String APPLICATION_DELETED_EVENT_TYPE = "ApplicationDeleted";

	/**
	 * Update to the catalog occurred.
	 */
	public static final String CATALOG_UPDATED_EVENT_TYPE = "CatalogUpdated";

	/**
	 * application /composite application entry loaded
	 */
	public static final String APPLICATION_LOADED_EVENT_TYPE = "ApplicationLoaded";

	/**
	 * application / composite application is up to date
	 */
	public static final String APPLICATION_UPTODATE_EVENT_TYPE = "ApplicationUptodate";

	/**
	 * application / composite application entry failed to load.
	 */
	public static final String APPLICATION_LOAD_FAILED_EVENT_TYPE = "ApplicationLoadFailed";

	/**
	 * Catalog refresh
	 */
	public static final String CATALOG_REFRESH_EVENT_TYPE = "CatalogRefresh";

	/**
	 * Retrieve service for application / composite application occurred.
	 */
	public static final String APPLICATION_RETRIEVED_EVENT_TYPE = "ApplicationRetrieved";

	/**
	 * Provisioning for application / composite application occurred.
	 */
	public static final String APPLICATION_PROVISIONIONG_EVENT_TYPE = "ApplicationProvisioning";

	/**
	 * Parsing for application / composite application occurred.
	 */
	public static final String APPLICATION_PARSING_EVENT_TYPE = "ApplicationParsing";

	/**
	 * Connection for application / composite application occurred.
	 */
	public static final String APPLICATION_CONNECTED_EVENT_TYPE = "ApplicationConnected";
	
	/**
	 * Gets the type of event.
	 * 
	 * @return The event type.
	 */
	public String getType();

	/**
	 * Gets the update site url.
	 * 
	 * @return The update site url.
	 */
	public URL getUrl();

	/**
	 * Gets the GUID of the composite application.
	 * 
	 * @return GUID
	 */
	public GUID getGuid();

}
