package com.ibm.rcp.realtime.livenames;

/**
 * Identifies the contexts (parts) of live names consumer.
 *
 */
public interface PartContext {

    /**
     * An experience not associated with a defined name is in an unspecified context.
     */
    public static final String CONTEXT_NOT_SPECIFIED = "Unspecified";
    /**
     * Standardized names of widely used contexts.
     */
    public static final String CONTEXT_CONTACT_LIST = "ContactList";
    /**
     * These are compile-time constant strings, so they are inlined into callers; changing a value
     * needs every caller rebuilt, or old and new names will mismatch.
     */
    public static final String CONTEXT_CHAT_WINDOW = "ChatWindow";
    public static final String CONTEXT_BIZ_CARD = "BizCard";
    public static final String CONTEXT_CHAT_HISTORY = "ChatHistory";
    public static final String CONTEXT_QUICKFIND = "QuickFind";
    public static final String CONTEXT_CLASSIC_VIEW = "ClassicView";
    public static final String CONTEXT_ALERT_WINDOW = "AlertWindow";
    public static final String CONTEXT_PERSON_TABLE = "PersonTable";

    /**
     * Return the name for this context.
     */
    public String getName();
    
    /**
     * Sets the name for this context.
     */
    public void setName(String name);
    
}
