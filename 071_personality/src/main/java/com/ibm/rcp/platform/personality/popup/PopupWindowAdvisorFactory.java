/*
 * Builds the window advisor for popup windows. It first records the popup personality's id on the
 * window configurer under the key com.ibm.rcp.platform.PersonalityId.
 */
package com.ibm.rcp.platform.personality.popup;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * WorkbenchWindowAdvisor factory for popup windows
 * 
 */
public class PopupWindowAdvisorFactory implements IWorkbenchWindowAdvisorFactory {

	public static final String PERSONALITY_EXTENSION_ID = "com.ibm.rcp.platform.internal.popupPersonality"; //$NON-NLS-1$
	private static final String PERSONLAITY_ID_KEY = "com.ibm.rcp.platform.PersonalityId"; //$NON-NLS-1$

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory#create(org.eclipse.ui.application.IWorkbenchWindowConfigurer)
	 */
	public WorkbenchWindowAdvisor create(IWorkbenchWindowConfigurer configurer) {
		// Set before the advisor is constructed, so the configurer already carries the id when
		// PopupWindowAdvisor's constructor runs.
		configurer.setData(PERSONLAITY_ID_KEY, PERSONALITY_EXTENSION_ID);
		return new PopupWindowAdvisor(configurer);
	}
}
