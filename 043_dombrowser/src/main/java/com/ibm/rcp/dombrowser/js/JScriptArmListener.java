/*
 * Passes each SWT arm notification to one wrapped JScriptObject, or drops it when that object is
 * null.
 */
package com.ibm.rcp.dombrowser.js;

import org.eclipse.swt.events.ArmEvent;
import org.eclipse.swt.events.ArmListener;

public class JScriptArmListener implements ArmListener {
    
    /**
     * Null is accepted, and then widgetArmed does nothing at all.
     */
    private JScriptObject scriptObj;
    
    public JScriptArmListener(final JScriptObject scriptObj) {
        this.scriptObj = scriptObj;
    }
    
    public void widgetArmed(final ArmEvent e) {
    	if (scriptObj != null)
    		scriptObj.handleEvent(e);
    }
    
}
