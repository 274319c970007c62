/*
 * Holds one logger for the whole package, bound to the csiactions resource bundle for localized
 * messages.
 */
package com.ibm.rcp.csiactions;

import java.util.logging.Logger;

public class CSIActionsLogger {

	private static final Logger _logger = Logger.getLogger(CSIActionsLogger.class.getPackage().getName(), 
			"com.ibm.rcp.csiactions." + "csiactions"); //$NON-NLS-1$
	
	private CSIActionsLogger(){
		
	}
	
	public static final Logger get(){
		return _logger;
	}
	
}
