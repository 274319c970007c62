/*
 * Listener contract with one callback, entryAdded, receiving a SearchHistoryEntry.
 */
package com.ibm.rcp.search.ui.internal.history;

import com.ibm.rcp.search.ui.history.SearchHistoryEntry;

public interface ISearchHistoryListener {
    public void entryAdded(SearchHistoryEntry entry);
}
