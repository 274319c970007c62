package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * Sent to an <code>STabFolderListener</code>. Setting doit to false refuses the request. For a
 * showList request, x, y, width and height give the chevron's area.
 */
public class STabFolderEvent extends TypedEvent {
	private static final long serialVersionUID = 1L;

	/** The tab the request is about, or null. */
	public Widget item;

	/** Set to false to refuse the request. */
	public boolean doit;

	/** For close: 0 the selected tab from the keyboard, 1 the tab, 2 the tab and its group. */
	public int detail;

	public int x, y, width, height;

	public STabFolderEvent(Widget widget) {
		super(widget);
	}
}
