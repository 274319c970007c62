/*
 * Closes the LiveText hover when the mouse leaves an element for one that is not part of the node
 * the hover currently shows; with no hover open it does nothing.
 */
package com.ibm.rcp.annotation.ui.browser;

import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * IE Listener when a user moves the mouse off an element
 *
 */
public class LTMouseoutListener implements EventListener{
	public LTMouseoutListener() {
		
		
	}
	public void handleEvent(Event ev) {
		ContentNode hoverNode = BrowserLTShell.getShellNode();
		if (hoverNode != null){
		
			ContentNode node = ContentNode.parseNode((Node)ev.getTarget());

			if ((node == null) ||
					!node.getHoverNode().equals(hoverNode)){
				BrowserLTShell.closeHover();
			}
		}
	}
	

}
