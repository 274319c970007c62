package com.ibm.rcp.ui.shelf;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Action to set the ShelfPage state.
 *
 */
public class ToggleShelfAction extends Action {
	
	// ShelfPage that will be toggled
	private ShelfPage shelfPage = null;
	
	// Which state to set
	private int shelfMode;

	/**
	 * Constructor
	 * @param shelfPage ShelfPage
	 * @param description Action label 
	 * @param shelfMode The mode to set on the ShelfPage
	 */
	public ToggleShelfAction(ShelfPage shelfPage, String description, int shelfMode) {
		super(description);
		this.shelfPage = shelfPage;
		this.shelfMode = shelfMode;
	}
	
	public void run() {
		if (null == shelfPage) {
			return;
		}
		
		// setMode is only called when the page is in a different mode, so repeated runs do
		// nothing.
		if (this.shelfPage.getMode() != this.shelfMode) {
			this.shelfPage.setMode(this.shelfMode);
		}
	}
	
	/**
	 * Radio style lets one action per mode form a group in which only the current mode is checked.
	 */
	public int getStyle() {
		return IAction.AS_RADIO_BUTTON;
	}
}
