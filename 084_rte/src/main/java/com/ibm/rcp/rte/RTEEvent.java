package com.ibm.rcp.rte;

import java.util.HashMap;

/**
 * This class is used to store data that describes richtexteditor events.
 */
public class RTEEvent {

    /**
     * The element ID that this RTEEvent object is associated with.
     */
    private String elemID = null;
    
    /**
     * The metadata used to describe this RTEEvent
     */
    private HashMap metadata = null;
    
    /**
     * Represents the type of this event. Defined in EVENT_TYPE_*
     */
	private int type;
	
    /**
     * Represents the X coordinated of the mouse pointer in browser coordinates.
     * Provided only for mouse driven events
     */
    private int x;
    
    /**
     * Represents the Y coordinated of the mouse pointer in browser coordinates.
     * Provided only for mouse driven events
     */	
    private int y;	
    
    /**
     * Attribute values associated with the current cursor location
     */			
    private HashMap textAttributes = null;
    
    /**
     * Starts true for every new event. It has no accessor, so listeners read and write it
     * directly.
     */
    public boolean doIt = true;

	// HTML Attribute queries
	public static final String RTE_ATTRIBUTE_FONTNAME = "fontname";
	public static final String RTE_ATTRIBUTE_FONTSIZE = "fontsize";
	public static final String RTE_ATTRIBUTE_FORMATBLOCK = "formatblock";
	public static final String RTE_ATTRIBUTE_BOLD = "bold";
	public static final String RTE_ATTRIBUTE_ITALIC = "italic";
	public static final String RTE_ATTRIBUTE_UNDERLINE = "underline";
	public static final String RTE_ATTRIBUTE_STRIKETHROUGH = "strikethrough";
	public static final String RTE_ATTRIBUTE_BACKCOLOR = "backcolor";
	public static final String RTE_ATTRIBUTE_FORECOLOR = "forecolor";
	public static final String RTE_ATTRIBUTE_INSERTORDEREDLIST = "insertorderedlist";	
	public static final String RTE_ATTRIBUTE_JUSTIFYLEFT = "justifyleft";
	public static final String RTE_ATTRIBUTE_JUSTIFYRIGHT = "justifyright";
	public static final String RTE_ATTRIBUTE_JUSTIFYCENTER = "justifycenter";
	public static final String RTE_ATTRIBUTE_JUSTIFYFULL = "justifyfull";
	public static final String RTE_ATTRIBUTE_INDENT = "indent";
	public static final String RTE_ATTRIBUTE_OUTDENT = "outdent";
	public static final String RTE_ATTRIBUTE_INSERTUNORDEREDLIST = "insertunorderedlist";
    public static final String RTE_ATTRIBUTE_LTR = "ltr";
    public static final String RTE_ATTRIBUTE_RTL = "rtl";
	/**
	 * INDENT and OUTDENT are defined above but are not in this list, so a loop over it never
	 * queries them. The array holds 17 keys.
	 */
	public static final String[] TEXT_ATTRIBUTE_COMMANDS = {RTE_ATTRIBUTE_FONTNAME, RTE_ATTRIBUTE_FONTSIZE, RTE_ATTRIBUTE_FORMATBLOCK, RTE_ATTRIBUTE_BOLD, RTE_ATTRIBUTE_ITALIC,
			RTE_ATTRIBUTE_UNDERLINE, RTE_ATTRIBUTE_STRIKETHROUGH, RTE_ATTRIBUTE_BACKCOLOR, RTE_ATTRIBUTE_FORECOLOR, RTE_ATTRIBUTE_INSERTORDEREDLIST,
			RTE_ATTRIBUTE_INSERTUNORDEREDLIST, RTE_ATTRIBUTE_JUSTIFYLEFT, RTE_ATTRIBUTE_JUSTIFYRIGHT, RTE_ATTRIBUTE_JUSTIFYCENTER, RTE_ATTRIBUTE_JUSTIFYFULL,
	        RTE_ATTRIBUTE_LTR, RTE_ATTRIBUTE_RTL};

    /**
     * An event indicating a click
     */    
	public static final int EVENT_TYPE_CLICK = 0;

