package com.ibm.rcp.jface.launcher;

/**
 * Provides separate URI providers for the application and the document of a
 * launchable item.
 *
 */
public interface IMultiURIProvider {
    
    /**
     * Separate providers for the application that opens an item and the document itself.
     */
    public IURIProvider getApplicationURIProvider();
    public IURIProvider getDocumentURIProvider();

}
