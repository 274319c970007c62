/*
 * Splits SWT selection notifications between a callback for normal selection and one for default
 * selection, such as a double-click or Enter. Either may be null, and events of that kind are then
 * ignored.
 */
package com.ibm.rcp.dombrowser.js;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class JScriptSelectionListener implements SelectionListener {
    
    private JScriptObject scriptObjSelected;
    private JScriptObject scriptObjDefaultSelected;
    
    /**
     * The one-argument form leaves the default-selected callback null, so widgetDefaultSelected
     * does nothing for listeners built this way.
     */
    public JScriptSelectionListener(final JScriptObject scriptObjSelected) {
        this.scriptObjSelected = scriptObjSelected;
    }
    
    public JScriptSelectionListener(final JScriptObject scriptObjSelected, final JScriptObject scriptObjDefaultSelected) {
        this.scriptObjSelected = scriptObjSelected;
        this.scriptObjDefaultSelected = scriptObjDefaultSelected;
    }
    
    public void widgetSelected(final SelectionEvent e) {
    	if (scriptObjSelected != null)
    		scriptObjSelected.handleEvent(e);
    }
    
    /**
     * With a null callback, default selections are simply dropped. They are not passed on to the
     * normal selection callback.
     */
    public void widgetDefaultSelected(final SelectionEvent e) {
    	if (scriptObjDefaultSelected != null)
    		scriptObjDefaultSelected.handleEvent(e);
    }
    
}
