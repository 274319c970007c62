package com.ibm.rcp.jface.action;

import com.ibm.rcp.ui.widgets.api.jface.ICustomActionBarRenderer;

/**
 * ActionBarManager passes its button renderer to added items that implement this.
 */
public interface ICustomRenderable {

	/**
	 * Sets custom renderer to render control.
	 */
	void setCustomRenderer(ICustomActionBarRenderer renderer);
	
	/**
	 * Returns custom renderer.
	 */
	ICustomActionBarRenderer getCustomRenderer();

}
