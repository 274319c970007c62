package com.ibm.rcp.ca.utils.componentconfig;

/**
 * A property manager whose changes are kept only once saved.
 */
public interface ISaveablePropertyManager extends IPropertyManager
{
    /**
     * Saves the properties set or deleted since the last save.
     */
    public void save( );

    /**
     * Saves the properties, then brings the component up to date with them.
     */
    public void saveAndRefresh( );
}
