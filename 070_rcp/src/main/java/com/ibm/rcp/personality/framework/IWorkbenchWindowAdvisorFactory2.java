package com.ibm.rcp.personality.framework;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * An construction factory that creates a <code>WorkbenchWindowAdvisor</code>.
 * It can be registered with a Personality.  It will be called by the
 * RcpPersonality to create a window advisor to handle the events and behaviors 
 * for a window for this personality.  This is useful when when a
 * Personality does not need to add the operations and logic a *WindowAdvisor
 * normally does, but does not want the default windowAdvisor.  
 * 
 * This implementation of the <code>IWorkbenchAdvisorFactory</code> allows you 
 * to access the <code>IWorkbenchWindow</code> associated with the created 
 * window advisor.
 */
public interface IWorkbenchWindowAdvisorFactory2 extends IWorkbenchWindowAdvisorFactory {
	/**
	 * Attaches the specified <code>IWorkbenchWindow</code> to the 
	 * <code>WorkbenchWindowAdvisor</code> instance created when 
	 * <code>create()</code> was called.  The method is likely to fail if it is
	 * called without creating a <code>WorkbenchWindowAdvisor</code> instance
	 * (that is to say, if <code>create()</code> was not called).
	 * 
	 * @param window The <code>IWorkbenchWindow</code> to attach to the 
	 * <code>WorkbenchWindowAdvisor</code> instance created when 
	 * <code>create()</code> was called.
	 */
	public void attach(IWorkbenchWindow window);

}
