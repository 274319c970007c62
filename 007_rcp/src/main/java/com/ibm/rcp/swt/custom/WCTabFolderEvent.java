package com.ibm.rcp.swt.custom;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * Event for tab folder actions, carrying an item, doit flag and a rectangle.
 */
public class WCTabFolderEvent extends TypedEvent {

	public Widget item;
	public boolean doit;
	public int x, y, width, height;
	
/**
 * Package-private, so only this package creates these events; item also becomes the event source.
 */
WCTabFolderEvent (Widget item) {
	super (item);
}

/**
 * Returns a string containing a concise, human-readable
 * description of the receiver.
 *
 * @return a string representation of the event
 */
public String toString () {
	String string = super.toString ();
	return string.substring (0, string.length() - 1) // remove trailing '}'
		+ " item=" + item
		+ " doit=" + doit
		+ " x=" + x
		+ " y=" + y
		+ " width=" + width
		+ " height=" + height
		+ "}";
}
}
