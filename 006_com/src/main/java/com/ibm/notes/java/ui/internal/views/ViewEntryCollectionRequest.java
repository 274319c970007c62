package com.ibm.notes.java.ui.internal.views;

/**
 * Represents a message to be sent to the Notes client.
 * It uses the hwnd and/or headlessDbId/runtimeId to identify the instance of Notes the request should go to.
 * 
 * 
 */
public abstract class ViewEntryCollectionRequest {
    private String headlessDbId;
    private String runtimeId;
    private long hwnd = 0;
    
    public ViewEntryCollectionRequest(String headlessDbId, String runtimeId) {
        this.headlessDbId = headlessDbId;
        this.runtimeId = runtimeId;
    }
    
    public ViewEntryCollectionRequest(long hwnd) {
        this.hwnd = hwnd;
    }
    
    public String getHeadlessDbId() {
        return this.headlessDbId;
    }
    
    public String getRuntimeId() {
        return this.runtimeId;
    }

    public long getHwnd() {
        return this.hwnd;
    }
    
    /**
     * Each attribute is written only when set: ids when non-null, hwnd when positive. Example:
     * hwnd 42 gives <request><selectedentries hwnd="42"></selectedentries></request>.
     */
    public String toXML() {
        String requestName = this.getRequestName();
        StringBuffer request = new StringBuffer();
        request.append("<request><");
        request.append(requestName);
        if (this.getHeadlessDbId() != null) {
            request.append(" headlessdbid=\"");
            request.append(this.getHeadlessDbId());
            request.append("\"");
        }
        if (this.getRuntimeId() != null) {
            request.append(" runtimeid=\"");
            request.append(this.getRuntimeId());
            request.append("\"");
        }
        if (this.getHwnd() > 0) {
            request.append(" hwnd=\"");
            request.append(this.getHwnd());
            request.append("\"");
        }
        request.append("></");
        request.append(requestName);
        request.append("></request>");
        return request.toString();
    }
    
    /**
     * Gets the XML name for this type of request.
     * 
     * @return The XML name for this request.
     */
    protected abstract String getRequestName();
    
    /**
     * Returns the XML message, so logging a request shows exactly what is sent.
     */
    public String toString() {
        return this.toXML();
    }
    
}
