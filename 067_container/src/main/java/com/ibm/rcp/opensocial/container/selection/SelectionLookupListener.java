/*
 * Receives the JSON result of a selection conversion and offers a slot where an implementation can
 * keep it.
 */
package com.ibm.rcp.opensocial.container.selection;

import org.apache.commons.json.JSONArray;

public abstract class SelectionLookupListener {
    
    private JSONArray _selection;
    
    public abstract void lookupComplete(JSONArray selection);
    
    public JSONArray getSelection() {
        return _selection;
    }
    
    public void setSelection(JSONArray selection) {
        _selection = selection;
    }
}
