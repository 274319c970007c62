/*
 * Event raised by SearchOption.setSelected; its source is the option that changed.
 */
package com.ibm.rcp.search.ui.internal.options;

import java.util.EventObject;

public class SearchOptionEvent extends EventObject {
	private static final long serialVersionUID = 2279164054677339820L;

	public SearchOptionEvent(SearchOption source) {
		super(source);
	}
}
