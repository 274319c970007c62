/*
 * Command handler whose only real behaviour is deciding whether it handles the command at all. It
 * declines while keyboard focus sits inside a toolbar, and otherwise claims the command. execute
 * does nothing and returns null.
 */
package com.ibm.rcp.portal.catalog.ui.internal.actions;

import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.table.STable;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CatalogCommandHandler implements IHandler {

	
	
	
	/**
	 * Walks up from the control's parent and stops before the Shell. If the direct parent is an
	 * STable, the result is false at once, even when a toolbar lies further up.
	 */
	private boolean isToolBarParent(Control control) {
        Control parent = control.getParent();
        if (parent instanceof STable) {
            return false;
        }
        while (parent != null && !(parent instanceof Shell)) {
            if (parent instanceof SToolBar) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }
	public void addHandlerListener(IHandlerListener handlerListener) {

	}

	public void dispose() {

	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		return null;
	}

	public boolean isEnabled() {
		return true;
	}

	/**
	 * Must run on a UI thread, since Display.getCurrent is used directly. With no focused control
	 * the command counts as handled.
	 */
	public boolean isHandled() {
		 boolean handled = true;
		    Control focusControl = Display.getCurrent().getFocusControl();
		    if (focusControl != null) {
		        
		            handled = !isToolBarParent(focusControl);
		        
		    }
		    return handled;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {

	}
}
