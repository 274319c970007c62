package com.ibm.rcp.tools.symphony.configuration;

import org.eclipse.core.variables.IValueVariable;
import org.eclipse.core.variables.IValueVariableInitializer;

/**
 * Initialize variables for symphony test default install path:
 * windows: C:/Program Files/IBM/symphony
 * others: /opt/IBM/symphony
 *
 */
public class InitializeVariables implements IValueVariableInitializer {

	/**
	 * Initialize variables.
	 */
	public void initialize(IValueVariable variable) {
		// Case-insensitive name match; other variables are left unset.
		if (variable.getName().equalsIgnoreCase("TEST_ENV_SYMPHONY")){
			String instlPath = "";
			if (System.getProperty("os.name").startsWith("Windows")){
				instlPath = "C:/Program Files/IBM/symphony";
				variable.setValue(instlPath);
			}else
				instlPath = "/opt/IBM/symphony";
			// Runs on every OS, since the else covers only the line above; on Windows it sets the
			// same path again.
			variable.setValue(instlPath);
		}

	}

}
