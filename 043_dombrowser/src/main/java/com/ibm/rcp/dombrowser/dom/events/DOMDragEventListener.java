package com.ibm.rcp.dombrowser.dom.events;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * Receives the drag events of an element: a drag entering, moving over and leaving it, a drop on
 * it and a drag starting from it.
 */
public interface DOMDragEventListener extends EventListener {
	public void dragEnter(Event evt);

	public void dragOver(Event evt);

	public void dragExit(Event evt);

	public void dragDrop(Event evt);

	public void dragGesture(Event evt);
}
