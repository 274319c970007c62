/*
 * Splits SWT key notifications between two JScriptObject callbacks, one for key presses and one
 * for releases. A null callback silences that kind of event, so passing only a press handler
 * ignores releases.
 */
package com.ibm.rcp.dombrowser.js;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

public class JScriptKeyListener implements KeyListener {
    
    private JScriptObject scriptObjKeyPressed;
    private JScriptObject scriptObjKeyReleased;
    
    public JScriptKeyListener(final JScriptObject scriptObjKeyPressed, final JScriptObject scriptObjKeyReleased) {
        this.scriptObjKeyPressed = scriptObjKeyPressed;
        this.scriptObjKeyReleased = scriptObjKeyReleased;
    }
    
    /**
     * The KeyEvent itself is handed on unchanged, and whatever the native side does with its
     * fields is what the callback sees.
     */
    public void keyPressed(final KeyEvent e) {
    	if (scriptObjKeyPressed != null)
    		scriptObjKeyPressed.handleEvent(e);
    }
    
    public void keyReleased(final KeyEvent e) {
    	if (scriptObjKeyReleased != null)
    		scriptObjKeyReleased.handleEvent(e);
    }
    
}
