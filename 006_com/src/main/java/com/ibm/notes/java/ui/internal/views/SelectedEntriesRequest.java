package com.ibm.notes.java.ui.internal.views;

/**
 * Represents a message to be sent to the Notes client to get the process to get all the selected entries.
 * 
 * @see ViewEntryCollectionRequest 
 * 
 */
public class SelectedEntriesRequest extends ViewEntryCollectionRequest {

    /**
     * Sent for both selected and actionable requests, with either an hwnd or the ids, never both
     * from these constructors.
     */
    private static final String SELECTED_ENTRIES = "selectedentries";
    
    /**
     * @param headlessDbId
     * @param runtimeId
     */
    public SelectedEntriesRequest(String headlessDbId, String runtimeId) {
        super(headlessDbId, runtimeId);
    }
    /**
     * @param hwnd
     */
    public SelectedEntriesRequest(long hwnd) {
        super(hwnd);
    }

    /**
     * Gets the XML name for this type of request.
     * 
     * @return The XML name for this request. In this case (@value #SELECTED_ENTRIES).
     */
    protected String getRequestName() {
        return SELECTED_ENTRIES;
    }

}
