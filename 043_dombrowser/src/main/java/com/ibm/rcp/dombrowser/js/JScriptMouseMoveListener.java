/*
 * Passes each SWT mouse-move notification to one wrapped JScriptObject, or drops it when that
 * object is null.
 */
package com.ibm.rcp.dombrowser.js;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

public class JScriptMouseMoveListener implements MouseMoveListener {
    
    private JScriptObject scriptObj;
    
    public JScriptMouseMoveListener(final JScriptObject scriptObj) {
        this.scriptObj = scriptObj;
    }
    
    /**
     * This may run often while the pointer moves, and each call enters the synchronized native
     * dispatch in handleEvent.
     */
    public void mouseMove(final MouseEvent e) {
    	if (scriptObj != null)
    		scriptObj.handleEvent(e);
    }
    
}
