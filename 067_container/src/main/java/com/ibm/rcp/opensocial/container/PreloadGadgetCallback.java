package com.ibm.rcp.opensocial.container;

import com.ibm.rcp.fiesta.service.metadata.MetadataResult;

/**
 * Callback interface when preloading a gadget.
 */
public interface PreloadGadgetCallback {
	/**
	 *
	 * This method is run when retrieving the metadata for a gadget that is
	 * about to be preloaded.
	 *
	 */
	public void runOnPreload(MetadataResult result);
}
