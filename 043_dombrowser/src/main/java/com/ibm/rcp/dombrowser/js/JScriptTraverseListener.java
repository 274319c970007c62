/*
 * Passes each SWT traverse notification to one wrapped JScriptObject, or drops it when that object
 * is null.
 */
package com.ibm.rcp.dombrowser.js;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

public class JScriptTraverseListener implements TraverseListener {
    
    private JScriptObject scriptObj;
    
    public JScriptTraverseListener(final JScriptObject scriptObj) {
        this.scriptObj = scriptObj;
    }
    
    /**
     * The TraverseEvent goes on as the same object, so any change the native side makes to its
     * fields is visible to SWT afterward.
     */
    public void keyTraversed(final TraverseEvent e) {
    	if (scriptObj != null)
    		scriptObj.handleEvent(e);
    }
    
}
