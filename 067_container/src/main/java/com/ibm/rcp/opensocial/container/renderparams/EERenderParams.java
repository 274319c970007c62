/*
 * Wraps one JSON object holding up to three sections: URL render parameters, gadget render
 * parameters and gadget view options. The JSON constructor passes the first two sections through
 * their wrapper classes, which copy only the keys they recognise. Getters build new wrappers over
 * the stored section, and getJson returns the live backing object.
 */
package com.ibm.rcp.opensocial.container.renderparams;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * This class handles the per-view render parameter object.
 * 
 * 
 */
public class EERenderParams {

	/* URL render params */
	private static final String URL_RENDER_PARAMS = "urlRenderParams";
	
	/* Gadget render params */
	private static final String GADGET_RENDER_PARAMS = "gadgetRenderParams";

	/* Passed options for the gadget view */
	private static final String GADGET_VIEW_PARAMS = "gadgetViewParams";

	private JSONObject params;

	public EERenderParams() {
		this.params = new JSONObject();
	}

	public EERenderParams(JSONObject params) throws JSONException {
		this();
		if (params.has(URL_RENDER_PARAMS)) {
			setUrlRenderParams(new URLRenderParams(params.getJSONObject(URL_RENDER_PARAMS)));
		}
		if (params.has(GADGET_RENDER_PARAMS)) {
			setGadgetRenderParams(new GadgetRenderParams(params.getJSONObject(GADGET_RENDER_PARAMS)));
		}
	}

	/************************************************************** URL render params */

	public URLRenderParams getUrlRenderParams() throws JSONException {
		// Builds a new wrapper on each call. The wrapper constructor copies height and width into
		// its own object, so edits to the returned wrapper reach this object only if it is passed
		// back to setUrlRenderParams.
		return new URLRenderParams(this.params.getJSONObject(URL_RENDER_PARAMS));
	}

	public void setUrlRenderParams(URLRenderParams urlParams) throws JSONException {
		// Stores the wrapper's own backing object, so later setters on that same wrapper do change
		// this section.
		this.params.put(URL_RENDER_PARAMS, urlParams.getJson());
	}

	/************************************************************** Gadget render params */

	public GadgetRenderParams getGadgetRenderParams() throws JSONException {
		return new GadgetRenderParams(this.params.getJSONObject(GADGET_RENDER_PARAMS));
	}

	public void setGadgetRenderParams(GadgetRenderParams gadgetRenderParams) throws JSONException {
		this.params.put(GADGET_RENDER_PARAMS, gadgetRenderParams.getJson());
	}

	/************************************************************** Gadget view params */

	public JSONObject getGadgetViewParams() throws JSONException {
		return this.params.getJSONObject(GADGET_VIEW_PARAMS);
	}

	public void setGadgetViewParams(JSONObject gadgetViewParams) throws JSONException {
		this.params.put(GADGET_VIEW_PARAMS, gadgetViewParams);
	}

	/************************************************************** Object */
	
	@Override
	public String toString()
	{
		return this.params.toString();
	}
	
	public JSONObject getJson()
	{
		return this.params;
	}
}
