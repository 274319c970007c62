package com.ibm.rcp.opensocial.container.personality;

import com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Factory creating the WorkbenchWindowAdvisor for a dialog.
 * 
 * @see ModalDialogWindowAdvisor
 */
public class ModalDialogWindowAdvisorFactory implements IWorkbenchWindowAdvisorFactory
{
    
    /**
     * The personality extension point id that this factory lives under.
     */
    public static final String PERSONALITY_EXTENSION_ID = "com.ibm.rcp.opensocial.container.modalDialogPersonality";

    /* (non-Javadoc)
     * @see com.ibm.rcp.personality.framework.IWorkbenchWindowAdvisorFactory#create(org.eclipse.ui.application.IWorkbenchWindowConfigurer)
     */
    public WorkbenchWindowAdvisor create(IWorkbenchWindowConfigurer configurer) {
        // Create the ModalDialogWindowAdvisor
        return new ModalDialogWindowAdvisor(configurer);
    }
}
