package com.ibm.rcp.feedreader.modeladapter;

/** Utility class for retaining state information about the feed content.
 *  This class remembers whether the active content view is a tree or a table. 
 */
public class ContentViewState {
	
	////////////////////////////////////////////////////////////////////////////////////
	//////////////////// Instance State Variables         //////////////////////////////
	

	/** State variable to remember whether feed content is displayed in a tree. */
	private boolean _contentTreeActive = false;
	
	/** State variable to remember whether feed content is displayed in a table. */
	private boolean _contentListActive = false;
	
	////////////////////////////////////////////////////////////////////////////////////
	//////////////////// Object Construction and Use      //////////////////////////////
	

	/** Class constructor. */
	public ContentViewState() {
		
		// Starts in tree mode, so from construction on exactly one of the two flags is true.
		setContentTreeViewActive();
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	//////////////////// Public Accessors                 //////////////////////////////
	
	/** Set the display type for the feed content display to a tree. */
	public void setContentTreeViewActive() {
		// Both flags are always written as a pair, and only by these two setters, so tree and
		// table are never active at the same time.
		_contentTreeActive = true;
		_contentListActive = false;
	}
	
	/** Set the display type for the feed content display to a table. */
	public void setContentListViewActive() {
		// Clears the tree flag in the same step, which keeps the one-active-view rule.
		_contentTreeActive = false;
		_contentListActive = true;
	}
	
	/** Get whether feed content is displayed in a tree or not. 
	 * 
	 * @return true if the feed content is displayed in a tree, otherwise false.
	 */
	public boolean getContentTreeViewActive() {
		return _contentTreeActive;
	}
	
	/** Get whether feed content is displayed in a table or not. 
	 * 
	 * @return true if the feed content is displayed in a table, otherwise false.
	 */
	public boolean getContentListViewActive() {
		return _contentListActive;
	}
}
