package com.ibm.rcp.personality.framework;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * An construction factory that creates a <code>WorkbenchWindowAdvisor</code>.
 * It can be registered with a Personality.  It will be called by the
 * RcpPersonality to create a window advisor to handle the events and behaviors 
 * for a window for this personality.  This is useful when when a
 * Personality does not need to add the operations and logic a *WindowAdvisor
 * normally does, but does not want the default windowAdvisor.
 */
public interface IWorkbenchWindowAdvisorFactory {
	
	/**
	 * Create the been will be called by the RcpPersonality 
	 * to create a window advisor to handle the events and behaviors 
	 * for a window for this personality.
	 * @param configurer Is the window configurer to pass to the created object.
	 * @return The created object.
	 */
	public WorkbenchWindowAdvisor create ( IWorkbenchWindowConfigurer configurer );
}
