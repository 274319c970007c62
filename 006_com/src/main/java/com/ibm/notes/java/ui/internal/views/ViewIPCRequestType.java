package com.ibm.notes.java.ui.internal.views;

/**
 * Represents the types of requests that can be requested from a NotesUIViewEntryCollection.
 * 
 * @see NotesUIViewEntryCollection
 * @see ViewEntryCollectionRequest
 * @see ViewEntryCollectionData
 * 
 */
public enum ViewIPCRequestType {
    ALL_ENTRIES,
    /**
     * SELECTED_ENTRIES and ACTIONABLE_ENTRIES send the same request. ACTIONABLE_ENTRIES only
     * changes how size is reported.
     */
    SELECTED_ENTRIES, ACTIONABLE_ENTRIES
}
