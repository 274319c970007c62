package com.ibm.rcp.ui.internal.controlset;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.ui.IPluginContribution;

/**
 * Wraps one actionSet element. Id, plugin, label and visibility are read once at construction; the
 * toolbar flag is computed on first request.
 */
public class ActionSetDescriptor implements IPluginContribution {

	private static final String TAG_ACTION = "action"; //$NON-NLS-1$
	
	private static final String ATT_ID = "id"; //$NON-NLS-1$

	private static final String ATT_LABEL = "label"; //$NON-NLS-1$

	private static final String ATT_VISIBLE = "visible"; //$NON-NLS-1$
		
	private static final String ATT_TOOLBARPATH = "toolbarPath"; //$NON-NLS-1$
	
	private String id;

	private String pluginId;
	
	private String label;
	
	private boolean visible;

	private Boolean isToolBarActionSet;

	private IConfigurationElement configurationElement;
	
    public ActionSetDescriptor(IConfigurationElement element) throws CoreException {
        super();
    	
		this.configurationElement = element;
		
		// get the action set id
		this.id= element.getAttribute(ATT_ID);
		this.pluginId = element.getNamespace();
		this.label = element.getAttribute(ATT_LABEL);
		String vis = element.getAttribute(ATT_VISIBLE);
		// Only the exact lowercase string "true" makes the set visible; an absent attribute,
		// "TRUE" or "yes" all leave it hidden.
		this.visible = Boolean.TRUE.toString().equals(vis);
    }
    
	/**
	 * Returns the configuration element of this descriptor.
	 * 
	 * @return the configuration element defining the action set
	 */
	public IConfigurationElement getConfigurationElement() {
		return configurationElement;
	}
    
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPluginContribution#getLocalId()
	 */
	public String getLocalId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPluginContribution#getPluginId()
	 */
	public String getPluginId() {
		return pluginId;
	}

    public String getId() {
        return id;
    }
    
    
    public String getLabel() {
    	return label;
    }
    
	/**
	 * Answer whether any action in the action set declares a toolbar path
	 */
	public boolean isToolBarActionSet() {
		// The result is cached in the Boolean field, so the children are scanned at most once per
		// descriptor.
		if (null == this.isToolBarActionSet) {
			IConfigurationElement element = this.getConfigurationElement();
			if (null != element) {
				// Set to false before scanning so that a set with no action children, or none with
				// a toolbar path, is cached as false.
				this.isToolBarActionSet = Boolean.FALSE;
				
				// get all the action defs for this action set, if any one has a toolbar path defined,
				// we should treat the entire action set as a toolbar actions set.
				IConfigurationElement[] buttons = element.getChildren();
				for (int j= 0; j < buttons.length; j++) {
					if (TAG_ACTION.equals(buttons[j].getName())) {
		                String toolBarPath = buttons[j].getAttribute(ATT_TOOLBARPATH);
		                // Any toolbarPath attribute counts, even an empty one, and the first match
		                // ends the scan.
		                if (null != toolBarPath) {
		                	this.isToolBarActionSet = Boolean.TRUE;
		                	break;
		                }
					}
				}
			}
		}
		return this.isToolBarActionSet.booleanValue();
	}

    public boolean isVisible() {
    	return this.visible;
    }
}
