package com.ibm.rcp.toolbox.opensocial.provider.internal.containerservices;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * One action a gadget contributes through the actions feature, read from the JSON form of its
 * &lt;action&gt; element. The id is required; an absent attribute gives null.
 */
public class ContainerServicesAction {
	private String id;
	private String path;
	private String dataType;
	private String label;
	private String tooltip;
	private String view;
	private String viewTarget;

	/**
	 * @throws JSONException when the action has no id
	 */
	public ContainerServicesAction(JSONObject action) throws JSONException {
		id = action.getString("id"); //$NON-NLS-1$
		path = get(action, "path"); //$NON-NLS-1$
		dataType = get(action, "dataType"); //$NON-NLS-1$
		label = get(action, "label"); //$NON-NLS-1$
		tooltip = get(action, "tooltip"); //$NON-NLS-1$
		view = get(action, "view"); //$NON-NLS-1$
		viewTarget = get(action, "view_target"); //$NON-NLS-1$
	}

	private static String get(JSONObject action, String key) throws JSONException {
		return action.has(key) ? action.getString(key) : null;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public String getDataType() {
		return dataType;
	}

	public String getLabel() {
		return label;
	}

	public String getTooltip() {
		return tooltip;
	}

	public String getView() {
		return view;
	}

	public String getViewTarget() {
		return viewTarget;
	}
}
