/*
 * Passes each SWT text-modify notification to one wrapped JScriptObject, or drops it when that
 * object is null.
 */
package com.ibm.rcp.dombrowser.js;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

public class JScriptModifyListener implements ModifyListener {
    
    /**
     * Null is accepted, and then modifyText does nothing at all.
     */
    private JScriptObject scriptObj;
    
    public JScriptModifyListener(final JScriptObject scriptObj) {
        this.scriptObj = scriptObj;
    }
    
    public void modifyText(final ModifyEvent e) {
    	if (scriptObj != null)
    		scriptObj.handleEvent(e);
    }
    
}
