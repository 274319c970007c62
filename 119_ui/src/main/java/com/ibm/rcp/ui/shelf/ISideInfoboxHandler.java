package com.ibm.rcp.ui.shelf;

/**
 * Handler of the information box of the side shelf, told when the box is shown in the shelf or
 * opened in a window of its own.
 */
public interface ISideInfoboxHandler {

	public void notifyOpenedinNewWindow();

	public void showInfobox();
}
