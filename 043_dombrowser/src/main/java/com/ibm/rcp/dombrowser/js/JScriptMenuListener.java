/*
 * Splits SWT menu notifications between two JScriptObject callbacks, one for hiding and one for
 * showing. Either may be null, and events of that kind are then ignored.
 */
package com.ibm.rcp.dombrowser.js;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;

public class JScriptMenuListener implements MenuListener {
    
    private JScriptObject scriptObjMenuHidden;
    private JScriptObject scriptObjMenuShown;
    
    /**
     * Hidden comes before shown here, the reverse of the usual show-then-hide order, so passing
     * the two arguments in the wrong order swaps the callbacks.
     */
    public JScriptMenuListener(final JScriptObject scriptObjMenuHidden, final JScriptObject scriptObjMenuShown) {
        this.scriptObjMenuHidden = scriptObjMenuHidden;
        this.scriptObjMenuShown = scriptObjMenuShown;
    }
    
    public void menuHidden(final MenuEvent e) {
    	if (scriptObjMenuHidden != null)
    		scriptObjMenuHidden.handleEvent(e);
    }
    
    public void menuShown(final MenuEvent e) {
    	if (scriptObjMenuShown != null)
    		scriptObjMenuShown.handleEvent(e);
    }
    
}
