/*
 * Option with the fixed id "separator", an empty label, initially unselected.
 */
package com.ibm.rcp.search.ui.internal.options;

public class SearchOptionSeparator extends SearchOption {

	public SearchOptionSeparator() {
		super("separator", "", false);  //$NON-NLS-1$ //$NON-NLS-2$
	}

}
