package com.ibm.rcp.opensocial.container.renderparams;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * This class manages the URL render parameters.
 * 
 * 
 */
public class URLRenderParams extends RenderParams {

	public URLRenderParams() {
	}

	/**
	 * Only height and width are kept from the input object.
	 */
	public URLRenderParams(JSONObject params) throws JSONException {
		super(params);
	}

}
