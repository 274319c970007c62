package com.ibm.rcp.internal.esupport.client;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Factory for the workbench window advisor that controls the ISA window configuration.
 * 
 */
public class ISAWindowAdvisorFactory implements IWorkbenchWindowAdvisorFactory {
	
	/**
	 * The Personality extension ID
	 */
	public static final String PERSONALITY_EXTENSION_ID = "com.ibm.rcp.esupport.client.ISAPersonality"; //$NON-NLS-1$
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory#create
	 * (org.eclipse.ui.application.IWorkbenchWindowConfigurer)
	 */
	public WorkbenchWindowAdvisor create(IWorkbenchWindowConfigurer configurer)
	{
		// Each window gets its own advisor with all window chrome hidden.
		return new ISAWindowAdvisor(configurer);
	}

}
