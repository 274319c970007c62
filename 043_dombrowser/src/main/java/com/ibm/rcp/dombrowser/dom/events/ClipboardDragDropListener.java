package com.ibm.rcp.dombrowser.dom.events;

import org.w3c.dom.events.Event;

/**
 * Decides on the clipboard and drag and drop operations of a document. Each method gets the DOM
 * event that started the operation and returns whether it may go on.
 */
public interface ClipboardDragDropListener {
	public boolean allowStartDrag(Event event);

	public boolean allowDrop(Event event);

	public boolean onCopyOrDrag(Event event);

	public boolean onPasteOrDrop(Event event);
}
