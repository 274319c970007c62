package com.ibm.rcp.ui.internal.themes;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class ThemeRegistry implements IThemeRegistry
{
	
	private static final String THEMES_EXTENSION_ID = "com.ibm.rcp.ui.themes"; //$NON-NLS-1$
	
	/**
	 * Keyed by theme id; values are ThemeDescriptor instances.
	 */
	private Map themeStore = new HashMap();
	
	/**
	 * Theme Registry constructor.
	 */
	public ThemeRegistry(){
		super();
		// Build the theme extensions registry
		buildRegistry();
	}
	
	/*
	 * Stash the themeDescriptors in the registry.
	 */
	private void buildRegistry()
	{
		// Sweep the contributions to the extension point
		IConfigurationElement[] configurationElements = Platform
				.getExtensionRegistry()
				.getConfigurationElementsFor(THEMES_EXTENSION_ID);

		// Walk the configuration elements and update the registry
		for (int i = 0; i < configurationElements.length; i++)
		{
			ThemeDescriptor themeDescriptor = new ThemeDescriptor(
					configurationElements[i]);
			// A later contribution with the same id replaces an earlier one, so each id maps to
			// exactly one descriptor.
			this.themeStore.put(themeDescriptor.getId(), themeDescriptor);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.ui.internal.themes.IThemeRegistry#getThemes()
	 */
	public IThemeDescriptor[] getThemes()
	{
		// The array order follows the HashMap, not the order of contributions.
		IThemeDescriptor[] themes = new ThemeDescriptor[this.themeStore.size()];
		
		this.themeStore.values().toArray(themes);
		return themes;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.ui.internal.themes.IThemeRegistry#getThemeDescriptor(java.lang.String)
	 */
	public IThemeDescriptor getThemeDescriptor(String descriptorID)
	{
		// Returns null for an id that is not registered.
		return (ThemeDescriptor) this.themeStore.get(descriptorID);
	}

}
