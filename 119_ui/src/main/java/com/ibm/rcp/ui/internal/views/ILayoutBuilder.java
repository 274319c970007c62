package com.ibm.rcp.ui.internal.views;

import org.eclipse.ui.IPageLayout;

/**
 * An interface definition to be used by all layout builders for this plugin.
 */
public interface ILayoutBuilder
{
	/**
	 * Fills the given page layout; LayoutBuilderRegistry keeps builders keyed by perspective.
	 */
	public void buildLayout( IPageLayout pageLayout );	
}
