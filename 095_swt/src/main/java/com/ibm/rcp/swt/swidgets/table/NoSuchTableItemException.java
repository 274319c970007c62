package com.ibm.rcp.swt.swidgets.table;

/**
 * Thrown when walking the table reaches a position whose item is not loaded. It tells what to
 * fetch: the parent item, the item (or position) to fetch from, and the FetchEvent read flags.
 */
public class NoSuchTableItemException extends Exception {
	private static final long serialVersionUID = 1L;

	/** The item whose children are to be fetched. */
	public Object parent;

	/** The item or CollectionPosition the fetch starts from. */
	public Object lastItem;

	/** The FetchEvent read flags, such as FetchEvent.NEXT. */
	public int type;

	public NoSuchTableItemException() {
	}

	/** The walk stopped at the item: fetch the items after it. */
	public NoSuchTableItemException(STableItem lastItem) {
		this(lastItem.getParent(), lastItem, FetchEvent.NEXT);
	}

	public NoSuchTableItemException(Object parent, Object lastItem, int type) {
		this.parent = parent;
		this.lastItem = lastItem;
		this.type = type;
	}
}
