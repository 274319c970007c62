/*
 * Receives a no-argument callback when a loader's state changes.
 */
package com.ibm.rcp.portal.app.internal.loader;

public interface CaXmlLoaderChangeListener
{
    public void caXmlLoaderStateChanged();
}
