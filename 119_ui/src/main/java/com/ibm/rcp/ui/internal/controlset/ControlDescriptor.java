package com.ibm.rcp.ui.internal.controlset;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.osgi.util.NLS;

/**
 * Wraps one control child of a controlSet. Nothing is cached: every getter reads the configuration
 * element again.
 */
public class ControlDescriptor {

    private static final String CLAZZ_NAME = ControlDescriptor.class.getName();
    private static final String PKG = ControlDescriptor.class.getPackage().getName();
    static private Logger logger = Logger.getLogger(PKG);

	private IConfigurationElement configElement;
	
	public ControlDescriptor(IConfigurationElement element) {
		configElement = element;
	}
	
	/**
	 * Create and return a new status line contribution item for this descriptor.
	 * 
	 * @return Instance of IContributionItem
	 */
	public IContributionItem getControl() {
		String pluginID = getContributingPluginId();
		String controlID = getId();
		// Unlike getStatusLineContributionItem, this always builds a status line item, even when
		// no statusLinePath is declared.
		return new StatusLineContributionItem(pluginID, controlID, configElement);
	}
	
	/**
	 * Create and return a new status line contribution item for this descriptor.
	 * 
	 * @return Instance of IContributionItem, or null if no status line path is declared
	 */
	public IContributionItem getStatusLineContributionItem() {
		// If there's no statusline placement information return null
		if(getStatusLinePath() == null)
			return null;
		
		String pluginID = getContributingPluginId();
		String controlID = getId();
		return new StatusLineContributionItem(pluginID, controlID, configElement);
	}
	
	/**
	 * Create and return a new toolbar contribution item for this descriptor.
	 * 
	 * @return Instance of IContributionItem, or null if no toolbar path is declared
	 */
	public IContributionItem getContributionItem() {
		// If there's no toolbar placement informaton return null
		if(getToolbarPath() == null)
			return null;

		// Each call builds a new item.
		return new ToolBarControlContributionItem(getContributingPluginId(), getId(), configElement);
	}
	
	/**
	 * Returns the name of the contributor of the declaring extension, or null if the
	 * registry object is no longer valid.
	 */
	public String getContributingPluginId() {
		String id = null;
		try {
			id = getId();
		    // The guard keeps the three attribute lookups for the message from running unless FINE
		    // logging is enabled.
		    if (logger.isLoggable(Level.FINE)) {
		        logger.logp(Level.FINE, CLAZZ_NAME, "getContributingPluginId", //$NON-NLS-1$
						    "calling getContributingPluginId... id: " +  //$NON-NLS-1$
						    configElement.getAttribute("id") +  //$NON-NLS-1$
						    " toolBarPath: " + configElement.getAttribute("toolbarPath") +  //$NON-NLS-1$ //$NON-NLS-2$
						    " statusLinePath: " + configElement.getAttribute("statusLinePath"));  //$NON-NLS-1$ //$NON-NLS-2$
		    }
			return configElement.getDeclaringExtension().getContributor().getName();
		} catch (InvalidRegistryObjectException e) {
			logger.logp(Level.SEVERE, CLAZZ_NAME, "getContributingPluginId",  //$NON-NLS-1$
						NLS.bind(Messages.err_controldescriptor_invalid_extension_object_id, id));
		    return null;
		}
	}
	
	public String getId() {
		return configElement.getAttribute("id"); //$NON-NLS-1$
	}
	
	public String getStatusLinePath() {
		return configElement.getAttribute("statusLinePath"); //$NON-NLS-1$
	}

	public String getToolbarPath() {
		return configElement.getAttribute("toolbarPath"); //$NON-NLS-1$
	}
}
