package com.ibm.rcp.swt.custom;

import org.eclipse.swt.widgets.Composite;

/**
 * Subclasses own the collapsed state. CollapseBar reads getCollapsed on every paint and flips it
 * on click, so it must return the last value set.
 */
public abstract class CollapseComposite extends Composite {
    public CollapseComposite(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * Returns the collapsed state of this composite.
     * 
     * @return true if the composite is currently collapsed, and false otherwise
     *
     */
    public abstract boolean getCollapsed();

    /**
     * Sets the collapsed state of this composite.
     * 
     * @param collapsed the new collapsed state
     *
     */
    public abstract void setCollapsed(boolean collapsed);
}
