package com.ibm.rcp.csiviews.dialogbox;

/**
 * A browse dialog that is given a frameset and returns a string from open.
 */
public interface IBrowseDialog {
	/**
	 * Opens browse dialog box.
	 * 
	 * @return
	 */
	public String open();

	/**
	 * Sets the protocol frameset; given as a String.
	 * 
	 * @param url -
	 *            frameset content.
	 */
	public void setProtocalFrameset(String url);
}
