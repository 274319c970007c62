/*
 * Routes SWT control events to two separate JScriptObject callbacks, one for moves and one for
 * resizes. Either may be null, and events of that kind are then ignored. Delivery goes through
 * handleEvent, so each event must arrive on the thread that created the target object.
 */
package com.ibm.rcp.dombrowser.js;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

public class JScriptControlListener implements ControlListener {
    
    private JScriptObject scriptObjControlMoved;
    private JScriptObject scriptObjControlResized;
    
    /**
     * The same object may be passed for both arguments so that one callback receives moves and
     * resizes alike.
     */
    public JScriptControlListener(final JScriptObject scriptObjControlMoved, final JScriptObject scriptObjControlResized) {
        this.scriptObjControlMoved = scriptObjControlMoved;
        this.scriptObjControlResized = scriptObjControlResized;
    }
    
    public void controlMoved(final ControlEvent e) {
    	if (scriptObjControlMoved != null)
    		scriptObjControlMoved.handleEvent(e);
    }
    
    public void controlResized(final ControlEvent e) {
    	if (scriptObjControlResized != null)
    		scriptObjControlResized.handleEvent(e);
    }
    
}
