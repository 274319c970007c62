/*
 * DocumentSummary subclass that keeps its own URL in a private field returned by getUrl, plus a
 * runtime URL; both start null until set.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.DocumentSummary;

public class CSIDocumentSummary extends DocumentSummary {

    private String _runtimeUrl = null;
    private String _url = null;

    public CSIDocumentSummary() {
    }
    
    public void setRuntimeUrl(String runtimeUrl) {
        _runtimeUrl = runtimeUrl;
    }

    public String getRuntimeUrl() {
        return _runtimeUrl;
    }
    
    public String getUrl() {
        return _url;
    }

    public void setUrl(String url) {
    	_url = url;
    }
    
}
