/*
 * Passes each SWT verify notification to one wrapped JScriptObject, or drops it when that object
 * is null. The event is handed on as the same object.
 */
package com.ibm.rcp.dombrowser.js;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class JScriptVerifyListener implements VerifyListener {
    
    private JScriptObject scriptObj;
    
    public JScriptVerifyListener(final JScriptObject scriptObj) {
        this.scriptObj = scriptObj;
    }
    
    public void verifyText(final VerifyEvent e) {
    	if (scriptObj != null)
    		scriptObj.handleEvent(e);
    }
    
}
