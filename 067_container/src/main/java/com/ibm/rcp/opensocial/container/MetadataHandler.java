package com.ibm.rcp.opensocial.container;

import com.ibm.rcp.fiesta.service.metadata.GadgetMetadataResult;
import com.ibm.rcp.fiesta.service.metadata.MetadataResult;
import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONException;

/**
 * The MetadataHandler is responsible for handling metadata from a
 * gadget or and URL
 *
 */
public class MetadataHandler {
	/**
	 * toString() gives "class " plus the class name, and that string is logged as the source
	 * class.
	 */
	private static final String CLAZZ = MetadataHandler.class.toString();
	private static final Logger LOGGER = ContainerPlugin.getLogger();

	/**
	 * Process the Metadata returned from a MetadataResult from a container
	 *
	 * @param url
	 *			The url that the original viewer was called with
	 * @param metadata
	 *			The MetadataResult returned from the container, should
	 *			contain metadata for url
	 * @return
	 *			TRUE if the original viewer should open preferences
	 *			FALSE if it should display itself
	 */
	public boolean processMetadata(String url, MetadataResult metadata) {
		try {
			// A URL with no metadata in the result returns false, so the viewer displays itself.
			if (metadata.getGadgetMetadata(url) == null) {
				return false;
			}
			return processMetadata(url, metadata.getGadgetMetadata(url));
		} catch (JSONException e) {
			LOGGER.logp(Level.WARNING, CLAZZ, "processMetadata", e.getMessage(), e); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Handles the GadgetMetadataResult returned from a container for a specific
	 * URL
	 *
	 * @param url
	 *			The url that the original viewer was called with
	 * @param metadata
	 *			The GadgetMetadataResult corresponding the the above URL
	 * @return
	 *			TRUE if the original viewer should display preferences
	 */
	public boolean processMetadata(String url, GadgetMetadataResult metadata) {
		// A result carrying an error returns false without calling handleMetaData.
		if (metadata.getError() == null) {
			try {
				return handleMetaData(url, metadata);
			} catch (Exception e) {
				LOGGER.logp(Level.WARNING, CLAZZ, "processMetadata", e.getMessage(), e); //$NON-NLS-1$
				return false;
			}
		} else {
			return false;
		}
	}
	/**
	 *
	 * @param metadata Metadata of the gadget
	 * @return
	 * 			TRUE if the original viewer should display
	 */
	@SuppressWarnings("unused")
	public boolean handleMetaData(String url, GadgetMetadataResult metadata) throws Exception {
		//Default behavior is to show the original viewer
		return true;
	}

}
