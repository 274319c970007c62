/*
 * Turns controlSet configuration elements into ControlSetDescriptor objects filled with their
 * child descriptors, and feeds them into the owning ControlSetRegistry. loadRegistry walks the
 * current and then the legacy extension point through RegistryReader.readRegistry, which calls
 * readElement for each element. readElement builds the descriptor, adds it to the registry and
 * registers it with the workbench extension tracker. The registry also calls
 * constructControlSetDescriptor directly for extensions that are added later.
 */
package com.ibm.rcp.ui.internal.controlset;

import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.dynamichelpers.IExtensionTracker;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.registry.RegistryReader;

public class ControlSetRegistryReader extends RegistryReader {
    private static final String CLAZZ_NAME = ControlSetRegistryReader.class.getName();
    private static final String PKG = ControlSetRegistryReader.class.getPackage().getName();
    static private Logger logger = Logger.getLogger(PKG);
    
	static final String PLUGIN_ID = "com.ibm.rcp.ui"; //$NON-NLS-1$
	static final String PLUGIN_ID_LEGACY = "com.ibm.rcp.platform"; //$NON-NLS-1$
	static final String EXTENSION_POINT_ID = "controlSets"; //$NON-NLS-1$
	static final String CONTROLSET_ELEMENT = "controlSet"; //$NON-NLS-1$
	
	static final String GROUPMARKER_ELEMENT = "groupMarker"; //$NON-NLS-1$
	static final String CONTROL_ELEMENT = "control"; //$NON-NLS-1$
	static final String STATUSLINE_ELEMENT = "statusLine"; //$NON-NLS-1$
	static final String TOOLBAR_ELEMENT = "toolBar"; //$NON-NLS-1$
	
	private ControlSetRegistry registry;

	public ControlSetRegistryReader(ControlSetRegistry registry) {
		this.registry = registry;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.internal.registry.RegistryReader#readElement(org.eclipse.core.runtime.IConfigurationElement)
	 */
	protected boolean readElement(IConfigurationElement element) {
		// Elements that are not controlSet yield null here, and false is returned to report the
		// element as not handled.
		ControlSetDescriptor desc = constructControlSetDescriptor(element);
		if (desc != null) {
            registry.addControlSetDescriptor(desc);
            // Descriptors loaded at startup are registered strongly, while those added later
            // through the registry are registered weakly.
            PlatformUI.getWorkbench().getExtensionTracker().registerObject(
                element.getDeclaringExtension(), desc, IExtensionTracker.REF_STRONG);
            return true;
        }
		return false;
	}

    public ControlSetDescriptor constructControlSetDescriptor(IConfigurationElement element) {
        // Any element with another name is ignored and null is returned.
        if(element.getName().equals(CONTROLSET_ELEMENT)) {
			ControlSetDescriptor desc = new ControlSetDescriptor(element);

			// parse contribution elements
			IConfigurationElement statusLineCollection[] = element.getChildren(STATUSLINE_ELEMENT);
			// Children are read by kind in a fixed order: statusLine, then toolBar, then control.
			// Each kind goes into its own list, so the order in which the kinds appear in the
			// element doesn't matter.
			for(int i = 0; i < statusLineCollection.length; i++) {
				IConfigurationElement contributionElement = statusLineCollection[i];
				processStatusLineElement(desc, contributionElement);
			}

			// The same array variable is reused for the toolBar children.
			statusLineCollection = element.getChildren(TOOLBAR_ELEMENT);
			for(int i = 0; i < statusLineCollection.length; i++) {
				IConfigurationElement contributionElement = statusLineCollection[i];
				processToolBarElement(desc, contributionElement);
			}

			statusLineCollection = element.getChildren(CONTROL_ELEMENT);
			for(int i = 0; i < statusLineCollection.length; i++) {
				IConfigurationElement contributionElement = statusLineCollection[i];
				processControlElement(desc, contributionElement);
			}
			
			return desc;
        }
        return null;
    }

	protected void processStatusLineElement(ControlSetDescriptor controlSet, IConfigurationElement element) {
	    logger.entering(CLAZZ_NAME, "processStatusLinelement"); //$NON-NLS-1$
		StatusLineDescriptor desc = new StatusLineDescriptor(element);
		controlSet.addStatusLineDescriptor(desc);
        logger.exiting(CLAZZ_NAME, "processStatusLinelement"); //$NON-NLS-1$
	}

	protected void processToolBarElement(ControlSetDescriptor controlSet, IConfigurationElement element) {
	    logger.entering(CLAZZ_NAME, "processToolBarElement"); //$NON-NLS-1$
		ToolBarDescriptor desc = new ToolBarDescriptor(element);
		controlSet.addToolBarDescriptor(desc);
		logger.exiting(CLAZZ_NAME, "processToolBarElement"); //$NON-NLS-1$
	}

	protected void processControlElement(ControlSetDescriptor controlSet, IConfigurationElement element) {
	    logger.entering(CLAZZ_NAME, "processControlElement"); //$NON-NLS-1$
		ControlDescriptor desc = new ControlDescriptor(element);
		controlSet.addControlDescriptor(desc);
		logger.exiting(CLAZZ_NAME, "processControlElement"); //$NON-NLS-1$
	}

	/**
	 * The current point is read before the legacy one, so its descriptors come first in the
	 * registry list and win lookups by id in getControlSetDescriptor.
	 */
	public void loadRegistry() {
		
		// read the current extension point, then the legacy one
		
		readRegistry(Platform.getExtensionRegistry(),  
		    PLUGIN_ID, EXTENSION_POINT_ID);
        readRegistry(Platform.getExtensionRegistry(),  
            PLUGIN_ID_LEGACY, EXTENSION_POINT_ID);
	}
}
