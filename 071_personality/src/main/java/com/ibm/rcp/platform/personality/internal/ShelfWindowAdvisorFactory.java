package com.ibm.rcp.platform.personality.internal;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * WorkbenchWindowAdvisor factory for Shelf windows
 * 
 */
public class ShelfWindowAdvisorFactory implements IWorkbenchWindowAdvisorFactory {
	
	public static final String PERSONALITY_EXTENSION_ID = "com.ibm.rcp.ui.shelf.personality"; //$NON-NLS-1$
	
	/**
	 * Constructor for ShelfWindowAdvisorFactory
	 */
	public ShelfWindowAdvisorFactory() {
		super();
	}

	/**
	 * Returns the workbench window advisor for the specified
	 * workbench window configurer.
	 * 
	 * @param configurer
	 *            the workbench window configurer
	 * @return the corresponding workbench window advisor
	 */
	public WorkbenchWindowAdvisor create(IWorkbenchWindowConfigurer configurer) {
		// Unlike the other factories, this one writes no personality id into the configurer data.
		return new ShelfWindowAdvisor(configurer);
	}
}
