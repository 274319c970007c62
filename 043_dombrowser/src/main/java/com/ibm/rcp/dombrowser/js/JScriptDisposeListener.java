/*
 * Passes each SWT dispose notification to one wrapped JScriptObject, or drops it when that object
 * is null.
 */
package com.ibm.rcp.dombrowser.js;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

public class JScriptDisposeListener implements DisposeListener {
    
    private JScriptObject scriptObj;
    
    public JScriptDisposeListener(final JScriptObject scriptObj) {
        this.scriptObj = scriptObj;
    }
    
    public void widgetDisposed(final DisposeEvent e) {
    	// This forwards the event only and does not call free on the script object, so the native
    	// handle stays live until free or finalize runs.
    	if (scriptObj != null)
    		scriptObj.handleEvent(e);
    }
    
}
