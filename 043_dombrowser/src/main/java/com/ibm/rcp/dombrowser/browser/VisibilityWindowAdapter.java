package com.ibm.rcp.dombrowser.browser;

/**
 * <code>VisibilityWindowAdapter</code> provides default implementations for
 * the interfaces provided by VisibilityWindowListener.
 *  
 */
abstract class VisibilityWindowAdapter implements VisibilityWindowListener {
	/**
	 * Empty bodies let subclasses override just one of the two callbacks.
	 */
	public void hide(WindowEvent e) {
	}

	public void show(WindowEvent e) {
	}
}
