package com.ibm.rcp.ui.internal.presentations;

/**
 * Global presentation constants.
 */
public interface IPresentationConstants {
    
    /** This tag is used both for the part attribute and element name */
    public final static String TAG_PART = "part";//$NON-NLS-1$

    /** This tag is used both for the id  attribute and element name */
    public final static String TAG_ID = "id";//$NON-NLS-1$

}
