package com.ibm.rcp.dombrowser.browser;

import java.util.EventListener;

/**
 * This extends java.util.EventListener, not SWTEventListener like the other listeners here.
 */
public interface ContextMenuListener extends EventListener{
	/**
	 * show contextMenu event
	 * @param event the event
	 */
	public void show(ContextMenuEvent event);
}
