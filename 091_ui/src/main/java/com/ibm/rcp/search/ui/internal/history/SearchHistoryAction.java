package com.ibm.rcp.search.ui.internal.history;

import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.actions.SearchQueryAction;
import com.ibm.rcp.search.ui.history.SearchHistoryEntry;

import java.util.Date;

/**
 * Action that allows to redo a previous search.
 */
public class SearchHistoryAction extends SearchQueryAction {
    private SearchQuery query = null;

    private SearchQueryAction action;

    private SearchHistoryEntry entry;

    /**
     * Creates an action that allows to redo a previous search.
     * 
     * @param action
     *            the action to redo
     * @param query
     *            the query to use for the redo
     * @param entry
     *            the corresponding history entry that will need to be updated (timestamp)
     */
    public SearchHistoryAction(SearchQueryAction action, SearchQuery query,
            SearchHistoryEntry entry) {
        super(action.getId(), action.getText(), action.getImageDescriptor());

        this.query = query;
        this.action = action;
        this.entry = entry;

        String tooltip = query.getText();
        if ((action.getText() != null) && (action.getText().trim().length() != 0)) {
            tooltip += " (" + action.getText() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        }

        setToolTipText(tooltip);
    }

    /**
     * @see com.ibm.rcp.search.ui.actions.SearchQueryAction#search(com.ibm.rcp.search.engines.data.SearchQuery)
     */
    @Override
    public void search(SearchQuery ignored) {
        action.search(query);
    }

    /**
     * Returns the search query associated with this action.
     * 
     * @return the search query
     */
    public SearchQuery getQuery() {
        return query;
    }

    /**
     * Returns the history search entry associated with this action.
     * 
     * @return the history search entry
     */
    public SearchHistoryEntry getEntry() {
        entry.setTimestamp(new Date());
        return entry;
    }
}
