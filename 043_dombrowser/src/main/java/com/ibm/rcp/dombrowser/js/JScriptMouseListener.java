/*
 * Routes the three SWT mouse-button notifications to three independent JScriptObject callbacks,
 * one each for double-click, down and up. A null callback drops that kind of event. Each delivery
 * runs handleEvent, which is synchronized per object and checks the thread, so a shared object
 * serializes its calls.
 */
package com.ibm.rcp.dombrowser.js;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

public class JScriptMouseListener implements MouseListener {
    
    private JScriptObject scriptObjMouseDoubleClick;
    private JScriptObject scriptObjMouseDown;
    private JScriptObject scriptObjMouseUp;
    
    /**
     * Arguments run double-click, down, up, matching the field order. Passing the same object more
     * than once is allowed and makes it receive several event kinds.
     */
    public JScriptMouseListener(final JScriptObject scriptObjMouseDoubleClick, final JScriptObject scriptObjMouseDown, final JScriptObject scriptObjMouseUp) {
        this.scriptObjMouseDoubleClick = scriptObjMouseDoubleClick;
        this.scriptObjMouseDown = scriptObjMouseDown;
        this.scriptObjMouseUp = scriptObjMouseUp;
    }
    
    public void mouseDoubleClick(final MouseEvent e) {
    	if (scriptObjMouseDoubleClick != null)
    		scriptObjMouseDoubleClick.handleEvent(e);
    }
    
    public void mouseDown(final MouseEvent e) {
    	if (scriptObjMouseDown != null)
    		scriptObjMouseDown.handleEvent(e);
    }
    
    public void mouseUp(final MouseEvent e) {
    	if (scriptObjMouseUp != null)
    		scriptObjMouseUp.handleEvent(e);
    }
    
}
