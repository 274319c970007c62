package com.ibm.notes.java.ui.internal.views;

/**
 * Represents a message to be sent to the Notes client to get the process to get all entries 
 * for View represented in the current Collection. 
 * 
 * @see ViewEntryCollectionRequest 
 * 
 */
public class GetAllEntriesRequest extends ViewEntryCollectionRequest {

    /**
     * Produces XML such as <request><getallentries headlessdbid="db"
     * runtimeid="rt"></getallentries></request>.
     */
    private static final String GET_ALL_ENTRIES = "getallentries";
    
    /**
     * @param headlessDbId
     * @param runtimeId
     */
    public GetAllEntriesRequest(String headlessDbId, String runtimeId) {
        // Only the id form exists, so this request never carries an hwnd attribute.
        super(headlessDbId, runtimeId);
    }

    /**
     * Gets the XML name for this type of request.
     * 
     * @return The XML name for this request. In this case (@value #GET_ALL_ENTRIES).
     */
    protected String getRequestName() {
        return GET_ALL_ENTRIES;
    }
    

}
