package com.ibm.rcp.jface.viewers;

import java.util.EventObject;

import org.eclipse.jface.viewers.Viewer;

/**
 * Item updated event.
 */
public class ItemUpdatedEvent extends EventObject {
    private static final long serialVersionUID = 1L;
	private Object _item;//Table, TableItem, etc
	private Object _element;//Object represented by this item

	/**
	 * Creates a new ItemUpdatedEvent.
	 * 
	 * @param viewer
	 *            the viewer
	 * @param item
	 *            the item
	 * @param element
	 *            the element
	 */
	public ItemUpdatedEvent(Viewer viewer, Object item, Object element) {
		// EventObject rejects a null source with IllegalArgumentException, so viewer must not be
		// null.
		super(viewer);
		this._item = item;
		this._element = element;
	}

	/**
	 * Return the item of this event.
	 * 
	 * @return the item
	 */
	public Object getItem() {
		return _item;
	}

	/**
	 * Return the element of this event.
	 * 
	 * @return the element
	 */
	public Object getElement() {
		return _element;
	}

	@Override
	public String toString() {
		// Calls toString on item and element directly, so a null item or element makes this throw
		// NullPointerException.
		return getClass().getName() + "[source" + this.getSource().toString()
				+ ",item" + this._item.toString() + ",element"
				+ this._element.toString() + "]";
	}
}
