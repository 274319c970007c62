/*
 * Adds gadget options to the inherited height and width: requested view, user preferences, a CSS
 * class and boolean rendering flags, all kept as keys in the inherited JSON object. From an input
 * object, only height, width, view and userPrefs are read. The flags and CSS class start unset and
 * come only from their setters.
 */
package com.ibm.rcp.opensocial.container.renderparams;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * This class manages the gadget view render parameters.
 * 
 * 
 */
public class GadgetRenderParams extends RenderParams {

	/* Requested view of the gadget */
	private static final String RENDER_PARAMS_VIEW = "view";

	/* Individual user preferences */
	private static final String RENDER_PARAMS_USER_PREFS = "userPrefs";

	/* Allow the gadget's default view */
	private static final String ALLOW_DEFAULT_VIEW = "allowDefaultView";

	/* cajole the gadget */
	private static final String CAJOLE = "cajole";

	/* Add a CSS class to the gadget */
	private static final String CLASS = "class";

	/* Run the gadget in debug mode */
	private static final String DEBUG = "debug";

	/* Prevent the gadget metadata and content from being cached */
	private static final String NO_CACHE = "nocache";

	/* Run the gadget in test mode */
	private static final String TEST_MODE = "testmode";

	/**
	 * Starts from an empty parameter object through the implicit call to the superclass
	 * no-argument constructor.
	 */
	public GadgetRenderParams() {
	}

	public GadgetRenderParams(JSONObject params) throws JSONException {

		super(params);

		if (params.has(RENDER_PARAMS_VIEW)) {
			setView(params.getString(RENDER_PARAMS_VIEW));
		}

		if (params.has(RENDER_PARAMS_USER_PREFS)) {
			// Copies whatever value the key holds, with no type check or conversion.
			setPrefs(params.get(RENDER_PARAMS_USER_PREFS));
		}
	}

	public String getView() throws JSONException {
		// Returns null while no view has been set.
		return getStringParam(RENDER_PARAMS_VIEW);
	}

	public void setView(String view) throws JSONException {
		setParam(RENDER_PARAMS_VIEW, view);
	}

	public Object getPrefs() throws JSONException {
		return getParam(RENDER_PARAMS_USER_PREFS);
	}

	public void setPrefs(Object prefs) throws JSONException {
		setParam(RENDER_PARAMS_USER_PREFS, prefs);
	}

	public boolean isCajole() throws JSONException {
		// Like the other flag getters, this returns false while its key is absent. A newly built
		// object therefore reports no cajoling, debug, no-cache or test mode.
		return getBooleanParam(CAJOLE);
	}

	public void setCajole(boolean cajole) throws JSONException {
		// The boolean is autoboxed and so is never null. setParam therefore always stores it,
		// overwriting any earlier value.
		setParam(CAJOLE, cajole);
	}

	public boolean allowDefaultView() throws JSONException {
		return getBooleanParam(ALLOW_DEFAULT_VIEW);
	}

	public void setAllowDefaultView(boolean allowDefaultView) throws JSONException {
		setParam(ALLOW_DEFAULT_VIEW, allowDefaultView);
	}

	public String getCSSClass() throws JSONException {
		return getStringParam(CLASS);
	}

	public void setCSSClass(String cssClass) throws JSONException {
		// A null class name is ignored by setParam and leaves any earlier value in place, so a key
		// cannot be removed this way.
		setParam(CLASS, cssClass);
	}

	public boolean isDebug() throws JSONException {
		return getBooleanParam(DEBUG);
	}

	public void setDebug(boolean debug) throws JSONException {
		setParam(DEBUG, debug);
	}

	public boolean isNoCache() throws JSONException {
		return getBooleanParam(NO_CACHE);
	}

	public void setNoCache(boolean noCache) throws JSONException {
		setParam(NO_CACHE, noCache);
	}

	public boolean isTestMode() throws JSONException {
		return getBooleanParam(TEST_MODE);
	}

	public void setTestMode(boolean testMode) throws JSONException {
		setParam(TEST_MODE, testMode);
	}

}
