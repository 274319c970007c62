/*
 * Holds height, width and any subclass parameters in one private JSON object. Typed getters
 * tolerate missing keys, and the setter ignores null. Subclasses store their own keys through the
 * protected helpers. getJson returns the live object so a parent can embed it.
 */
package com.ibm.rcp.opensocial.container.renderparams;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * This class manages the render parameters.
 * 
 * 
 */
public class RenderParams {

	/* Gadget height */
	private static final String HEIGHT = "height";

	/* Gadget width */
	private static final String WIDTH = "width";

	private JSONObject params;

	public RenderParams() {
		this.params = new JSONObject();
	}

	public RenderParams(JSONObject params) throws JSONException {
		this();
		if (params.has(HEIGHT)) {
			// Copies only these two keys into the new object. Other keys in the input are ignored
			// here and left to subclass constructors.
			this.params.put(HEIGHT, params.getString(HEIGHT));
		}
		if (params.has(WIDTH)) {
			this.params.put(WIDTH, params.getString(WIDTH));
		}
	}

	public String getHeight() throws JSONException {
		return getStringParam(HEIGHT);
	}

	public void setHeight(String height) throws JSONException {
		setParam(HEIGHT, height);
	}

	public String getWidth() throws JSONException {
		return getStringParam(WIDTH);
	}

	public void setWidth(String width) throws JSONException {
		setParam(WIDTH, width);
	}

	protected String getStringParam(String key) throws JSONException {
		String value = null;
		if (this.params.has(key)) {
			value = this.params.getString(key);
		}
		return value;
	}

	protected boolean getBooleanParam(String key) throws JSONException {
		// A missing key yields false rather than an exception.
		boolean value = false;
		if (this.params.has(key)) {
			value = this.params.getBoolean(key);
		}
		return value;
	}

	protected Object getParam(String key) throws JSONException {
		Object value = null;
		if (this.params.has(key)) {
			value = this.params.get(key);
		}
		return value;
	}

	protected void setParam(String key, Object value) throws JSONException {
		// Null values are skipped rather than stored, so passing null never clears an existing
		// entry.
		if (value != null) {
			this.params.put(key, value);
		}
	}

	/************************************************************** Object */

	@Override
	public String toString() {
		return this.params.toString();
	}

	public JSONObject getJson()
	{
		return this.params;
	}
}
