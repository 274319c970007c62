/*
 * Describes one custom launcher item type that is declared as an extension configuration element.
 * The constructor reads and checks the id, class and name attributes and records the contributing
 * plug-in. createLauncherContributionItem later instantiates the declared class on demand.
 * LauncherItemStore keys these descriptors by getTypeName, so lookups by type use the name
 * attribute.
 */
package com.ibm.rcp.ui.internal.launcher;

import com.ibm.rcp.ui.internal.launcher.bridges.LauncherContributionItemWrapper;
import com.ibm.rcp.ui.launcher.LauncherContributionItem;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.ui.IPluginContribution;

class LauncherItemTypeDescriptor implements IPluginContribution
{
	private String pluginId;
	private IConfigurationElement configurationElement;
	private String launcherClassName;
	private String id;
	private String typeName;
	
	private static final String ATTRIBUTE_ID = "id"; //$NON-NLS-1$
	private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$

	private static final String ATTRIBUTE_NAME = "name"; //$NON-NLS-1$

	/**
	 * Constructor
	 * @param configurationElement an IConfigurationElement instance
	 * @throws Exception if the id, class or name is not defined
	 */
	public LauncherItemTypeDescriptor(IConfigurationElement configurationElement) throws Exception
	{
		this.configurationElement = configurationElement;
		this.id = configurationElement.getAttribute(ATTRIBUTE_ID);
		this.launcherClassName = configurationElement.getAttribute(ATTRIBUTE_CLASS);
		this.typeName = configurationElement.getAttribute(ATTRIBUTE_NAME);
		
		// Each required attribute is checked in turn, so the first null or empty one among id,
		// class and name stops construction. For example, an element named launchItem with no id
		// fails with "ID for launcher element: launchItem is not defined."
		if(this.id == null || this.id.length() == 0)
		{
			throw new Exception("ID for launcher element: " + configurationElement.getName() + " is not defined.");
		}
		if(this.launcherClassName == null || this.launcherClassName.length() == 0)
		{
			throw new Exception("CLASS for launcher element: " + configurationElement.getName() + " is not defined.");
		}
		if (this.typeName == null || this.typeName.length() == 0)
		{
			throw new Exception("A type NAME hasn't been defined launcher element: " + configurationElement.getName());
		}
		
		
		// Reached only after all three checks pass; the contributor name of the declaring
		// extension becomes the plug-in id.
		this.pluginId = configurationElement.getDeclaringExtension().getContributor().getName();
	}

	/**
	 * Creates <code>LauncherContributionItem</code> instance from the descriptor
	 *
	 * @return LauncherContributionItem instance
	 */
	public LauncherContributionItem createLauncherContributionItem() throws CoreException
	{
		LauncherContributionItem contribItem = null;
		// A null or invalid element yields null instead of an instance, and a CoreException from
		// creating the class passes to the caller.
		if(configurationElement != null && configurationElement.isValid())
		{
			Object instanceObject = configurationElement.createExecutableExtension(ATTRIBUTE_CLASS);
			// Objects of the older jface launcher type are adapted through a wrapper; an object of
			// any other type fails the cast with ClassCastException.
			if (instanceObject instanceof com.ibm.rcp.jface.launcher.LauncherContributionItem) {
				contribItem = new LauncherContributionItemWrapper((com.ibm.rcp.jface.launcher.LauncherContributionItem) instanceObject);
			} else {
				contribItem = (LauncherContributionItem) instanceObject;
			}
		}
		return contribItem;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPluginContribution#getLocalId()
	 */
	public String getLocalId() {
		return id;
	}

	/**
	 * @return the pluginId
	 */
	public String getPluginId() {
		return pluginId;
	}

	/**
	 * @return the launcherClassName
	 */
	public String getLauncherClassName() {
		return launcherClassName;
	}

	/**
	 * @return the launcher type name
	 */
	public String getTypeName()
	{
		return typeName;
	}

	/**
	 * @return the configurationElement
	 */
	public IConfigurationElement getConfigurationElement() {
		return configurationElement;
	}
}
