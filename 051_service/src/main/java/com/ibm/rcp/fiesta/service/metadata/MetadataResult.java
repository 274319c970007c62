package com.ibm.rcp.fiesta.service.metadata;

import com.ibm.rcp.fiesta.service.osapi.OsApiResult;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * This class abstracts the results of the metadata data service.
 */
public class MetadataResult extends OsApiResult {
	
	/**
	 * The result is a map of the gadget name to its metadata.
	 * @param resultMap
	 */
	public MetadataResult(JSONObject resultMap){
		// Per this constructor's javadoc, keys are gadget names and values are each gadget's
		// metadata object.
		super(resultMap);
	}
	
	/**
	 * Retrieves the Java Object representation of the Metadata for the specified gadget name
	 * @param gadgetName The name of the gadget whose information will be retrieved
	 * @return A GadgetMetadataResult object containing the gadget's Metadata. Returns <code>null</code> if the gadget was not present.
	 * @throws JSONException The JSON object was improperly formatted
	 */
	public GadgetMetadataResult getGadgetMetadata(String gadgetName) throws JSONException{
		JSONObject json = this.getJson();
		
		// The lookup uses the gadget name exactly as given. An absent key returns null. A present
		// key whose value is not an object raises JSONException.
		if(json.has(gadgetName)){
			JSONObject metadataJson = json.getJSONObject(gadgetName);
			return new GadgetMetadataResult(metadataJson);
		}
		
		return null;
	}
}
