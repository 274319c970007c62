/*
 * Splits SWT focus notifications between two JScriptObject callbacks, one for gaining focus and
 * one for losing it. A null callback silences that kind of event.
 */
package com.ibm.rcp.dombrowser.js;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

public class JScriptFocusListener implements FocusListener {
    
    private JScriptObject scriptObjFocusGained;
    private JScriptObject scriptObjFocusLost;
    
    public JScriptFocusListener(final JScriptObject scriptObjFocusGained, final JScriptObject scriptObjFocusLost) {
        this.scriptObjFocusGained = scriptObjFocusGained;
        this.scriptObjFocusLost = scriptObjFocusLost;
    }
    
    /**
     * handleEvent checks the calling thread first, so a focus event arriving on a thread other
     * than the one that created the object raises an SWTException.
     */
    public void focusGained(final FocusEvent e) {
    	if (scriptObjFocusGained != null)
    		scriptObjFocusGained.handleEvent(e);
    }
    
    public void focusLost(final FocusEvent e) {
    	if (scriptObjFocusLost != null)
    		scriptObjFocusLost.handleEvent(e);
    }
    
}
