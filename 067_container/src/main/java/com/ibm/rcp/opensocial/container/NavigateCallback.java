package com.ibm.rcp.opensocial.container;

import com.ibm.rcp.fiesta.service.metadata.GadgetMetadataResult;

/**
 * Callback interface when navigation has occurred.
 */
public interface NavigateCallback {

	/**
	 * Method to handle callback on navigation.
	 *
	 * @param metadata
	 *            the metadata for the new location
	 */
	public void onNavigate(GadgetMetadataResult metadata);
}
