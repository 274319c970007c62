/*
 * Declares a hook that builds a menu for a given control and disposes it.
 */
package com.ibm.rcp.bizcard.data;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.widgets.Control;

public interface AddMenuToCard {
	public IMenuManager addMenu(Control top);
	
	public void dispose();
	
}
