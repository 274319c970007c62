package com.ibm.rcp.jface.action;

import com.ibm.rcp.ui.widgets.api.jface.ICustomActionBarRenderer;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A renderer that creates the control for an action bar item.
 * @see com.ibm.rcp.jface.action.ICustomRenderable
 */
public interface ICustomRenderer extends ICustomActionBarRenderer {

    /**
     * Creates a Control based on the IAction
     *
     * @param parent
     * @param style
     * @param action
     * @return The Control
     */
    public Control createControl(Composite parent, int style, IAction action); 

}
