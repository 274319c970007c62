package com.ibm.rcp.fiesta.service.metadata;

import com.google.common.base.Objects;
import com.ibm.rcp.fiesta.service.osapi.OsApiParams;

import java.util.Arrays;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * Data Class to hold the parameters for the getGadgetMetadata call.
 *
 */
public class MetadataParams extends OsApiParams {
	/**
	 * Core elements of the params
	 */
	public static final String CONTAINER = "container"; //$NON-NLS-1$
	public static final String IDS = "ids"; //$NON-NLS-1$
	public static final String FIELDS = "fields"; //$NON-NLS-1$
	public static final String USERID = "userId"; //$NON-NLS-1$
	public static final String GROUPID = "groupId"; //$NON-NLS-1$
	
	public static final String DEFAULT_CONTAINER = "default"; //$NON-NLS-1$
	public static final String VIEWER = "@viewer"; //$NON-NLS-1$
	public static final String GROUP = "@self"; //$NON-NLS-1$
	
	private JSONObject jsonParams;
	
	private String container;
	private String[] gadgetUrls;
	private MetadataParamFields fields;
	private String userId;
	private String groupId;
	
	/**
	 * Constructor if container, userId or groupId will be the default value.
	 * @param gadgetUrls The array of gadget URLs to request metadata for
	 * @param fields The list of fields to request
	 * @throws JSONException Error creating JSONParams
	 */
	public MetadataParams(String[] gadgetUrls, MetadataParamFields fields) throws JSONException {
		// The defaults are container "default", user "@viewer" and group "@self".
		this(DEFAULT_CONTAINER, gadgetUrls, fields, VIEWER, GROUP);
	}
	
	/**
	 * General constructor which allows overriding of all parameters
	 * @param container The container to make the request to
	 * @param gadgetUrls The array of gadget URLs to request metadata for
	 * @param fields The list of fields to request
	 * @param userId The userId to request the metadata for
	 * @param groupId The groupId to request the metadata for
	 * @throws JSONException Error creating JSONParams
	 */
	public MetadataParams(String container, String[] gadgetUrls, MetadataParamFields fields,
			String userId, String groupId) throws JSONException {
		this.container = container;
		this.gadgetUrls = gadgetUrls;
		this.fields = fields;
		this.userId = userId;
		this.groupId = groupId;
		
		//Create the JSON params now so that it only needs to be constructed once
		this.jsonParams = createJson();
	}

	/**
	 * Null members are left out of the JSON rather than written as null.
	 */
	private JSONObject createJson() throws JSONException{
		JSONObject obj = new JSONObject();
		
		if(this.container != null){
			obj.put(CONTAINER, this.container);
		}
		if (this.gadgetUrls != null){
			obj.put(IDS, new JSONArray(this.gadgetUrls));
		}
		if (this.fields !=  null) {
			// toArray builds a new array here. Fields added to the MetadataParamFields later do
			// not reach getJsonParams, but they do change equals and hashCode.
			obj.put(FIELDS, new JSONArray(this.fields.toArray()));
		}
		if (this.userId != null){
			obj.put(USERID, getUserId());
		}
		if (this.groupId != null){
			obj.put(GROUPID, getGroupId());
		}
		
		return obj;
	}
	
	public String getContainer() {
		return container;
	}

	public String[] getGadgetUrls() {
		return gadgetUrls;
	}

	public MetadataParamFields getFields() {
		return fields;
	}

	public String getUserId() {
		return userId;
	}

	public String getGroupId() {
		return groupId;
	}
	
	public JSONObject getJsonParams(){
		return this.jsonParams;
	}
	
	@Override
	public boolean equals(Object o){
		if(o instanceof MetadataParams){
			MetadataParams other = (MetadataParams)o;
			boolean retVal = true;
			
			retVal &= (container != null) ? container.equals(other.getContainer()) : (container == other.getContainer());
			// Arrays.equals compares URL arrays by content. Two null arrays are equal.
			retVal &= (gadgetUrls != null) ? Arrays.equals(gadgetUrls, other.getGadgetUrls()) : (gadgetUrls == other.getGadgetUrls());
			retVal &= (fields != null) ? fields.equals(other.getFields()) : (fields == other.getFields());
			retVal &= (userId != null) ? userId.equals(other.getUserId()) : (userId == other.getUserId());
			retVal &= (groupId != null) ? groupId.equals(other.getGroupId()) : (groupId == other.getGroupId());
			
			return retVal;
		}
		return false;
	}
	
	@Override
	public int hashCode(){
		// Arrays.hashCode hashes by content to match the Arrays.equals comparison above.
		return Objects.hashCode(container, Arrays.hashCode(gadgetUrls), fields, userId, groupId);
	}
}
