/*
 * Turns one handler element of an extension into a descriptor and later creates the handler object
 * it names. The constructor reads the id, class, name, desc and launcherItemTypeName attributes.
 * It throws if any of the four required ones is missing or empty, so no half-filled descriptor is
 * ever returned. It also records the name of the plugin that contributed the element. The handler
 * class itself is only loaded when createLauncherItemHandler is called, through the same
 * configuration element.
 */
package com.ibm.rcp.ui.internal.launcher;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.ui.IPluginContribution;

/**
 * Descriptor of the launcher item handlers.
 * 
 */
class LauncherItemHandlerDescriptor implements IPluginContribution {
	private static final String ATTRIBUTE_ID = "id"; //$NON-NLS-1$
	private static final String ATTRIBUTE_LAUNCHER_ITEM_TYPE_NAME = "launcherItemTypeName"; //$NON-NLS-1$
	private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME = "name"; //$NON-NLS-1$
	/**
	 * Optional attribute: it is read but never checked, so getDescription may return null.
	 */
	private static final String ATTRIBUTE_DESC = "desc"; //$NON-NLS-1$

	private IConfigurationElement configurationElement;
	private String launcherHandlerClassName;
	private String id;
	private String name;
	private String description;
	private String launcherItemTypeName;
	private String pluginId;

	/**
	 * Creates a new LauncherItemHandlerDescriptor
	 * 
	 * @param element
	 * @throws Exception
	 */
	public LauncherItemHandlerDescriptor(IConfigurationElement element) throws Exception {
		this.configurationElement = element;
		id = configurationElement.getAttribute(ATTRIBUTE_ID);
		launcherHandlerClassName = configurationElement.getAttribute(ATTRIBUTE_CLASS);
		name = configurationElement.getAttribute(ATTRIBUTE_NAME);
		description = configurationElement.getAttribute(ATTRIBUTE_DESC);
		launcherItemTypeName = configurationElement.getAttribute(ATTRIBUTE_LAUNCHER_ITEM_TYPE_NAME);
		// The checks run in order: id, class, name, then launcherItemTypeName. The first one that
		// is null or empty stops construction with an exception that names the element.
		if (id == null || id.length() == 0) {
			throw new Exception("ID for launcher element: " + configurationElement.getName() + " is not defined."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (launcherHandlerClassName == null || launcherHandlerClassName.length() == 0) {
			throw new Exception("CLASS for launcher element: " + configurationElement.getName() + " is not defined."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (name == null || name.length() == 0) {
			throw new Exception("A NAME hasn't been defined launcher element: " + configurationElement.getName()); //$NON-NLS-1$
		}
		if (launcherItemTypeName == null || launcherItemTypeName.length() == 0) {
			throw new Exception("A LAUNCHERITEMTYPEID hasn't been defined launcher element: " + configurationElement.getName()); //$NON-NLS-1$
		}
		// The plugin id comes from the contributor of the declaring extension, not from an
		// attribute, so getPluginId is never taken from the element's own data.
		IExtension extension = configurationElement.getDeclaringExtension();
		pluginId = extension.getContributor().getName();
	}

	public String getLocalId() {
		return id;
	}

	public String getPluginId() {
		return pluginId;
	}

	public IHandler createLauncherItemHandler() throws CoreException {
		IHandler handler = null;
		// Returns null instead of throwing when the element is no longer valid, for example after
		// its extension has been removed from the registry, so callers must check for null. The
		// cast fails with a ClassCastException if the contributed class does not implement
		// IHandler.
		if (configurationElement != null && configurationElement.isValid()) {
			handler = (IHandler) configurationElement.createExecutableExtension(ATTRIBUTE_CLASS);
		}
		return handler;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return Returns the launcherItemTypeName.
	 */
	public String getLauncherItemTypeName() {
		return launcherItemTypeName;
	}

	/**
	 * @return Returns the launcherHandlerClassName.
	 */
	public String getHandlerClassName() {
		return launcherHandlerClassName;
	}

	/**
	 * @return Returns the configurationElement.
	 */
	public IConfigurationElement getConfigurationElement() {
		return configurationElement;
	}
}
