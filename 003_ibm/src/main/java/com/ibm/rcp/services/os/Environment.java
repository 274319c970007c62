package com.ibm.rcp.services.os;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The variables to set for a launched application.
 */
public class Environment {

	private final List variables = new ArrayList();

	public void addVariable(EnvironmentVariable variable) {
		variables.add(variable);
	}

	/**
	 * @param current the environment of this process (name to value)
	 * @return the environment of the launched application: the current one with these variables
	 *         applied in the order they were added
	 */
	public Map expand(Map current) {
		Map result = new HashMap(current);
		for (Iterator it = variables.iterator(); it.hasNext();) {
			EnvironmentVariable variable = (EnvironmentVariable) it.next();
			result.put(variable.getName(), variable.expand((String) result.get(variable.getName())));
		}
		return result;
	}
}
