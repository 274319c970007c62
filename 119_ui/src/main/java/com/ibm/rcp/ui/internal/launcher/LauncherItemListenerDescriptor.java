/*
 * Turns one listener element of an extension into a descriptor that can create the
 * ILauncherListener it names. It records the class name, a type and the contributing plugin's
 * name. Unlike the handler descriptor, it checks no attribute, so the class name may be null.
 */
package com.ibm.rcp.ui.internal.launcher;

import com.ibm.rcp.ui.launcher.ILauncherListener;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.ui.IPluginContribution;

/**
 * Descriptor of the launcher item listeners.
 *
 */
class LauncherItemListenerDescriptor implements IPluginContribution {
	private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$
	private static final String ATTRIBUTE_TYPE = "type"; //$NON-NLS-1$
	
	private IConfigurationElement configurationElement;
	private String launcherListenerClassName;
	private String type;
	private String pluginId;

	/**
	 * Creates a new LauncherItemListenerDescriptor
	 * 
	 * @param element
	 * @throws Exception
	 */
	public LauncherItemListenerDescriptor(IConfigurationElement element) throws Exception {
		this.configurationElement = element;
		launcherListenerClassName = configurationElement.getAttribute(ATTRIBUTE_CLASS);
		type = configurationElement.getAttribute(ATTRIBUTE_TYPE); 
		// A missing or empty type is stored as "", so getType never returns null.
		if (type == null || type.length() == 0) {
			type = ""; //$NON-NLS-1$
		}
		IExtension extension = configurationElement.getDeclaringExtension();
		pluginId = extension.getContributor().getName();
	}

	/**
	 * No id attribute is read for listeners, so no local id is reported.
	 */
	public String getLocalId() {
		return null;
	}

	public ILauncherListener createLauncherItemListener() throws CoreException {
		ILauncherListener listener = null;
		// Yields null when the element is no longer valid. A class that does not implement
		// ILauncherListener makes the cast throw.
		if (configurationElement != null && configurationElement.isValid()) {
			listener = (ILauncherListener) configurationElement.createExecutableExtension(ATTRIBUTE_CLASS);
		}
		return listener;
	}

	public String getPluginId() {
		return pluginId;
	}

	/**
	 * @return Returns the launcherListenerClassName.
	 */
	public String getLauncherListenerClassName() {
		return launcherListenerClassName;
	}

	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return Returns the configurationElement.
	 */
	public IConfigurationElement getConfigurationElement() {
		return configurationElement;
	}
}
