/*
 * Parameterized action identified by a unique id, holding declared parameter names and a map of
 * parameter values.
 */
package com.ibm.rcp.csiviews.actions;

import com.ibm.csi.types.IParameterizedAction;

import java.util.HashMap;
import java.util.Map;

public class ExternalParamActionKey implements IParameterizedAction {

	private String _id;
	private String[] _paramNames;
	private Map _paramMap;
	
	public ExternalParamActionKey(String id, String[] paramNames) {
		_id = id;
		_paramMap = new HashMap();
		_paramNames = paramNames;
	}

	/**
	 * Null names are ignored, and a repeated name replaces its earlier value. getParameters
	 * returns this same map, not a copy.
	 */
	public void addParameter(String name, Object value) {
		if (name != null) {
			_paramMap.put(name, value);
		}
	}

	public String[] getParameterNames() {
		return _paramNames;
	}

	public Map getParameters() {
		return _paramMap;
	}

	public String getUniqueId() {
		return _id;
	}
}
