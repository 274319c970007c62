/*
 * Supplies the window advisor for default document windows. create first tags the window
 * configurer with this personality's extension id under a shared data key, then builds a
 * DefaultDocumentWorkbenchWindowAdvisor around that same configurer.
 */
package com.ibm.rcp.platform.personality.internal;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Class extends the IWorkbenchWindowAdvisorFactory to create Default window application
 * 
 */

public class DefaultDocumentWorkbenchWindowAdvisorFactory implements IWorkbenchWindowAdvisorFactory {

	/**
	 * Stored on each configurer passed to create; public, so code outside the class can read it.
	 */
	public static final String PERSONALITY_EXTENSION_ID = "com.ibm.rcp.platform.internal.defaultDocumentPersonality";
	/**
	 * Data key on the configurer that holds the personality id.
	 */
	private static final String PERSONLAITY_ID_KEY = "com.ibm.rcp.platform.PersonalityId";

	/**
	 * Constructor for DefaultDocumentWorkbenchWindowAdvisorFactory
	 */
	public DefaultDocumentWorkbenchWindowAdvisorFactory() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory#create(org.eclipse.ui.application.IWorkbenchWindowConfigurer)
	 */
	public WorkbenchWindowAdvisor create(IWorkbenchWindowConfigurer configurer) {
		// The tag is set first, so the id is already on the configurer when the advisor's
		// constructor receives it.
		configurer.setData(PERSONLAITY_ID_KEY, PERSONALITY_EXTENSION_ID);
		return new DefaultDocumentWorkbenchWindowAdvisor(configurer);
	}
}
