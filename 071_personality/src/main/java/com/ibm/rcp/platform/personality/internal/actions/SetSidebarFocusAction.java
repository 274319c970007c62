/*
 * When run, gives keyboard focus to the control of the personality's "RIGHT" shelf page. The
 * action definition id lets a key binding reach it. A null personality, shelf page or control
 * makes the run do nothing, and any exception is logged as severe instead of being thrown.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.platform.personality.IPlatformPersonality;
import com.ibm.rcp.ui.shelf.ShelfPage;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Control;

public class SetSidebarFocusAction extends Action {
	private IPlatformPersonality personality;
	
	private static final Logger _logger = Logger.getLogger("com.ibm.rcp.platform.personality");
	private static final String SET_SIDEBAR_FOCUS_ACTION_ID = "com.ibm.rcp.platform.personality.setSidebarFocusAction";//$NON-NLS-1$
	/**
	 * The shelf page key passed to getShelfPage. SidebarMenuHelper compares shelf ids against the
	 * same string.
	 */
	private static final String RIGHT = "RIGHT";
	
	public SetSidebarFocusAction(IPlatformPersonality personality) {
		this.personality = personality;
		this.setActionDefinitionId(SET_SIDEBAR_FOCUS_ACTION_ID);
	}
	
	public void run() {
		if (personality != null) {
			try {
				ShelfPage shelf = personality.getShelfPage(RIGHT);
				if (shelf != null) {
					Control shelfControl = shelf.getControl();
					if (shelfControl != null) {
						shelfControl.forceFocus();
					}
				}
			} catch(Exception e) {
				_logger.log(Level.SEVERE, "Exception in setting focus to sidebar", e);
			}
		}
	}
}
