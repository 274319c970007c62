/*
 * Passes each SWT paint notification to one wrapped JScriptObject, or drops it when that object is
 * null.
 */
package com.ibm.rcp.dombrowser.js;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

public class JScriptPaintListener implements PaintListener {
    
    private JScriptObject scriptObj;
    
    public JScriptPaintListener(final JScriptObject scriptObj) {
        this.scriptObj = scriptObj;
    }
    
    public void paintControl(final PaintEvent e) {
        // This runs on every repaint, and each call goes through the thread check and the
        // synchronized native dispatch.
        if (scriptObj != null)
            scriptObj.handleEvent(e);
    }
    
}
