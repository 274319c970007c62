package com.ibm.rcp.ui.widgets.api.jface;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Builds the control for one action. A renderer set on an item takes precedence over the one set
 * on its manager.
 */
public interface ICustomActionBarRenderer {
	
	/**
	 * Creates the control for the ContributionItem associated 
	 * with this Renderer
	 * @param parent is the underlying ActionBarWidgetManager toolbar composite
	 * @param style the style for the control
	 * @param action the action the control represents
	 * @return the resulting control
	 */
	public Control createControl(final Composite parent, final int style, final IAction action);
}
