/*
 * Splits SWT tree notifications between two JScriptObject callbacks, one for collapsing and one
 * for expanding. A null callback silences that kind of event.
 */
package com.ibm.rcp.dombrowser.js;

import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;

public class JScriptTreeListener implements TreeListener {
    
    private JScriptObject scriptObjTreeCollapsed;
    private JScriptObject scriptObjTreeExpanded;
    
    /**
     * Collapsed comes before expanded, matching the field order. Swapping the arguments reverses
     * which callback sees each event.
     */
    public JScriptTreeListener(final JScriptObject scriptObjTreeCollapsed, final JScriptObject scriptObjTreeExpanded) {
    	this.scriptObjTreeCollapsed = scriptObjTreeCollapsed;
    	this.scriptObjTreeExpanded = scriptObjTreeExpanded;
    }
    
    public void treeCollapsed(final TreeEvent e) {
    	if (scriptObjTreeCollapsed != null)
    		scriptObjTreeCollapsed.handleEvent(e);
    }
    
    public void treeExpanded(final TreeEvent e) {
    	if (scriptObjTreeExpanded != null)
    		scriptObjTreeExpanded.handleEvent(e);
    }
    
}
