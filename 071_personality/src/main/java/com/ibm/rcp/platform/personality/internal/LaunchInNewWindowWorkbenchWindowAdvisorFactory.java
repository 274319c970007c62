/*
 * Supplies advisors for windows opened through launch in new window. create tags the configurer
 * with this personality's extension id under the shared personality data key, then wraps that
 * configurer in a LaunchInNewWindowWorkbenchWindowAdvisor.
 */
package com.ibm.rcp.platform.personality.internal;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * WorkbenchWindowAdvisor factory for windows launched in a new window
 * 
 */
public class LaunchInNewWindowWorkbenchWindowAdvisorFactory implements IWorkbenchWindowAdvisorFactory {

	/**
	 * Value written under the personality key for each window this factory creates.
	 */
	public static final String PERSONALITY_EXTENSION_ID = "com.ibm.rcp.platform.internal.launchInNewWindowpersonality";
	private static final String PERSONLAITY_ID_KEY = "com.ibm.rcp.platform.PersonalityId";

	/**
	 * Constructor for LaunchInNewWindowWorkbenchWindowAdvisorFactory
	 */
	public LaunchInNewWindowWorkbenchWindowAdvisorFactory() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory#create(org.eclipse.ui.application.IWorkbenchWindowConfigurer)
	 */
	public WorkbenchWindowAdvisor create(IWorkbenchWindowConfigurer configurer) {
		// Runs before the advisor is built, so the tagged configurer is what the advisor's
		// constructor receives.
		configurer.setData(PERSONLAITY_ID_KEY, PERSONALITY_EXTENSION_ID);
		return new LaunchInNewWindowWorkbenchWindowAdvisor(configurer);
	}
}
