package com.ibm.rcp.ui.shelf;

import org.eclipse.jface.action.Action;

/**
 * Action for closing a floating window of the ShelfPage.
 *
 */
public class DockAction extends Action {
	// The ShelfPage.
	private ShelfPage shelfPage = null;
	
	// The ID of the control on the ShelfPage.
	private String descId = "";
	
	/**
	 * Constructor
	 * @param text The Action label.
	 * @param shelfPage ShelfPage.
	 * @param descId ID of control on ShelfPage to be closed.
	 */
	public DockAction(String text, ShelfPage shelfPage, String descId) {
		// The page and ID are kept as given; run checks the page before using it.
		super(text);
		this.shelfPage = shelfPage;
		this.descId = descId;
	}
	
	public void run() {
		// Be sure the ShelfPage is still available.
		if (null != shelfPage  && !shelfPage.isDisposed()) {
			shelfPage.closeFloatingWindow(descId);
		}
	}
}
