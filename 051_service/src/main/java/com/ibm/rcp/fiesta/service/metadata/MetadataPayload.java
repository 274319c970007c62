package com.ibm.rcp.fiesta.service.metadata;

import com.ibm.rcp.fiesta.service.osapi.OsApiPayload;

import org.apache.commons.json.JSONException;

/**
 * Metadata code that will fill in the Payload of the OsApiRequest.This 
 * class is used with requests to the Metadata Service.
 * 
 */
public class MetadataPayload extends OsApiPayload {

	/**
	 * This is the service method name. The constructor also passes it as the request id, so
	 * changing it changes both.
	 */
	private static final String METHOD = "gadgets.metadata"; //$NON-NLS-1$
	
	/**
	 * Constructor for MetadataPayload that constructs the payload for 
	 * the metadata service.
	 * @param params MetadataParams The parameter for the metadata service
	 * @throws JSONException Error creating JSON from params
	 */
	public MetadataPayload(MetadataParams params) throws JSONException {
		//The method name is also used as the request ID
		super(METHOD, METHOD, params);	
	}
}
