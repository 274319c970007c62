package com.ibm.rcp.rte;

/**
 * This class is used to store data that describes a RichTextEditor navigation event.
 */
public class NavigationEvent {
    /**
     * The URL of the document, that is to be loaded into the RichTextEditor.
     */
    public String url;

    /**
     * Controls whether the navigation is actually be performed or
     * not.  To cancel a navigation, set this field to false.
     */
    public boolean doit;

    /**
     * This event typically occurs when a user dbl-clicks a link. The url will be loaded 
     * as a normal url in the RichTextEditor.
     */
    public static final int OPEN_AS_NORMAL = 1;
    /**
     * This event typically occurs when a user dbl-clicks a link while pressing the Ctrl key.
     * The url will be loaded in a new window.
     */
    public static final int OPEN_IN_NEW_WINDOW = 2;
    
    /**
     * Represents the type of this event.
     */
    public int type;
   
}
