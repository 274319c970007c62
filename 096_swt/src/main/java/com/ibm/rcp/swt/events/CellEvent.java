package com.ibm.rcp.swt.events;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;

/**
 * Provides information to a cell listener.
 */
public class CellEvent extends TypedEvent {
	/**
	 * The column number.
	 */
	public int column;

	/**
	 * the original event.
	 */
	public Event event;
	
	private static final long serialVersionUID = 1L;

	CellEvent(Event event) {
		super(event);
	}

	/**
	 * Constructs a new instance of this class.
	 * @param event
	 * @param column
	 * @param item
	 * @param userData
	 */
	public CellEvent(final Event event, final int column, final Widget item, final Object userData) {
		super(event);
		this.event = event;
		this.column = column;
		// The item is written onto the passed Event itself, so the caller's event carries it too.
		this.event.item = item;
		// Replaces the data value that the superclass constructor took from the event.
		this.data = userData;
	}
}
