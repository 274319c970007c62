package com.ibm.rcp.browser.service;

import java.util.EventListener;

/**
 * Asked before the browser shows its context menu; the listener may give its own menu.
 */
public interface ContextMenuListener extends EventListener {

	void show(ContextMenuEvent event);
}
