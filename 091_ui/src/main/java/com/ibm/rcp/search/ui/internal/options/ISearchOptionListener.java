/*
 * Callback notified by SearchOption each time its selection changes.
 */
package com.ibm.rcp.search.ui.internal.options;

import java.util.EventListener;

public interface ISearchOptionListener extends EventListener {
    public void optionChanged(SearchOptionEvent event);
}
