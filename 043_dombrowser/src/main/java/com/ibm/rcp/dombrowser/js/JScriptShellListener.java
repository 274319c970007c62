/*
 * Routes the five SWT shell lifecycle notifications to five independent JScriptObject callbacks,
 * one per event kind. Any callback may be null to ignore that event. Each delivery goes through
 * handleEvent, so the shell events must arrive on the thread that created the target object, or an
 * SWTException is raised.
 */
package com.ibm.rcp.dombrowser.js;

import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;

public class JScriptShellListener implements ShellListener {
    
    private JScriptObject scriptObjShellActivated;
    private JScriptObject scriptObjShellClosed;
    private JScriptObject scriptObjShellDeactivated;
    private JScriptObject scriptObjShellDeiconified;
    private JScriptObject scriptObjShellIconified;
    
    /**
     * Arguments come in alphabetical order of event name (activated, closed, deactivated,
     * deiconified, iconified), the same order as the fields. Because all five share one type, a
     * misordered call compiles and silently sends events to the wrong callback.
     */
    public JScriptShellListener(final JScriptObject scriptObjShellActivated, 
    						    final JScriptObject scriptObjShellClosed, 
    						    final JScriptObject scriptObjShellDeactivated, 
    						    final JScriptObject scriptObjShellDeiconified, 
    						    final JScriptObject scriptObjShellIconified) {
        this.scriptObjShellActivated = scriptObjShellActivated;
        this.scriptObjShellClosed = scriptObjShellClosed;
        this.scriptObjShellDeactivated = scriptObjShellDeactivated;
        this.scriptObjShellDeiconified = scriptObjShellDeiconified;
        this.scriptObjShellIconified = scriptObjShellIconified;
    }
    
    public void shellActivated(final ShellEvent e) {
    	if (scriptObjShellActivated != null)
    		scriptObjShellActivated.handleEvent(e);
    }
    
    /**
     * This only notifies the callback. It does not set the event's doit flag, so whether the shell
     * actually closes depends on what the native side does with the event.
     */
    public void shellClosed(final ShellEvent e) {
    	if (scriptObjShellClosed != null)
    		scriptObjShellClosed.handleEvent(e);
    }
    
    public void shellDeactivated(final ShellEvent e) {
    	if (scriptObjShellDeactivated != null)
    		scriptObjShellDeactivated.handleEvent(e);
    }
    
    public void shellDeiconified(final ShellEvent e) {
    	if (scriptObjShellDeiconified != null)
    		scriptObjShellDeiconified.handleEvent(e);
    }
    
    public void shellIconified(final ShellEvent e) {
    	if (scriptObjShellIconified != null)
    		scriptObjShellIconified.handleEvent(e);
    }
    
}
