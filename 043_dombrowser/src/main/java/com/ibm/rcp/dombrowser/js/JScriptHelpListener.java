/*
 * Passes each SWT help request to one wrapped JScriptObject, or drops it when that object is null.
 */
package com.ibm.rcp.dombrowser.js;

import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;

public class JScriptHelpListener implements HelpListener {
    
    /**
     * Null is accepted, and then helpRequested does nothing at all.
     */
    private JScriptObject scriptObj;
    
    public JScriptHelpListener(final JScriptObject scriptObj) {
        this.scriptObj = scriptObj;
    }
    
    public void helpRequested(final HelpEvent e) {
    	if (scriptObj != null)
    		scriptObj.handleEvent(e);
    }
    
}
