package com.ibm.rcp.fiesta.service.metadata;

import com.ibm.rcp.fiesta.service.osapi.OsApiResponse;
import com.ibm.rcp.fiesta.service.osapi.OsApiResult;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;

/**
 * Class representing the response to the initial GadgetMetadata request. Provides access to the 
 * basic elements of the response.
 * 
 */
public class MetadataResponse extends OsApiResponse {
	
	/**
	 * This stays null until getOsApiResult is first called.
	 */
	private MetadataResult result;
	
	/**
	 * Constructor for the response.  Will fill out the information based on
	 * the top level published data fields of the response.
	 * @param response JSON array representation of the JSON response
	 * @throws JSONException Error getting data out of metadataResponse 
	 */
	public MetadataResponse(JSONArray response) throws JSONException{
		super(response);
	}

	@Override
	public OsApiResult getOsApiResult() {
		//If result is null then set it
		if(result == null){
			// The result is built on the first call and cached. Later calls return the same
			// MetadataResult instance.
			result = new MetadataResult(getResult());
		}
		//If result has already been set simply return
		return result;
	}
	
	
}
