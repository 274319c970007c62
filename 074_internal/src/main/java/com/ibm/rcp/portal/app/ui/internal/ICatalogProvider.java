package com.ibm.rcp.portal.app.ui.internal;

import com.ibm.wps.app.catalog.CategoryEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.util.Collection;

import org.eclipse.jface.util.IPropertyChangeListener;

/**
 * Interface for application/category catalog access mechanisms.
 *
 */
public interface ICatalogProvider 
{

    /**
     * @param catalogName
     * @return collection of <code>ICompositeApplication</code> objects
     * @throws CompositeApplicationException
     */
    public Collection getCompositeApplications(String catalogName,
            CategoryEntry currentCategory, boolean refresh)
            throws CompositeApplicationException;
    
    /**
     * Add a property change listener that will receive events upon load completion of applications.
     * @param listener
     */
    public void addPropertyChangeListener(IPropertyChangeListener listener);
    
    /**
     * Remove the specified property change listener from the list of listeners.
     * 
     * @param listener
     */
    public void removePropertyChangeListener(IPropertyChangeListener listener);

}
