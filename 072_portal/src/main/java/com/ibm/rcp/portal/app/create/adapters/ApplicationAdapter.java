package com.ibm.rcp.portal.app.create.adapters;

/**
 * ****** ApplicationAdapter ************************************************************************************
 * 
 * Interface to be implemented for creating an application and launching its editor.
 * 
 */
public interface ApplicationAdapter {
	
	/**
	 * performs whatever is necessary to create the
	 * application and launch its editor.
	 */
	public void publish();
}
