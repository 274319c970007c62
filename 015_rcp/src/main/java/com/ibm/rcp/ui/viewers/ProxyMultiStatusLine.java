/*
 * Stands in for a status line declared by an extension configuration element, creating the real
 * implementation only when text or a description is first asked for. getDescription and getTexts
 * call instantiate while no real line exists, then delegate to it, returning null if creation did
 * not succeed. On failure, instantiate logs a warning and asks the owning status bar to remove
 * this proxy, so the parent must be given at construction.
 */
package com.ibm.rcp.ui.viewers;

import com.ibm.rcp.ui.viewers.internal.ViewersMessages;
import com.ibm.workplace.ui.widgets.statusbar.IMultiStatusLine;
import com.ibm.workplace.ui.widgets.statusbar.SMultiStatusBar;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Lazy-loading wrapper for a multi-status line.
 */
public class ProxyMultiStatusLine implements IMultiStatusLine {
    private static final String CLAZZ_NAME = ProxyMultiStatusLine.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLAZZ_NAME);

    /**
     * Supplies the "id" attribute and the "class" attribute used to create the real line; getID
     * reads it without a null check.
     */
    IConfigurationElement _element = null;

    /**
     * Stays null until instantiate succeeds; once set, later calls delegate straight to it.
     */
    IMultiStatusLine _realStatusLine = null;

    SMultiStatusBar _parent = null;

    /**
     * Constructor
     * @param element configuration element
     * @param parent the SMultiStatusBar instance that will own this ProxyMultiStatusLine.
     */
    public ProxyMultiStatusLine(IConfigurationElement element, SMultiStatusBar parent) {
        _element = element;
        _parent = parent;
    }

    /**
     * Returns the "id" attribute of the configuration element.
     * @return id
     */
    public String getID() {
        return _element.getAttribute("id"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription(Object element) {
        // Creation is skipped when there is no configuration element, and null is returned
        // instead.
        if (_realStatusLine == null && _element != null) {
            instantiate();
        }
        if (_realStatusLine != null) {
            return _realStatusLine.getDescription(element);
        } else {
            return null;
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.workplace.ui.widgets.statusbar.IMultiStatusLine#getTexts(java.lang.Object)
     */
    public String[] getTexts(Object element) {

    	if ( _realStatusLine == null ) {
            instantiate();
    	}
    	
        if (_realStatusLine != null) {
            return _realStatusLine.getTexts(element);
        } 
        else{
            return null;
        }
    }

    /**
     * Attempts to create the instance of the multi-status line.
     */
    private void instantiate() {
        Object o = null;
        try {
            // Creates an instance of the class named by the element's "class" attribute.
            o = _element.createExecutableExtension("class"); //$NON-NLS-1$
        }
        catch (CoreException e) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.logp(Level.WARNING, CLAZZ_NAME, "instantiate", ViewersMessages.getString("warning.proxymultistatusline.instantiate.failed")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // Returning here leaves _realStatusLine null, so the calling method returns null.
            _parent.removeStatusLine(this);
            return;
        }

        // An object of the wrong type is discarded and reported the same way as a failed creation.
        if (o instanceof IMultiStatusLine) {
            _realStatusLine = (IMultiStatusLine) o;
        }
        else {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.logp(Level.WARNING, CLAZZ_NAME, "instantiate", ViewersMessages.getString("warning.proxymultistatusline.instantiate.failed")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            _parent.removeStatusLine(this);
        }
    }

}
