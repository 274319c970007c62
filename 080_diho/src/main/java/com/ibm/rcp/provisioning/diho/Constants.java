package com.ibm.rcp.provisioning.diho;

/**
 * Class of constants common to the provisioning Eclipse application.
 * 
 */

public class Constants {

	/**
	 * Plug-in id set on the error statuses built when an install handler fails.
	 */
	public static final String STATUS_PLUGIN_ID = "com.ibm.rcp.provisioning";

}
