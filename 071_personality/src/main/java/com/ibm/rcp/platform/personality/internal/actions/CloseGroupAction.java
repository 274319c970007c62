/*
 * Menu action that closes a perspective group in the tabbed switcher. The perspective id comes
 * from data on the menu the item belongs to, or else from the window's active perspective. Nothing
 * happens until setTabbedPerspectiveSwitcher has supplied a switcher.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;

public class CloseGroupAction extends Action {
	private IWorkbenchWindow window = null;
	private TabbedPerspectiveSwitcher tabbedPerspectiveSwitcher;
	/**
	 * Constructor for CloseGroupAction.
	 */
	public CloseGroupAction(IWorkbenchWindow window) {
		this.window = window;
	}

	/**
	 * Run the action. Closes the group of the perspective stored on the menu,
	 * or of the active perspective otherwise.
	 */
	public void runWithEvent(Event event ){
		String currentPerspectiveId = null;
		
		if( event.widget instanceof MenuItem){
			MenuItem item = (MenuItem) event.widget;
			// The id is read from the parent menu's PERSPECTIVE_ID data; any non-String value is
			// treated as absent.
			Object data = item.getParent().getData("PERSPECTIVE_ID");
			
			currentPerspectiveId = ( data instanceof String ) ? (String) data : null;
		}
		
		// Without a switcher the event is ignored. Without a menu id and without an active page
		// and perspective, nothing is closed.
		if( tabbedPerspectiveSwitcher != null){
			if ( currentPerspectiveId != null){
				tabbedPerspectiveSwitcher.closeGroup(window, currentPerspectiveId);
			} else if ( window.getActivePage() != null && 
						window.getActivePage().getPerspective() != null) {
				currentPerspectiveId = window.getActivePage().getPerspective().getId();
				tabbedPerspectiveSwitcher.closeGroup(window, currentPerspectiveId);
			}
		}
	}

    public void setTabbedPerspectiveSwitcher(TabbedPerspectiveSwitcher tabbedPerspectiveSwitcher) {
       this.tabbedPerspectiveSwitcher = tabbedPerspectiveSwitcher;
    }

	
}
