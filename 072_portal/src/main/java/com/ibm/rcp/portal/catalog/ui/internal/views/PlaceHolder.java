package com.ibm.rcp.portal.catalog.ui.internal.views;

/**
 * This class is used to serve as a place holder for loading and empty catalog contents.
 */
public class PlaceHolder
{
    /**
     * Used as the row label for loading and empty-catalog rows. It is null if the placeholder was
     * built with null.
     */
    private String _message = null;
    
    /**
     * Construct the place holder.
     * @param message the message to show
     */
    public PlaceHolder(String message)
    {
        _message = message;
    }
    
    /**
     * @return String the message
     */
    public String getLabel()
    {
        return _message;
    }

}
