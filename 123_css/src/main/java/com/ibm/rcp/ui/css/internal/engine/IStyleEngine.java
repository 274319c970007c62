package com.ibm.rcp.ui.css.internal.engine;

import com.ibm.rcp.ui.css.IStyleFilter;

import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.w3c.dom.css.CSSRule;

/**
 * 
 * w3c CSS2 style engine for SWT.
 * 
 */
public interface IStyleEngine {

    /**
     * Apply styles to a control and its children.
     * 
     * @param control
     *            to apply styles to.
     */
    void applyStyles(Control control);

    void removeStyles(Control control);

    /**
     * Add rules to the engine.
     * 
     * @param rules
     */
    public void addRules(List rules);

    /**
     * This method should be called by IStyleEngine implementations to indicate that the native
     * widgetry is being styled.
     */
    public void setNative(boolean isNative);

    /**
     * (for debugging) If true, returns that the cache is disabled so the style engine will not
     * attempt to cache values.
     * 
     */
    public boolean getCacheDisabled();

    /**
     * (for debugging) Tell the style engine to not cache styles when getStyleList() and putStyleList()
     * are called.
     *
     */
    public void setCacheDisabled(boolean stylingCacheDisabled);

    /**
     * This method should be called by StyleRuleFactory implementations to indicate whether native
     * styling should be applied.
     * 
     * @return
     */
    public boolean getNative();

    /**
     * Specify the IStyleFilter used when filtering the list of StyleRules.
     * 
     * @param theStyleFilter
     */
    public void setStyleFilter(IStyleFilter theStyleFilter);

    /**
     * Retrieve the IStyleFilter used when filtering the list of StyleRules
     * 
     * @return
     */
    public IStyleFilter getStyleFilter();

    /**
     * Dispose the engine and clear the registry.
     */
    public void dispose();
    
    public boolean matches(CSSRule rule, Control control);

}
