package com.ibm.rcp.fiesta.service.metadata;

/**
 * A listener used to receive notification upon completion of a gadget
 * metadata request.
 */
public interface GadgetMetadataRequestFinished {
    /**
     * Called when the gadget metadata request has completed processing.
     * @param gadgetMetadataResult The result of the metadata fetching
     * @param error The error that occurred during metadata fetching
     * @see GadgetMetadataRequestError
     */
	public void finished(MetadataResponse gadgetMetadataResult, GadgetMetadataRequestError error);
}