    /**
     * An event indicating a double click
     */    
	public static final int EVENT_TYPE_DBLCLICK = 1;

    /**
     * An event indicating a right click
     */    
	public static final int EVENT_TYPE_RCLICK = 2;

    /**
     * An event indicating a drag has started
     */    
	public static final int EVENT_TYPE_DRAG_START = 3;
	
    /**
     * An event indicating a drag over
     */    
	public static final int EVENT_TYPE_DRAG_OVER = 4;
	
    /**
     * An event indicating a drop in the RTE
     */    
	public static final int EVENT_TYPE_DROP = 5;

    /**
     * An event indicating a cut operation
     */    
	public static final int EVENT_TYPE_CUT = 6;
	
    /**
     * An event indicating a paste operation
     */    
	public static final int EVENT_TYPE_PASTE = 7;
		
    /**
     * An event indicating that the RTE has completed its startup
     */    
	public static final int EVENT_TYPE_INITIALIZED = 8;
	
    /**
     * An event indicating that the current mouse or cursor position has changed
     */    
	public static final int EVENT_TYPE_CURSOR_INFO_CHANGED = 9;

	/**
	 * Gets the element ID of this event
	 * @return The element ID associated with this event
	 */
	public String getElemID() {
		return elemID;
	}
	/**
	 * Gets the event metadata associated with this event
	 * @return The metadata associated with this event
	 */
	public HashMap getMetadata() {
		// Returns the stored map itself, so changes made by the caller show up in this event.
		return metadata;
	}
	/**
	 * Gets the event type associated with this event
	 * @return The EVENT_TYPE associated with this event
	 */
	public int getType() {
		// The type field starts at 0, which equals EVENT_TYPE_CLICK, so an event whose type was
		// never set reads as a click.
		return type;
	}
	/**
	 * Sets the event ID associated with this event
	 * @param id The element ID
	 */
	public void setElemID(String id) {
		elemID = id;
	}
	/**
	 * Sets the event metadata associated with this event
	 * @param md The metadata
	 */
	public void setMetadata(HashMap md) {
		// Keeps the caller's map by reference rather than a copy. It may be null.
		metadata = md;
	}
	/**
	 * Sets the event type associated with this event type
	 * @param t The event type
	 */
	public void setType(int t) {
		type = t;
	}
	/**
	 * Gets the X coordinate associated with this event
	 * @return The X coordinate associated with this event
	 */
	public int getX() {
		// Left at 0 for events that are not mouse driven, unless setX is called.
		return x;
	}
	/**
	 * Gets the Y coordinate associated with this event
	 * @return The Y coordinate associated with this event
	 */
	public int getY() {
		// Left at 0 for events that are not mouse driven, unless setY is called.
		return y;
	}
	/**
	 * Sets the X coordinate associated with this event
	 * @param xp The X coordinate associated with this event
	 */
	public void setX(int xp) {
		x = xp;
	}
	/**
	 * Sets the Y coordinate associated with this event
	 * @param yp The Y coordinate associated with this event
	 */
	public void setY(int yp) {
		y = yp;
	}
	/**
	 * Gets a HashMap of text attributes and their value associated with the current cursor
	 * position in this RTE instance
	 * @return a HashMap of text attribute queries you are interested in and their values
	 */
	public HashMap getTextAttributes() {
		// Null until setTextAttributes is called. The caller gets the same map this event holds.
		return textAttributes;
	} 
	/**
	 * Sets the text attributes associated with the editor at the time of this event
	 * @param textattributes
	 */
	public void setTextAttributes (HashMap textattributes) {
		this.textAttributes = textattributes;
	}
	
	/**
	 * Returns the value of the attribute name that was queried
	 * @param attributeName One of the TEXT_ATTRIBUTE_COMMANDS static values
	 * @return a String containing the value of the attribute or false if inconsistent
	 * If the attribute command was not queryable returns null
	 */
	public String queryAttributeValue(String attributeName) {
		 // Requires a non-null map from setTextAttributes, otherwise this throws
		 // NullPointerException. A key not in the map returns null, and a value that is not a
		 // String throws ClassCastException.
		 return (String)textAttributes.get(attributeName);		
	}

    
}
