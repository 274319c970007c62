package com.ibm.rcp.browser.service;

import java.util.EventListener;

/**
 * Told when a page hides or shows its browser window.
 */
public interface VisibilityWindowListener extends EventListener {

	void hide(WindowEvent event);

	void show(WindowEvent event);
}
