package com.ibm.rcp.dombrowser.dom.events;

import com.ibm.rcp.dombrowser.dom.html.JHTMLElement;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * Listens to the drag events of an element and hands each to the method of the drag listener
 * named after it. It is registered when made and unregistered by removeListener.
 */
public class DOMDragEventListenerAdapter implements EventListener {

	private static final String[] TYPES = {"dragenter", "dragover", "dragexit", "dragdrop", "draggesture"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private final JHTMLElement element;
	private final DOMDragEventListener listener;

	public DOMDragEventListenerAdapter(JHTMLElement element, DOMDragEventListener listener) {
		this.element = element;
		this.listener = listener;
		for (int i = 0; i < TYPES.length; i++) element.addEventListener(TYPES[i], this, false);
	}

	public void removeListener() {
		for (int i = 0; i < TYPES.length; i++) element.removeEventListener(TYPES[i], this, false);
	}

	public void handleEvent(Event evt) {
		String type = evt.getType();
		if (TYPES[0].equals(type)) listener.dragEnter(evt);
		else if (TYPES[1].equals(type)) listener.dragOver(evt);
		else if (TYPES[2].equals(type)) listener.dragExit(evt);
		else if (TYPES[3].equals(type)) listener.dragDrop(evt);
		else if (TYPES[4].equals(type)) listener.dragGesture(evt);
		else listener.handleEvent(evt);
	}
}
