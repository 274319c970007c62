package com.ibm.rcp.ui.internal.views;

import java.util.HashMap;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveDescriptor;

/**
 * Registry of layout builders keyed by perspective.
 */
public class LayoutBuilderRegistry
{

	// The single instance of this registry
	private static LayoutBuilderRegistry INSTANCE;

	/**
	 * This is only initialized in the constructor.
	 */
	private static HashMap perspectiveMap;

	/**
	 * The map is static but created here, so it exists once getInstance has run. put can only be
	 * reached through that instance.
	 */
	private LayoutBuilderRegistry()
	{
		super();

		perspectiveMap = new HashMap();
	}

	/**
	 * Get the one and only instance of the LayoutBuilderRegistry object.
	 * 
	 * @return LayoutBuilderRegistry
	 */
	public synchronized static LayoutBuilderRegistry getInstance()
	{
		// Synchronized on the class, so only one instance is ever created.
		if (INSTANCE == null)
		{
			INSTANCE = new LayoutBuilderRegistry();
		}

		return INSTANCE;
	}

	/**
	 * Add a layout builder to the registry with the perspectiveDescriptor as
	 * the key for the lookup.
	 * 
	 * @param perspectiveDescriptor
	 *            the perspective
	 * @param builder
	 *            the builder for the perspective
	 */
	public synchronized void put(IPerspectiveDescriptor perspectiveDescriptor, ILayoutBuilder builder)
	{
		// A second builder for an equal descriptor replaces the first.
		perspectiveMap.put(perspectiveDescriptor, builder);
	}

	/**
	 * Builds the layout for the current perspective with the builder registered for its descriptor.
	 * 
	 * @param pageLayout
	 */
	public synchronized void buildLayout(IPageLayout pageLayout)
	{
		ILayoutBuilder builder = (ILayoutBuilder) perspectiveMap.get(pageLayout.getDescriptor());
		if (builder != null)
		{
			builder.buildLayout(pageLayout);
		}
	}
}
