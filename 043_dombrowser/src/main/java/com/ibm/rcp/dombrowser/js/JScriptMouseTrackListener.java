/*
 * Routes SWT mouse-track notifications to three independent JScriptObject callbacks, one each for
 * enter, exit and hover. A null callback drops that kind of event, so for example only enter and
 * exit can be watched by passing null for hover.
 */
package com.ibm.rcp.dombrowser.js;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

public class JScriptMouseTrackListener implements MouseTrackListener {
    
    private JScriptObject scriptObjMouseEnter;
    private JScriptObject scriptObjMouseExit;
    private JScriptObject scriptObjMouseHover;
    
    /**
     * Arguments run enter, exit, hover, matching the field order. Swapping two of them silently
     * sends events to the wrong callback because all three have the same type.
     */
    public JScriptMouseTrackListener(final JScriptObject scriptObjMouseEnter, final JScriptObject scriptObjMouseExit, final JScriptObject scriptObjMouseHover) {
        this.scriptObjMouseEnter = scriptObjMouseEnter;
        this.scriptObjMouseExit = scriptObjMouseExit;
        this.scriptObjMouseHover = scriptObjMouseHover;
    }
    
    public void mouseEnter(final MouseEvent e) {
    	if (scriptObjMouseEnter != null)
    		scriptObjMouseEnter.handleEvent(e);
    }
    
    public void mouseExit(final MouseEvent e) {
    	if (scriptObjMouseExit != null)
    		scriptObjMouseExit.handleEvent(e);
    }
    
    public void mouseHover(final MouseEvent e) {
    	if (scriptObjMouseHover != null)
    		scriptObjMouseHover.handleEvent(e);
    }
    
}
