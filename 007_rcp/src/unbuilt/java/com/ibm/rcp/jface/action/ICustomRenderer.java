package com.ibm.rcp.jface.action;

import com.ibm.rcp.ui.widgets.api.jface.ICustomActionBarRenderer;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Passed to ActionBarManager.setCustomRenderer, which casts it back to ICustomActionBarRenderer.
 */
public interface ICustomRenderer extends ICustomActionBarRenderer {

	/**
	 * Creates a control for the given action in the given parent.
	 */
	Control createControl(Composite parent, int style, IAction action);

}
