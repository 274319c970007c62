package com.ibm.rcp.platform.personality.internal;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;
import com.ibm.rcp.platform.personality.popup.PopupWindowAdvisor;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * WorkbenchWindowAdvisor factory for popup windows (the floating windows opened with the
 * position pushed to PopupWindowHelper)
 * 
 */
public class PopupWindowAdvisorFactory implements IWorkbenchWindowAdvisorFactory {

	/**
	 * Returns the workbench window advisor for the specified
	 * workbench window configurer.
	 * 
	 * @param configurer
	 *            the workbench window configurer
	 * @return the corresponding workbench window advisor
	 */
	public WorkbenchWindowAdvisor create(IWorkbenchWindowConfigurer configurer) {
		return new PopupWindowAdvisor(configurer);
	}
}
